/*
 * Shared by create_order and order_status. order_id and pay_url are null when a response omits
 * them, and status falls back to 0, the unpaid value.
 */
package com.eltator.gamesdk.net.model;

/**
 * create_order / order_status 的返回：{data:{order_id, pay_url, status}}，status 0 未支付，1 已支付
 */
public class OrderBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private String pay_url;
        private int status;

        public String getOrder_id() {
            return order_id;
        }

        public String getPay_url() {
            return pay_url;
        }

        public int getStatus() {
            return status;
        }
    }
}
