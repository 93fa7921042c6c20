package com.britevik.qqd.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Social contact: parsed from Cert/SocialInfo "data" and sent by cert_SaveSocialInfo.
 * ID is 0 for a new contact. toString() is JSON with the server's keys (sent by cert_SaveSocialCert).
 */
public class SocialModel {

    private int ID;
    private String Name;
    private String Mobile;
    private int PropertyID;
    private int ProParamID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    public int getProParamID() {
        return ProParamID;
    }

    public void setProParamID(int proParamID) {
        ProParamID = proParamID;
    }

    @Override
    public String toString() {
        // true keeps insertion order, so the keys come out as ID, Name, Mobile, PropertyID,
        // ProParamID.
        JSONObject json = new JSONObject(true);
        json.put("ID", ID);
        json.put("Name", Name);
        json.put("Mobile", Mobile);
        json.put("PropertyID", PropertyID);
        json.put("ProParamID", ProParamID);
        // fastjson leaves out null values by default. ID 0, Name "A", Mobile null, PropertyID 2,
        // ProParamID 5 gives {"ID":0,"Name":"A","PropertyID":2,"ProParamID":5}.
        return json.toJSONString();
    }

}
