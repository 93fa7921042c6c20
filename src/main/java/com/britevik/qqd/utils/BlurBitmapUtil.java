package com.britevik.qqd.utils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Image colour helpers.
 */
public class BlurBitmapUtil {

    /**
     * Tints the image shown in the view with one colour, keeping its shape (alpha).
     */
    public static void setImageViewSrcColor(ImageView view, int color) {
        if (view == null) {
            return;
        }
        // SRC_IN keeps each pixel's alpha and replaces its colour. This replaces any earlier
        // colour filter.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
