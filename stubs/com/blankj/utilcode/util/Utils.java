// Stands in for com.blankj.utilcode.util.Utils (AndroidUtilCode 1.x).
package com.blankj.utilcode.util;

import android.content.Context;

/**
 * Keeps the application context that ToastUtils and IntentUtils need; the app's Application calls Utils.init(this).
 */
public final class Utils {

    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init first");
        }
        return context;
    }
}
