/*
 * Parses pay_record into one entry per order. money and time stay strings exactly as sent, so
 * arithmetic or date handling must parse them first. status is an int that defaults to 0 when
 * missing.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * pay_record 的返回：{data:[{order_id, product_name, money, status, time}]}
 */
public class PayRecordBean extends BaseData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String product_name;
        private String money;
        private int status;
        private String time;

        public String getOrder_id() {
            return order_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
