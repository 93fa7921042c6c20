package com.britevik.common.util;

/**
 * Log tags for android.util.Log.
 */
public class LogUtils {

    /**
     * The prefix counts toward the 23-character limit on tags.
     */
    private static final String LOG_PREFIX = "qqd_";
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * "qqd_" + the class's simple name, cut to the 23 characters a log tag may have.
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        // A 25-character simple name gives a 29-character tag, and only its first 23 characters
        // are kept.
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }
}
