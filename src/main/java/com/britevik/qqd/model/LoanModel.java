/*
 * Holds the figures for one loan calculation as package-private floats, each with a public getter
 * and setter. These cover amounts, two day-like values, fees, interest, the amount to repay, a
 * coupon ID and the coupon deduction. Nothing is derived inside the class, so backm keeps whatever
 * value was last set even if its parts change.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * The fields have no access modifier, so classes in the same package can read and write them
 * directly without going through the setters.
 */
public class LoanModel implements Serializable {

    float LoanMoney;//借款金额
    /**
     * time and days have the same inline description but are separate fields with separate
     * accessors; setting one does not update the other.
     */
    float time;//借款天数
    float money;//计算金额
    float days;//借款天数
    float applyfee;//借款费用


    float userfee;//借款费用
    float interest;//利息
    float backm;//应还金额

    /**
     * couponid is a float, so not every integer ID above 16777216 can be stored exactly; for
     * example, 16777217 becomes 16777216.
     */
    float couponid;//优惠券ID
    float comoney;//使用优惠券抵扣的费用

    public float getLoanMoney() {
        return LoanMoney;
    }

    public void setLoanMoney(float loanMoney) {
        LoanMoney = loanMoney;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getDays() {
        return days;
    }

    public void setDays(float days) {
        this.days = days;
    }

    public float getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(float applyfee) {
        this.applyfee = applyfee;
    }

    public float getUserfee() {
        return userfee;
    }

    public void setUserfee(float userfee) {
        this.userfee = userfee;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public float getCouponid() {
        return couponid;
    }

    public void setCouponid(float couponid) {
        this.couponid = couponid;
    }

    public float getComoney() {
        return comoney;
    }

    public void setComoney(float comoney) {
        this.comoney = comoney;
    }
}
