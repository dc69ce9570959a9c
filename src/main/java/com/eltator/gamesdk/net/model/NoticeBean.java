/*
 * Parses the get_gg announcement list. getData() is null when the key is absent, and each
 * element's strings are null for missing keys.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * get_gg 返回的公告列表：{data:[{id,title,content,time,read}]}
 */
public class NoticeBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String content;
        private String time;
        /**
         * An absent read key parses as 0, so such a notice counts as unread.
         */
        private int read; // 0 未读，1 已读

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getRead() {
            return read;
        }
    }
}
