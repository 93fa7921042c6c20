package com.britevik.qqd.model;

/**
 * One area row from Tool/Area dynamic.rows. The rows are flat: ParentID 0 is a province,
 * a row whose parent is a province is a city, and a row whose parent is a city is a district.
 * AddressPickTask builds the Province/City/County tree from them (ID becomes the numeric area id).
 */
public class ProvinceModel {

    /**
     * AddressPickTask turns ID into the picker's string id with String.valueOf, e.g. 110 becomes
     * "110".
     */
    private int ID;
    private String Name;
    /**
     * A row without ParentID reads 0 and so is taken as a province.
     */
    private int ParentID;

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

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        ParentID = parentID;
    }

}
