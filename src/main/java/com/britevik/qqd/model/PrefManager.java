/*
 * Wraps one SharedPreferences file to record whether a launch is the first one. The constructor
 * opens the file and an editor, setFirstTimeLaunch writes the flag, and isFirstTimeLaunch reads it
 * back.
 */
package com.britevik.qqd.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    // Sharedpref file name
    private static final String PREF_NAME = "intro_slider";
    Context _context;
    SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused for every write.
     */
    SharedPreferences.Editor editor;
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes to storage synchronously on the calling thread before returning.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // The default is true, so with no stored key this reports a first launch until
        // setFirstTimeLaunch(false) has been called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
