package com.britevik.common.htmltext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without an underline.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Only the underline is turned off. The link colour set by the parent is kept.
        ds.setUnderlineText(false);
    }

    /**
     * Opens url with a view intent and returns whether it did. http(s) pages are left to the
     * caller (false), e.g. to load in its WebView, unless openWeb is set.
     *
     * @param newTask starts the activity in a new task (always so from a non-Activity context)
     * @param openWeb also hand http(s) pages to the browser
     */
    public static boolean openActivityByUri(Context context, String url, boolean newTask, boolean openWeb) {
        if (context == null || url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A url without a scheme, such as a relative path, opens nothing.
        if (scheme == null) {
            return false;
        }
        if (!openWeb && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // forced there.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
