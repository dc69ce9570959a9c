/*
 * Mirrors one eltator_order_table row field by field: id, orderId, payParams, type and
 * isReportFail map to the id, order_id, pay_params, type and is_report_fail columns. id has a
 * setter but no getter, so it can be filled from a row but not read back through this class.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * eltator_order_table 的一行
 */
public class Order {

    private int id;
    private String orderId;
    private String payParams;
    private String type;
    private int isReportFail;

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
