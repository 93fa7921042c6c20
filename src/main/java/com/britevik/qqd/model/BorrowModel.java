/*
 * Describes one loan record: amounts and fees as floats, times and the loan number as strings, and
 * an integer type, status, day count and list row index. The accessors only store and return
 * values, and nothing is computed from other fields. toString builds a JSON-shaped object from
 * nine of the fields only, with every value, numbers included, wrapped in double quotes. The class
 * is Serializable and every field is a primitive or a String, so default Java serialization covers
 * all of it.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 借款模型
 */
public class BorrowModel implements Serializable {

    /**
     * The amounts are float, so sums built from them can carry binary rounding error; for example,
     * 0.1f + 0.2f is not exactly 0.3f.
     */
    private float AdoptBackM;
    private float CoMoney;
    private int ID;
    private float Interest;
    private float Userfee;
    private float Applyfee;

    private float ApplyMoney;
    /**
     * Defaults to false. It is read with isDetail() and written with setIsDetail(), and these two
     * names do not form one standard bean property: the getter implies "detail" and the setter
     * implies "isDetail".
     */
    private boolean isDetail;

    /**
     * The times are kept as strings exactly as given, with no parsing or format check, so
     * comparing them as dates requires parsing them first.
     */
    private String ApplyTime;
    private String LoanNo;
    private String LoanTime;
    private String BackTime;
    private String RepaymentTime;
    private int LoanType;
    private int ApplyDay;

    private int LoanStatus;
    private float BackM;


    public String getRepaymentTime() {
        return RepaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        RepaymentTime = repaymentTime;
    }

    /**
     * indexRow sits among the accessors but is an ordinary instance field; it defaults to 0 and is
     * written first in toString.
     */
    private int indexRow;

    public float getAdoptBackM() {
        return AdoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        AdoptBackM = adoptBackM;
    }

    public float getCoMoney() {
        return CoMoney;
    }

    public void setCoMoney(float coMoney) {
        CoMoney = coMoney;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public float getInterest() {
        return Interest;
    }

    public void setInterest(float interest) {
        Interest = interest;
    }

    public float getUserfee() {
        return Userfee;
    }

    public void setUserfee(float userfee) {
        Userfee = userfee;
    }

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float applyfee) {
        Applyfee = applyfee;
    }

    public float getApplyMoney() {
        return ApplyMoney;
    }

    public void setApplyMoney(float applyMoney) {
        ApplyMoney = applyMoney;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getLoanNo() {
        return LoanNo;
    }

    public void setLoanNo(String loanNo) {
        LoanNo = loanNo;
    }

    public String getLoanTime() {
        return LoanTime;
    }

    public void setLoanTime(String loanTime) {
        LoanTime = loanTime;
    }

    public String getBackTime() {
        return BackTime;
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public int getLoanType() {
        return LoanType;
    }

    public void setLoanType(int loanType) {
        LoanType = loanType;
    }

    public int getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(int applyDay) {
        ApplyDay = applyDay;
    }

    public int getLoanStatus() {
        return LoanStatus;
    }

    public void setLoanStatus(int loanStatus) {
        LoanStatus = loanStatus;
    }

    public float getBackM() {
        return BackM;
    }

    public void setBackM(float backM) {
        BackM = backM;
    }

    public int getIndexRow() {
        return indexRow;
    }

    public void setIndexRow(int indexRow) {
        this.indexRow = indexRow;
    }

    /**
     * String values are inserted without escaping, so the output is valid JSON only while they
     * contain no quote or backslash. Example: indexRow 2, BackM 10.5 and a null LoanNo give a
     * string starting {"indexRow":"2","BackM":"10.5", and LoanNo comes out as the text null inside
     * quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"indexRow\":" +
                "\"" + indexRow + "\"" +
                ",\"BackM\":" +
                "\"" + BackM + "\"" +
                ",\"LoanStatus\":" +
                "\"" + LoanStatus + "\"" +
                ",\"ApplyTime\":" +
                "\"" + ApplyTime + "\"" +
                ",\"LoanNo\":" +
                "\"" + LoanNo + "\"" +
                ",\"LoanTime\":" +
                "\"" + LoanTime + "\"" +
                ",\"BackTime\":" +
                "\"" + BackTime + "\"" +
                ",\"LoanType\":" +
                "\"" + LoanType + "\"" +
                ",\"ApplyDay\":" +
                "\"" + ApplyDay + "\"" +
                "}";
    }

    /**
     * AdoptMoney and YQMoney are declared after toString and are not part of its output; like the
     * other floats, they start at 0.0.
     */
    private float AdoptMoney;
    private float YQMoney;

    public float getAdoptMoney() {
        return AdoptMoney;
    }

    public void setAdoptMoney(float adoptMoney) {
        AdoptMoney = adoptMoney;
    }

    public float getYQMoney() {
        return YQMoney;
    }

    public void setYQMoney(float YQMoney) {
        this.YQMoney = YQMoney;
    }
}
