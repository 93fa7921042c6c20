package com.britevik.qqd.model;

/**
 * Latest app version from Tool/MaxVersion "data".
 * IsUpdate: 0 optional, other values forced. Addr is a URL or a path on the host.
 */
public class VersionModel {

    /**
     * If compared with BanbenVersion.compareVersion, a null version counts as 0, and "2.0-beta"
     * counts as 2.0.
     */
    private String VerSionNO;
    private String Contents;
    /**
     * A reply without IsUpdate reads 0, so the update is then optional, not forced.
     */
    private int IsUpdate;
    private String Addr;

    public String getVerSionNO() {
        return VerSionNO;
    }

    public void setVerSionNO(String verSionNO) {
        VerSionNO = verSionNO;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

}
