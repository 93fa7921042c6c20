/*
 * Holds three order fields as strings under snake-style names with numbered prefixes. The setters
 * and getters pass them through untouched.
 */
package com.britevik.qqd.model;

/**
 * Payment order from the "data" text of a CodeRequestModel; echoed to HeLiBaoPay/SaveCode.
 */
public class CodeModel {

    private String rt1_bizType;
    private String rt4_customerNumber;
    /**
     * The order id stays text, so an id longer than any numeric type, or one with leading zeros,
     * is kept exactly.
     */
    private String rt5_orderId;

    public String getRt1_bizType() {
        return rt1_bizType;
    }

    public void setRt1_bizType(String rt1_bizType) {
        this.rt1_bizType = rt1_bizType;
    }

    public String getRt4_customerNumber() {
        return rt4_customerNumber;
    }

    public void setRt4_customerNumber(String rt4_customerNumber) {
        this.rt4_customerNumber = rt4_customerNumber;
    }

    public String getRt5_orderId() {
        return rt5_orderId;
    }

    public void setRt5_orderId(String rt5_orderId) {
        this.rt5_orderId = rt5_orderId;
    }

}
