/*
 * Each constant pairs a numeric status, from -1 for no application up to 2 for awaiting repayment,
 * with its Chinese display label.
 */
package com.britevik.qqd.cEnum;

/**
 * 首页借款状态: the "Status" of Loan/ApplyLoanStatus (the member's current record).
 */
public enum LoanStatus {
    NoOrder(-1, "未申请"),
    Applying(0, "审核中"),
    Advanceing(1, "放款中"),
    Repayment(2, "待还款");

    private int val;
    private String name;

    LoanStatus(int value, String name) {
        this.val = value;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
