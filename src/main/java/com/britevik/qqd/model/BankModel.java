/*
 * Carries one bank card record: an int ID, a name, a BankNOQZ string and an array of bin strings,
 * each read and written through plain accessors. It is Serializable, so the whole object can be
 * passed as one value.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 银行卡模型
 */
public class BankModel implements Serializable{

    private String BankNOQZ;
    private int ID;
    private String Name;
    /**
     * getBinArray returns and setBinArray stores this same array reference, so changing the array
     * outside also changes the model; it is null until set.
     */
    private String[] binArray;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBankNOQZ() {
        return BankNOQZ;
    }

    public void setBankNOQZ(String bankNOQZ) {
        BankNOQZ = bankNOQZ;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String[] getBinArray() {
        return binArray;
    }

    public void setBinArray(String[] binArray) {
        this.binArray = binArray;
    }
}
