/*
 * Gathers one loan's summary values: an int day count and an int Nums, an apply time and four
 * process strings, and float amounts for the principal, fees, interest, the coupon deduction and
 * the amount due. Each field has only a plain getter and setter, so ShouldMoney is stored as given
 * and is never computed here from LoanMoney, the fees, Interest and UseYHQ. A caller who changes
 * one amount must set ShouldMoney as well if the two should agree. Unlike the Serializable loan
 * models, it implements no interface.
 */
package com.britevik.qqd.model;

public class LoanInfo {
    private int Days;
    private String LoanApplyTime;
    /**
     * Process and Process1 to Process3 are four separate string slots. Nothing orders or links
     * them, and each is null until set.
     */
    private String Process;
    private String Process1;
    private String Process2;
    private String Process3;

    public int getDays() {
        return Days;
    }

    public void setDays(int days) {
        Days = days;
    }

    public String getProcess() {
        return Process;
    }

    public void setProcess(String process) {
        Process = process;
    }

    public String getLoanApplyTime() {
        return LoanApplyTime;
    }

    public void setLoanApplyTime(String loanApplyTime) {
        LoanApplyTime = loanApplyTime;
    }

    public String getProcess1() {
        return Process1;
    }

    public void setProcess1(String process1) {
        Process1 = process1;
    }

    public String getProcess2() {
        return Process2;
    }

    public void setProcess2(String process2) {
        Process2 = process2;
    }

    public String getProcess3() {
        return Process3;
    }

    public void setProcess3(String process3) {
        Process3 = process3;
    }

    /**
     * Fields are declared between the accessor groups; their position has no effect, and Nums
     * defaults to 0.
     */
    private int Nums;

    public int getNums() {
        return Nums;
    }

    public void setNums(int nums) {
        Nums = nums;
    }

    /**
     * Applyfee is the one amount here without a description; it is stored and returned unchanged
     * like the others.
     */
    private float Applyfee;

    /**
     * 借款金额
     */
    private float LoanMoney;
    /**
     * 服务费
     */
    private float Userfee;
    /**
     * 利息
     */
    private float Interest;

    /**
     * 使用优惠券抵扣金额
     */
    private float UseYHQ;
    /**
     * 应还金额
     */
    private float ShouldMoney;

    public float getLoanMoney() {
        return LoanMoney;
    }

    /**
     * The setters in this half of the class give their parameters the same names as the fields, so
     * this. is needed to write the field rather than the parameter.
     */
    public void setLoanMoney(float LoanMoney) {
        this.LoanMoney = LoanMoney;
    }

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float Applyfee) {
        this.Applyfee = Applyfee;
    }

    public float getUserfee() {
        return Userfee;
    }

    public void setUserfee(float Userfee) {
        this.Userfee = Userfee;
    }

    public float getInterest() {
        return Interest;
    }

    public void setInterest(float Interest) {
        this.Interest = Interest;
    }

    public float getUseYHQ() {
        return UseYHQ;
    }

    public void setUseYHQ(float UseYHQ) {
        this.UseYHQ = UseYHQ;
    }

    public float getShouldMoney() {
        return ShouldMoney;
    }

    public void setShouldMoney(float ShouldMoney) {
        this.ShouldMoney = ShouldMoney;
    }
}
