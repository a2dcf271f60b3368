/*
 * Serializable order summary holding ID, serial number, amount and pay status, all as strings, so
 * nothing is parsed or checked here.
 */
package com.veldezo.mall.model.order;

import java.io.Serializable;

/**
 * 订单
 */
public class SPOrder implements Serializable {
    private String orderID;
    private String orderSN;
    /**
     * The amount is text; any arithmetic on it needs the caller to parse it first.
     */
    private String orderAmount;
    private String payStatus;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
