package com.britevik.common;

import android.view.View;

/**
 * Shows or hides a list screen's blank view.
 */
public class BlankViewDisplay {

    /**
     * The blank view is VISIBLE when the list is empty and GONE otherwise, so a failed load keeps
     * the rows already shown. After a failure a click on the blank view runs retry. A null view
     * (a screen without one) is ignored.
     *
     * @param host the Activity or Fragment that owns the list (not used for the display itself)
     */
    public static void setBlank(int count, Object host, boolean success, View blankLayout, View.OnClickListener retry) {
        // A screen without a blank view passes null, and nothing else here applies to it.
        if (blankLayout == null) {
            return;
        }
        blankLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        if (!success) {
            blankLayout.setOnClickListener(retry);
        } else {
            blankLayout.setOnClickListener(null);
            // Setting a listener made the view clickable, and clearing it does not undo that. A
            // clickable blank view would still take taps that should do nothing.
            blankLayout.setClickable(false);
        }
    }
}
