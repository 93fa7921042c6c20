/*
 * Carries one bank card's holder, card number, bank and opening branch, plus a
 * province/city/district location held as paired numeric ids and display names. Setters store
 * values unchanged and getters return them. Each id and its name are separate fields, so nothing
 * keeps a name in step with its id, and a caller that changes one must set the other too.
 */
package com.britevik.qqd.model;

/**
 * Bank card certification: parsed from Cert/MyBankInfo "data" and sent by cert_bankCert.
 * The ids are 0 until chosen; BankCardActivity refuses to submit while BankID or DisID is 0.
 */
public class BankCertModel {

    private String Name;
    private String Cardno;
    private String Mobile;
    private int BankID;
    private String BankName;
    /**
     * ProvinceID, CityID and DisID form a chain, but the code never checks that the city lies in
     * the province or the district in the city.
     */
    private int ProvinceID;
    private String ProName;
    private int CityID;
    private String CityName;
    private int DisID;
    private String DisName;
    private String Address;
    private String OpenBankName;
    /**
     * BankNo and Cardno are held as strings, so any leading zeros are kept and no numeric overflow
     * can occur.
     */
    private String BankNo;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCardno() {
        return Cardno;
    }

    public void setCardno(String cardno) {
        Cardno = cardno;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getBankID() {
        return BankID;
    }

    /**
     * Accepts any int, including negatives, with no range check.
     */
    public void setBankID(int bankID) {
        BankID = bankID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getDisID() {
        return DisID;
    }

    public void setDisID(int disID) {
        DisID = disID;
    }

    public String getDisName() {
        return DisName;
    }

    public void setDisName(String disName) {
        DisName = disName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getOpenBankName() {
        return OpenBankName;
    }

    public void setOpenBankName(String openBankName) {
        OpenBankName = openBankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

}
