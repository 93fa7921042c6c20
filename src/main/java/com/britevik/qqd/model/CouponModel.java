/*
 * Represents one coupon as plain fields: an integer ID and type, flag-like ints (IsOver, State,
 * IsDel), the owner's MemberID, two float amounts, and string code, times, name and description.
 * Every accessor only reads or replaces one field, so rules such as whether a coupon can be used
 * are not checked here. It is Serializable and holds only primitives and Strings, so default Java
 * serialization covers the whole object.
 */
package com.britevik.qqd.model;

import java.io.Serializable;

/**
 * 优惠劵模型
 */
public class CouponModel implements Serializable {

    private int ID;
    private int Type;
    /**
     * IsOver, State and IsDel are ints rather than booleans, so any value set is kept; the class
     * gives no meaning to 0 or 1.
     */
    private int IsOver;
    private int State;
    private int MemberID;
    private int IsDel;
    /**
     * Money and Fullmoney are independent floats, and nothing here enforces a relation between
     * them.
     */
    private float Money;
    private float Fullmoney;
    private String Code;
    /**
     * UseTime, EndTime and AddTime stay raw strings and are null until set.
     */
    private String UseTime;
    private String EndTime;
    private String AddTime;
    private String TrueName;
    private String Des;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getIsOver() {
        return IsOver;
    }

    public void setIsOver(int isOver) {
        IsOver = isOver;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public int getIsDel() {
        return IsDel;
    }

    public void setIsDel(int isDel) {
        IsDel = isDel;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public float getFullmoney() {
        return Fullmoney;
    }

    public void setFullmoney(float fullmoney) {
        Fullmoney = fullmoney;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }
}
