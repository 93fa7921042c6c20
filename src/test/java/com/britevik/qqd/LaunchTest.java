/*
 * Checks the launch screen's two outcomes. A server reply stores StandInServer.BASE as HOST_URL
 * and opens the home screen, while no reply shows an alert whose positive button finishes the
 * launch screen.
 */
package com.britevik.qqd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.britevik.qqd.activity.launch.LaunchActivity;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void configReplyOpensTheHomeScreen() throws Exception {
        // Cleared first, so the check below can pass only if this launch stored the URL.
        PrefsUtil.setString(app, "HOST_URL", null);
        LaunchActivity launch = start(LaunchActivity.class);
        await(launch::isFinishing);
        assertEquals(StandInServer.BASE, PrefsUtil.getString(app, "HOST_URL"));
        MainActivity_ main = next(launch);
        settle();
        // The decor view's texts serve as the failure message, showing what was on screen instead.
        assertTrue(texts(main.getWindow().getDecorView()), main.findViewById(R.id.main_VP).isShown());
    }

    @Test
    public void noReplyShowsTheAlert() {
        // Stopped inside try, so the finally block restarts the server for later tests whatever
        // the outcome.
        StandInServer.stop();
        try {
            LaunchActivity launch = start(LaunchActivity.class);
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog alert = ShadowDialog.getLatestDialog();
            assertTrue(alert.isShowing());
            ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(launch.isFinishing());
        } finally {
            StandInServer.start();
        }
    }
}
