package com.britevik.qqd.model;

/**
 * Option from Tool/TermInfo "list" (education, occupation, relations).
 * BaseInfoActivity also builds the marriage options locally with the no-arg constructor.
 */
public class RelationModel {

    /**
     * Rows built locally with the no-arg constructor have ID and PropertyID 0 and Name null until
     * set.
     */
    private int ID;
    private String Name;
    private int PropertyID;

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

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

}
