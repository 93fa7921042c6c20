/*
 * Describes one loan term option: int ID, Num, Money, SuccessSum, UseYHQ and Status, plus string
 * image URLs, a description and CertIDS. The accessors only get and set, and although fields and
 * methods are interleaved they behave as one flat set of properties. toString reports only ID, Num
 * and Money as a quoted JSON-shaped object and leaves the other fields out.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 借款期限模型
 */
public class LoanTermModel implements Serializable {

    private int ID;
    private int Num;
    /**
     * Money here is an int, unlike the float amounts in the other loan models, so it cannot hold
     * fractional amounts.
     */
    private int Money;

    public int getSuccessSum() {
        return SuccessSum;
    }

    public void setSuccessSum(int successSum) {
        SuccessSum = successSum;
    }

    /**
     * SuccessSum is declared after its accessors, which Java allows; it defaults to 0.
     */
    private int SuccessSum;


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    /**
     * Example: ID 3, Num 14 and Money 1000 give {"ID":"3","Num":"14","Money":"1000"}. Because
     * these fields are ints, no decimal part appears.
     */
    @Override
    public String toString() {
        return "{" +
                "\"ID\":" +
                "\"" + ID + "\"" +
                ",\"Num\":" +
                "\"" + Num + "\"" +
                ",\"Money\":" +
                "\"" + Money + "\"" +
                "}";
    }


    private int UseYHQ;
    private int Status;
    private String ImgBgUrl;
    private String Desc;
    /**
     * CertIDS is kept as one string, and this class never splits it into separate IDs.
     */
    private String CertIDS;

    public int getUseYHQ() {
        return UseYHQ;
    }

    public void setUseYHQ(int useYHQ) {
        UseYHQ = useYHQ;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getImgBgUrl() {
        return ImgBgUrl;
    }

    public void setImgBgUrl(String imgBgUrl) {
        ImgBgUrl = imgBgUrl;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getCertIDS() {
        return CertIDS;
    }

    public void setCertIDS(String certIDS) {
        CertIDS = certIDS;
    }
    private String ImgBgUrlJS;

    public String getImgBgUrlJS() {
        return ImgBgUrlJS;
    }

    public void setImgBgUrlJS(String imgBgUrlJS) {
        ImgBgUrlJS = imgBgUrlJS;
    }
}
