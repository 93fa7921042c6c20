package com.britevik.qqd.model;

/**
 * Time ticket from Tool/TimeStamp "model"; sent back unchanged as ticksid/ticks on Login/Reg.
 * Both are kept as text, so any scalar the server sends is accepted.
 */
public class TimeStampModel {

    /**
     * Null when missing. These are echoed unchanged, so no parsing or trimming belongs here.
     */
    private String ID;
    private String Val;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String val) {
        Val = val;
    }

}
