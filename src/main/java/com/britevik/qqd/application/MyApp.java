package com.britevik.qqd.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.britevik.common.Global;
import com.britevik.qqd.utils.PrefsUtil;
import com.britevik.qqd.utils.VersionUtils;
import com.blankj.utilcode.util.Utils;
import com.dou361.dialogui.DialogUIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yanzhenjie.nohttp.NoHttp;

import org.litepal.LitePal;

/**
 * The application: sets up the libraries, records the app version for the request envelope,
 * and answers the logged-in and foreground questions.
 */
public class MyApp extends Application {

    private static Context mContext;
    private static boolean mainActivityState;

    /** Emoji sizes in pixels (DrawableTool): monkey emoji and normal emoji. */
    public static int sEmojiMonkey;
    public static int sEmojiNormal;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored so the static field never holds an activity.
        mContext = getApplicationContext();

        // The libraries are set up before anything below, or any later code, uses them.
        NoHttp.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DialogUIUtils.init(this);
        Utils.init(this);
        LitePal.initialize(this);

        float density = getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: at density 2.75, 20dp gives 55 px and 40dp gives 110 px.
        sEmojiNormal = Math.round(20 * density);
        sEmojiMonkey = Math.round(40 * density);

        // MyAsyncHttpClient sends this as APP_VERSION.
        try {
            PrefsUtil.setString(this, Global.APP_VERSION_KEY, VersionUtils.getVersionName(this));
        } catch (Exception e) {
            // On failure an empty version is stored, so a value from an earlier run does not
            // remain.
            PrefsUtil.setString(this, Global.APP_VERSION_KEY, "");
        }
    }

    public static Context getmContext() {
        return mContext;
    }

    /**
     * Logged in while a non-empty "token" is stored (logout and token expiry remove it).
     */
    public static boolean isLogin() {
        // Before onCreate there is no context, which reads as logged out.
        return mContext != null && !TextUtils.isEmpty(PrefsUtil.getString(mContext, "token"));
    }

    /**
     * Whether one of the app's activities is in the foreground (set on resume, cleared on pause).
     */
    public static void setMainActivityState(boolean state) {
        mainActivityState = state;
    }
}
