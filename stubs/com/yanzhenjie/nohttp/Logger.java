// Stands in for NoHttp (com.yanzhenjie.nohttp): its debug logger, written to android.util.Log.
package com.yanzhenjie.nohttp;

import android.util.Log;

public final class Logger {

    private static final String TAG = "NoHttp";

    private Logger() {
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
