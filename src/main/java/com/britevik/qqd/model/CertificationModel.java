/*
 * Describes one certification item by name and code, a submission state, two image addresses and
 * two int flags. Values pass through the setters and getters unchanged.
 */
package com.britevik.qqd.model;

/**
 * One certification item from Cert/CertSetInfo "list".
 * IsTiJiao: -1 not submitted, 0 under review, 1 certified, 2 failed.
 * IsShow: 0 shown; IsCert: 1 required. Code is the item code (TrueName, MemberInfo, Mobile, ...).
 */
public class CertificationModel {

    private String Name;
    private String Code;
    /**
     * IsTiJiao is a plain int, so any value the setter receives is stored; a value outside -1 to 2
     * is kept as well and must be handled by whoever reads it.
     */
    private int IsTiJiao;
    private String ImgUrl;
    /**
     * ImgUrl1 is a second, independent image address, and nothing ties it to ImgUrl.
     */
    private String ImgUrl1;
    private int IsShow;
    private int IsCert;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getIsTiJiao() {
        return IsTiJiao;
    }

    public void setIsTiJiao(int isTiJiao) {
        IsTiJiao = isTiJiao;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getImgUrl1() {
        return ImgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        ImgUrl1 = imgUrl1;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int isShow) {
        IsShow = isShow;
    }

    public int getIsCert() {
        return IsCert;
    }

    public void setIsCert(int isCert) {
        IsCert = isCert;
    }

}
