package com.britevik.qqd.cEnum;

/**
 * 短信验证码类型: the value is sent as "type" to Tool/SendCode.
 */
public enum CodeType {
    /**
     * The number, not the name, is what the server receives.
     */
    Register(1, "注册"),
    Reset(2, "找回密码");

    private int val;
    private String name;

    CodeType(int value, String name) {
        this.val = value;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
