package com.britevik.qqd.model;

/**
 * Recommended loan product from //tool/LoanTuiJian "list". Remark is a QQ number or a URL.
 */
public class CreditModel {

    private String Name;
    private String ImgUrl;
    /**
     * MatchUtil.isQQ can tell the two apart, because a URL never matches its all-digit pattern.
     */
    private String Remark;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
