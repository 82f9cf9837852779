/*
 * Write-only pair of one order and its list of detail lines. It has no getters, and either field
 * stays null if its setter is never called.
 */
package com.raldaza.sdk.mode;

import java.util.List;

/**
 * 提交到服务器的订单：订单与订单明细
 */
public class YwOrderInfo {
    private OrderEntity order;
    private List<OrderDetailEntity> orderDetail;

    public void setOrder(OrderEntity order) {
        this.order = order;
    }

    public void setOrderDetail(List<OrderDetailEntity> orderDetail) {
        this.orderDetail = orderDetail;
    }
}
