package com.britevik.qqd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences kept in one SharedPreferences file.
 * A key that was never set (or was set to null) reads back as null: the screens test "token" == null for logged out.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "qqd_prefs";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means every caller gets the same file.
        // MODE_PRIVATE keeps that file to this app.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value; a null value removes the key (logout and token expiry).
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            // Removing the key, rather than storing null, is what makes getString give back null
            // afterwards.
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() writes to disk in the background. The new value is visible to getString at once,
        // and the tests read it straight after a login.
        editor.apply();
    }

    /**
     * Returns the stored value, or null when the key is absent.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }
}
