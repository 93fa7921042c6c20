package com.britevik.qqd.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts shown through the application context, so a closing screen does not lose them.
 */
public class MyToast {

    /**
     * Uses the short duration. A null context or null text shows nothing.
     */
    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, String text, int duration) {
        // Null input is ignored rather than thrown on, so callers need not check before calling.
        if (context == null || text == null) {
            return;
        }
        // Uses the application context so the toast outlives the calling screen. The given context
        // is used only when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast.makeText(app, text, duration).show();
    }
}
