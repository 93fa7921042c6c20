/*
 * Holds one invite entry: a mobile string, a registration date string and an integer status, each
 * with a plain getter and setter. Unlike most of the models, it is not Serializable.
 */
package com.britevik.qqd.model;

/**
 * 邀请记录模型
 */
public class InviteModel {

    private String Mobile;
    private String RegDate;
    private int Status;
    public int getStatus() {
        return Status;
    }
    public void setStatus(int status) {
        Status = status;
    }
    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getRegDate() {
        return RegDate;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }
}
