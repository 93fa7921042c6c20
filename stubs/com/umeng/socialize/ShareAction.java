// Stand-in for UMeng's ShareAction (share SDK not rebuilt): share() prints what would be shared and reports to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Prints the share on System.out, then calls onStart and onResult. */
    public void share() {
        if (listener != null) listener.onStart(platform);
        System.out.println("[share stand-in] " + activity.getClass().getSimpleName() + " -> " + platform + ": " + web);
        if (listener != null) listener.onResult(platform);
    }
}
