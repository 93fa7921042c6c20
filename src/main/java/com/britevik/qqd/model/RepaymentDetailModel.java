package com.britevik.qqd.model;

/**
 * One name/value row of a fee breakdown (RepaymentDetailAdapter). Built by the app, not parsed.
 * color is a colour resource id for both texts; 0 means the adapter's default colour.
 */
public class RepaymentDetailModel {

    private String name;
    private String detail;
    private int color;

    public RepaymentDetailModel(String name, String detail) {
        // Passing 0 selects the adapter's default colour. Any other value must be a colour
        // resource id, not an ARGB value.
        this(name, detail, 0);
    }

    public RepaymentDetailModel(String name, String detail, int color) {
        this.name = name;
        this.detail = detail;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getColor() {
        return color;
    }
}
