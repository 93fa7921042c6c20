// Stands in for com.blankj.utilcode.util.BarUtils (AndroidUtilCode 1.x).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window's status bar colour and the status bar height.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /** Same as setStatusBarColor(activity, color, alpha, false). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha, false);
    }

    /**
     * Sets the window's status bar colour: color darkened by alpha (0 = color as given, 255 = black). isDecor
     * (colour over the decor view rather than the content view) makes no difference for the window's own status bar.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha, boolean isDecor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, alpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1 - Math.min(alpha, 255) / 255f;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }

    /** The system's status bar height in pixels (0 when the system has none). */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
