// Stand-in for UMeng's UMShareConfig (share SDK not rebuilt): the share options, which change nothing here.
package com.umeng.socialize;

public class UMShareConfig {
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
