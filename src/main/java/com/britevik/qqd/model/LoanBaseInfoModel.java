/*
 * Holds base loan terms as floats (two fees, a rate, a day count and an amount) plus an integer
 * ID, with plain accessors and a toString that writes all six fields as a JSON-shaped object.
 * Nothing here combines the values, so any fee or interest arithmetic is done by whatever reads
 * them.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 借款基本信息模型
 */
public class LoanBaseInfoModel  implements Serializable {

    private float Applyfee;
    private float Userfee;
    private float LoanRate;
    /**
     * Days is a float here while LoanInfo keeps its Days as an int, so copying the value between
     * the two needs a cast.
     */
    private float Days;
    private float Money;
    private int ID;

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float applyfee) {
        Applyfee = applyfee;
    }

    public float getUserfee() {
        return Userfee;
    }

    public void setUserfee(float userfee) {
        Userfee = userfee;
    }

    public float getLoanRate() {
        return LoanRate;
    }

    public void setLoanRate(float loanRate) {
        LoanRate = loanRate;
    }

    public float getDays() {
        return Days;
    }

    public void setDays(float days) {
        Days = days;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }


    /**
     * Every value is quoted, so numbers come out as strings. For example, Days 7 prints as
     * "Days":"7.0", because concatenating a float keeps the decimal part.
     */
    @Override
    public String toString() {
        return "{" +
                "\"Applyfee\":" +
                "\"" + Applyfee + "\"" +
                ",\"Userfee\":" +
                "\"" + Userfee + "\"" +
                ",\"LoanRate\":" +
                "\"" + LoanRate + "\"" +
                ",\"Days\":" +
                "\"" + Days + "\"" +
                ",\"Money\":" +
                "\"" + Money + "\"" +
                ",\"ID\":" +
                "\"" + ID + "\"" +
                "}";
    }
}
