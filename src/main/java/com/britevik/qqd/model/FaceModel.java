/*
 * Collects the outcome of a face and ID-card check as sixteen text fields: identity fields, four
 * image addresses, and a return code with its message. Setters store and getters return each value
 * unchanged, with no parsing. Dates, the sex flag and the codes therefore stay strings, and
 * whatever format the caller gives is kept.
 */
package com.britevik.qqd.model;

/**
 * Face and ID-card check result sent by APIManager.cert_face (filled by the caller, not parsed).
 * Fields keep the lower snake-case keys the request uses.
 */
public class FaceModel {

    /**
     * be_idcard and result_auth are strings rather than booleans, so the caller decides their
     * encoding; nothing here checks them.
     */
    private String be_idcard;
    private String result_auth;
    private String id_name;
    private String id_no;
    private String state_id;
    private String flag_sex;
    /**
     * date_birthday and start_card are text, and no date parsing happens here, so an invalid date
     * is stored as is.
     */
    private String date_birthday;
    private String start_card;
    private String addr_card;
    private String branch_issued;
    /**
     * The four url_ fields are independent strings; the bean checks neither that they are
     * well-formed nor that any of them is set.
     */
    private String url_frontcard;
    private String url_backcard;
    private String url_photoget;
    private String url_photoliving;
    /**
     * ret_code is text, so comparing it needs String equality rather than ==, and a
     * numeric-looking code with leading zeros is kept as given.
     */
    private String ret_code;
    /**
     * ret_msg sits next to ret_code but is not derived from it, so either may be null on its own.
     */
    private String ret_msg;

    public String getBe_idcard() {
        return be_idcard;
    }

    public void setBe_idcard(String be_idcard) {
        this.be_idcard = be_idcard;
    }

    public String getResult_auth() {
        return result_auth;
    }

    public void setResult_auth(String result_auth) {
        this.result_auth = result_auth;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getFlag_sex() {
        return flag_sex;
    }

    public void setFlag_sex(String flag_sex) {
        this.flag_sex = flag_sex;
    }

    public String getDate_birthday() {
        return date_birthday;
    }

    public void setDate_birthday(String date_birthday) {
        this.date_birthday = date_birthday;
    }

    public String getStart_card() {
        return start_card;
    }

    public void setStart_card(String start_card) {
        this.start_card = start_card;
    }

    public String getAddr_card() {
        return addr_card;
    }

    public void setAddr_card(String addr_card) {
        this.addr_card = addr_card;
    }

    public String getBranch_issued() {
        return branch_issued;
    }

    public void setBranch_issued(String branch_issued) {
        this.branch_issued = branch_issued;
    }

    public String getUrl_frontcard() {
        return url_frontcard;
    }

    public void setUrl_frontcard(String url_frontcard) {
        this.url_frontcard = url_frontcard;
    }

    public String getUrl_backcard() {
        return url_backcard;
    }

    public void setUrl_backcard(String url_backcard) {
        this.url_backcard = url_backcard;
    }

    public String getUrl_photoget() {
        return url_photoget;
    }

    public void setUrl_photoget(String url_photoget) {
        this.url_photoget = url_photoget;
    }

    public String getUrl_photoliving() {
        return url_photoliving;
    }

    public void setUrl_photoliving(String url_photoliving) {
        this.url_photoliving = url_photoliving;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

}
