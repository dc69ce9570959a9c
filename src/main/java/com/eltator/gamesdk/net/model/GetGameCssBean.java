/*
 * Carries the getGameCss configuration inside a single data object. Field names match the JSON
 * keys exactly, underscores included, because Gson maps them by name. Absent strings stay null and
 * the two int flags fall back to 0.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * getGameCss 返回：客服、扫码、官网、论坛等配置
 */
public class GetGameCssBean extends BaseData implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only getters are exposed, so a parsed instance is read-only to callers; new values arrive
     * only by parsing a new response.
     */
    public static class DataBean implements Serializable {
        private String kft; // 客服电话
        private String kfq; // 客服QQ
        private String pyq; // QQ群
        private String gzh; // 微信公众号
        private String onkf; // 在线客服
        private int onkf_unread; // 1 有新消息
        private String livechat_url;
        private int scanSwitch; // 1 显示扫码
        private String download_url;
        private String game_url;

        public String getKft() {
            return kft;
        }

        public String getKfq() {
            return kfq;
        }

        public String getPyq() {
            return pyq;
        }

        public String getGzh() {
            return gzh;
        }

        public String getOnkf() {
            return onkf;
        }

        public int getOnkf_unread() {
            return onkf_unread;
        }

        public String getLivechat_url() {
            return livechat_url;
        }

        public int getScanSwitch() {
            return scanSwitch;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getGame_url() {
            return game_url;
        }
    }
}
