/*
 * Holds fixed values: a partner account code and key pair, and an activity request code.
 */
package com.britevik.qqd;

public class Config {

    public static class ShuJuMoHeConfig {

        public static final String partnerKey = "YOUR_PARTNER_KEY";//数据魔盒秘钥
        public static final String partnerCode = "YOUR_PARTNER_CODE";//数据魔盒账号

    }

    public static class ReqestCodeConfig {
        public static final int ZM_REQESTCODE = 999;
    }

}
