/*
 * Carries one member's profile: identity and contact text, a numeric sex value, education,
 * marriage and occupation codes with their display names, and two address blocks prefixed JT and
 * GZ. Each address block is a province/city/district chain of id and name plus a street address.
 * Getters and setters pass values through unchanged; int fields start at 0 and String fields at
 * null until set. No field is derived from another, so code that changes an id must update its
 * matching name itself.
 */
package com.britevik.qqd.model;

/**
 * Member profile from Member/MemberInfo "data"; also sent whole by cert_MemberInfoCert.
 * It is the LitePal table UserInfoActivity updates by uid (only UserModel.class is passed there).
 * SXMoney is text because it goes straight to TextView.setText; Status is the unread message count.
 */
public class UserModel {

    /**
     * UID is an int, so it cannot hold a value above Integer.MAX_VALUE, and 0 is also what an
     * unset profile reports.
     */
    private int UID;
    private String TrueName;
    private String CardNo;
    private String Mobile;
    private String NickName;
    private int Sex;
    private String HeadImg;
    /**
     * SXMoney holds an amount as text, so no rounding or arithmetic happens here. A caller that
     * needs to compute with it must parse it and handle null or malformed text.
     */
    private String SXMoney;
    /**
     * Status is a count stored as given; nothing here keeps it non-negative or updates it when
     * messages are read.
     */
    private int Status;
    private int EducationID;
    private String EducationName;
    /**
     * Marriage has only an int code and no name field, unlike education and occupation, so its
     * label must come from elsewhere.
     */
    private int Marriage;
    private int OccupationID;
    private String OccupationName;
    /**
     * InComeName is a display name with no matching id field.
     */
    private String InComeName;
    private String CompanyName;
    private String CompanyMobile;
    /**
     * Jjtime is text, and no time format is enforced here.
     */
    private String Jjtime;
    /**
     * The JT ids default to 0 until set, so 0 means no choice at that level. The code does not
     * check that JTCityID lies in JTProvinceID or that JTDisID lies in JTCityID.
     */
    private int JTProvinceID;
    private String JTProvinceName;
    private int JTCityID;
    private String JTCityName;
    private int JTDisID;
    private String JTDisName;
    private String JTAddress;
    /**
     * The GZ block mirrors the JT block field for field and is independent of it, so copying one
     * address to the other means setting all seven fields.
     */
    private int GZProvinceID;
    private String GZProvinceName;
    private int GZCityID;
    private String GZCityName;
    private int GZDisID;
    private String GZDisName;
    private String GZAddress;

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getSXMoney() {
        return SXMoney;
    }

    public void setSXMoney(String SXMoney) {
        this.SXMoney = SXMoney;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getEducationID() {
        return EducationID;
    }

    public void setEducationID(int educationID) {
        EducationID = educationID;
    }

    public String getEducationName() {
        return EducationName;
    }

    public void setEducationName(String educationName) {
        EducationName = educationName;
    }

    public int getMarriage() {
        return Marriage;
    }

    public void setMarriage(int marriage) {
        Marriage = marriage;
    }

    public int getOccupationID() {
        return OccupationID;
    }

    public void setOccupationID(int occupationID) {
        OccupationID = occupationID;
    }

    public String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(String occupationName) {
        OccupationName = occupationName;
    }

    public String getInComeName() {
        return InComeName;
    }

    public void setInComeName(String inComeName) {
        InComeName = inComeName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyMobile() {
        return CompanyMobile;
    }

    public void setCompanyMobile(String companyMobile) {
        CompanyMobile = companyMobile;
    }

    public String getJjtime() {
        return Jjtime;
    }

    public void setJjtime(String jjtime) {
        Jjtime = jjtime;
    }

    public int getJTProvinceID() {
        return JTProvinceID;
    }

    public void setJTProvinceID(int JTProvinceID) {
        this.JTProvinceID = JTProvinceID;
    }

    public String getJTProvinceName() {
        return JTProvinceName;
    }

    public void setJTProvinceName(String JTProvinceName) {
        this.JTProvinceName = JTProvinceName;
    }

    public int getJTCityID() {
        return JTCityID;
    }

    public void setJTCityID(int JTCityID) {
        this.JTCityID = JTCityID;
    }

    public String getJTCityName() {
        return JTCityName;
    }

    public void setJTCityName(String JTCityName) {
        this.JTCityName = JTCityName;
    }

    public int getJTDisID() {
        return JTDisID;
    }

    public void setJTDisID(int JTDisID) {
        this.JTDisID = JTDisID;
    }

    public String getJTDisName() {
        return JTDisName;
    }

    public void setJTDisName(String JTDisName) {
        this.JTDisName = JTDisName;
    }

    public String getJTAddress() {
        return JTAddress;
    }

    public void setJTAddress(String JTAddress) {
        this.JTAddress = JTAddress;
    }

    public int getGZProvinceID() {
        return GZProvinceID;
    }

    public void setGZProvinceID(int GZProvinceID) {
        this.GZProvinceID = GZProvinceID;
    }

    public String getGZProvinceName() {
        return GZProvinceName;
    }

    public void setGZProvinceName(String GZProvinceName) {
        this.GZProvinceName = GZProvinceName;
    }

    public int getGZCityID() {
        return GZCityID;
    }

    public void setGZCityID(int GZCityID) {
        this.GZCityID = GZCityID;
    }

    public String getGZCityName() {
        return GZCityName;
    }

    public void setGZCityName(String GZCityName) {
        this.GZCityName = GZCityName;
    }

    public int getGZDisID() {
        return GZDisID;
    }

    public void setGZDisID(int GZDisID) {
        this.GZDisID = GZDisID;
    }

    public String getGZDisName() {
        return GZDisName;
    }

    public void setGZDisName(String GZDisName) {
        this.GZDisName = GZDisName;
    }

    public String getGZAddress() {
        return GZAddress;
    }

    /**
     * The street address is free text kept apart from the three area ids, so it can name a place
     * outside the chosen district without any check here.
     */
    public void setGZAddress(String GZAddress) {
        this.GZAddress = GZAddress;
    }

}
