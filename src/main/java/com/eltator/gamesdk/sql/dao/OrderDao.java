/*
 * Contract for reading and writing eltator_order_table rows as Order objects. Deletion takes an
 * order id together with an isReportFail value.
 */
package com.eltator.gamesdk.sql.dao;

import java.util.List;

/**
 * 订单表 eltator_order_table 的操作
 */
public interface OrderDao {

    void add(Order order);

    void delete(String orderId, int isReportFail);

    List<Order> query();

    void replace(Order order);

    void update(Order order);
}
