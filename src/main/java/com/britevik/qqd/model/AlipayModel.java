/*
 * Holds four Alipay account text values in a mutable bean. Each setter stores its argument as
 * given and each getter returns it with no checks, so every field stays null until it is set.
 */
package com.britevik.qqd.model;

/**
 * Alipay account details sent by APIManager.cert_alipay (filled by the caller, not parsed).
 */
public class AlipayModel {

    private String Name;
    private String Email;
    private String Mobile;
    /**
     * TBName, like the other fields, is kept exactly as passed; nothing here trims, validates or
     * rejects a null or empty value.
     */
    private String TBName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTBName() {
        return TBName;
    }

    public void setTBName(String TBName) {
        this.TBName = TBName;
    }

}
