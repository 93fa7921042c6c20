/*
 * Defines loan statuses, each pairing an integer code from 0 to 5 with a Chinese label. Enum
 * constants are single shared instances, so the setters change that code or label for every user
 * of the constant.
 */
package com.britevik.qqd.cEnum;

/**
 * 借款状态
 */
public enum LoanDetailStatus {
    Status_Audit(0, "待审核"),
    Status_Advance(1, "放款中"),
    Status_Passed(2, "待还款"),
    Status_Completed(3, "已完成"),
    Status_Canceled(4, "已取消"),
    Status_Rejection(5, "已拒绝");

    private int val;
    private String name;

    LoanDetailStatus(int value, String name) {
        this.val = value;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
