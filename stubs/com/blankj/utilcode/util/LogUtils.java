// Stands in for com.blankj.utilcode.util.LogUtils (AndroidUtilCode 1.x).
package com.blankj.utilcode.util;

import android.util.Log;

/**
 * An error log line tagged with the calling class's simple name.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder message = new StringBuilder();
        if (contents == null || contents.length == 0) {
            message.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    message.append('\n');
                }
                message.append(contents[i]);
            }
        }
        Log.e(callerTag(), message.toString());
    }

    private static String callerTag() {
        String name = new Throwable().getStackTrace()[2].getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }
}
