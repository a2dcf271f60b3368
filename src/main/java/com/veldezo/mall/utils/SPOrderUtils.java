/*
 * Holds the status enum used by the order list.
 */
package com.veldezo.mall.utils;

/**
 * 订单工具
 */
public class SPOrderUtils {

    /** 订单列表的状态，value() 作为 int 附加数据 "orderStatus" 传给订单列表 */
    public enum OrderStatus {
        /**
         * all uses -1 and the others start at 1, so the codes are not ordinal positions; pass
         * value(), never ordinal().
         */
        all(-1), waitPay(1), waitSend(2), waitReceive(3);

        private final int value;

        OrderStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
