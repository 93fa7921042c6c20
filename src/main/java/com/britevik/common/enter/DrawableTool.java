/*
 * Sizes a drawable to a square whose side is MyApp's monkey or normal emoji size, anchored at the
 * top-left corner.
 */
package com.britevik.common.enter;

import android.graphics.drawable.Drawable;

import com.britevik.qqd.application.MyApp;

public class DrawableTool {
    public static void zoomDrwable(Drawable drawable, boolean isMonkey) {
        int size = isMonkey ? MyApp.sEmojiMonkey : MyApp.sEmojiNormal;
        drawable.setBounds(0, 0, size, size);
    }
}
