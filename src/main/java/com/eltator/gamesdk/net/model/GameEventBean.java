/*
 * Holds the parsed gameEvent response in three nested levels: the outer bean, data and eventInfo.
 * Gson fills them by matching JSON keys to field names. Any level the server omits stays null, so
 * check getData() and getEventInfo() before reading status, icon or address.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * gameEvent 返回：{data:{eventInfo:{status, icon, address}}}
 */
public class GameEventBean extends BaseData implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private EventInfoBean eventInfo;

        public EventInfoBean getEventInfo() {
            return eventInfo;
        }
    }

    public static class EventInfoBean implements Serializable {
        private boolean status; // 活动开启
        private String icon; // 活动图标（GIF）
        private String address; // 活动页面

        /**
         * An absent status key parses as false, so a missing flag reads as the event not being
         * open.
         */
        public boolean isStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }
    }
}
