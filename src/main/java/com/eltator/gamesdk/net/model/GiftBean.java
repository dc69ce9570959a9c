/*
 * Serves both the gift_list and my_gift responses with one element type, and each element holds
 * whichever keys that endpoint sends.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * gift_list 的返回 {data:[{id,name,content}]}，my_gift 的返回 {data:[{name,code}]}
 */
public class GiftBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keys an endpoint does not send stay null, for example getCode() on a gift_list entry or
     * getContent() on a my_gift entry.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String content;
        private String code;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCode() {
            return code;
        }
    }
}
