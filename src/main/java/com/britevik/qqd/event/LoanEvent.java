/*
 * Declares three empty nested classes that carry no data, only a distinct type.
 */
package com.britevik.qqd.event;

public interface LoanEvent {

    /**
     * 后台 已经申请放款
     */
    class applyed {
    }

    class paymennted {
    }

    class CashOrderEvent {
    }
}
