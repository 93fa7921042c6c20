package com.britevik.qqd.wheel;

import android.app.Activity;

import cn.qqtheme.framework.picker.OptionPicker;

/**
 * Single-choice option picker.
 */
public class OPPicker {

    /**
     * Shows the items; the chosen index and text go to the listener.
     */
    public static void showPicker(Activity activity, String[] items, OptionPicker.OnOptionPickListener listener) {
        // Showing a window for a finishing activity can fail, and an empty list offers nothing to
        // choose.
        if (activity == null || activity.isFinishing() || items == null || items.length == 0) {
            return;
        }
        OptionPicker picker = new OptionPicker(activity, items);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }
}
