/*
 * Holds the numbers for one repayment: bank name and number strings, a time string, and float
 * amounts such as the Adopt figures, the xq fees, backm, paymoney, ServiceCost and FinePayable,
 * along with IDs, days and a type. Every method is a plain getter or setter, so no total is
 * calculated here and no field is checked against another. Most numeric fields are float, even
 * loanid and ObjectType, while detailType and renewid are int. The class is Serializable and holds
 * only primitives and Strings, so default Java serialization covers an instance whole.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 还款模型
 */
public class RepayModel implements Serializable {

    private String AdoptBackTime;
    private String BankName;
    /**
     * BankNo is a String, so leading zeros and long runs of digits stay unchanged, which a numeric
     * type would not keep.
     */
    private String BankNo;
    private float AdoptBackM;
    private float AdoptMoney;
    private float AdoptApplyfee;
    private float AdoptUserfee;
    private float AdoptInterest;
    private float CoMoney;
    /**
     * ObjectType and loanid are floats, so not every whole number above 16777216 can be
     * represented; a loanid of 16777217, for example, is stored as 16777216.
     */
    private float ObjectType;
    private float loanid;
    /**
     * detailType and renewid are the only int fields, and they default to 0 until set.
     */
    private int detailType;
    private int renewid;
    private float days;
    private float backm;
    private float paymoney;
    /**
     * The three xq fee fields are separate from AdoptApplyfee, AdoptUserfee and AdoptInterest;
     * setting one group leaves the other unchanged.
     */
    private float xqApplyfee;
    private float xqUserfee;
    private float xqInterestfee;
    /**
     * Time is a float here while AdoptBackTime is a string; the two are independent fields.
     */
    private float Time;
    private float ServiceCost;
    /**
     * ServiceCost and FinePayable start at 0.0 and change only through their setters.
     */
    private float FinePayable;

    public String getAdoptBackTime() {
        return AdoptBackTime;
    }

    public void setAdoptBackTime(String adoptBackTime) {
        AdoptBackTime = adoptBackTime;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public float getAdoptBackM() {
        return AdoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        AdoptBackM = adoptBackM;
    }

    public float getAdoptMoney() {
        return AdoptMoney;
    }

    public void setAdoptMoney(float adoptMoney) {
        AdoptMoney = adoptMoney;
    }

    public float getAdoptApplyfee() {
        return AdoptApplyfee;
    }

    public void setAdoptApplyfee(float adoptApplyfee) {
        AdoptApplyfee = adoptApplyfee;
    }

    public float getAdoptUserfee() {
        return AdoptUserfee;
    }

    public void setAdoptUserfee(float adoptUserfee) {
        AdoptUserfee = adoptUserfee;
    }

    public float getAdoptInterest() {
        return AdoptInterest;
    }

    public void setAdoptInterest(float adoptInterest) {
        AdoptInterest = adoptInterest;
    }

    public float getCoMoney() {
        return CoMoney;
    }

    public void setCoMoney(float coMoney) {
        CoMoney = coMoney;
    }

    public float getObjectType() {
        return ObjectType;
    }

    public void setObjectType(float objectType) {
        ObjectType = objectType;
    }

    public float getLoanid() {
        return loanid;
    }

    public void setLoanid(float loanid) {
        this.loanid = loanid;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getRenewid() {
        return renewid;
    }

    public void setRenewid(int renewid) {
        this.renewid = renewid;
    }

    public float getDays() {
        return days;
    }

    public void setDays(float days) {
        this.days = days;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public float getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(float paymoney) {
        this.paymoney = paymoney;
    }

    public float getXqApplyfee() {
        return xqApplyfee;
    }

    public void setXqApplyfee(float xqApplyfee) {
        this.xqApplyfee = xqApplyfee;
    }

    public float getXqUserfee() {
        return xqUserfee;
    }

    public void setXqUserfee(float xqUserfee) {
        this.xqUserfee = xqUserfee;
    }

    public float getXqInterestfee() {
        return xqInterestfee;
    }

    public void setXqInterestfee(float xqInterestfee) {
        this.xqInterestfee = xqInterestfee;
    }

    public float getTime() {
        return Time;
    }

    public void setTime(float time) {
        Time = time;
    }

    public float getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(float serviceCost) {
        ServiceCost = serviceCost;
    }

    public float getFinePayable() {
        return FinePayable;
    }

    public void setFinePayable(float finePayable) {
        FinePayable = finePayable;
    }
}
