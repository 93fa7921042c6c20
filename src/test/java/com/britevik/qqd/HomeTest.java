/*
 * Checks the home screen: the quota count-up and counts, which loan panel each loan status shows,
 * tab switching, and the version-update dialog. StandInServer sets each state through
 * certifyRequired, lendLoan, approveLoan, setVersion, stop and start, and pull refreshes the
 * screen with a synthetic drag. awaitPanel requires exactly one of PANELS to be shown. awaitText
 * advances the main looper's clock while polling, so the count-up can reach its final value.
 * updateDialog picks the update dialog out of all dialogs shown so far.
 */
package com.britevik.qqd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.loan.RepaymentActivity_;
import com.britevik.qqd.activity.loan.WantLoanActivity_;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.fragment.certification.CertificationFragment;
import com.britevik.qqd.fragment.main.NewMainFragment;
import com.britevik.qqd.fragment.person.PersonFragment;
import com.britevik.qqd.utils.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * The four loan panels. awaitPanel requires the chosen one shown and the other three hidden,
     * so a new panel must be listed here to take part in that check.
     */
    private static final int[] PANELS = {R.id.layout_loan, R.id.layout_status_loaning, R.id.layout_waiting_loan,
            R.id.layout_repayment};

    @Test
    public void homeShowsQuotaCountsAndThePanelOfEachLoanStatus() throws Exception {
        String phone = "13800000011";
        signUp(phone);
        StandInServer.certifyRequired(phone, TRUE_NAME, CARD_NO);
        MainActivity_ main = start(MainActivity_.class);
        awaitPanel(main, R.id.layout_loan);
        // The credit figure counts up to 1000, so it is read through awaitText, whose polls move
        // the clock.
        awaitText(main, R.id.tv_credit, "1000");
        assertEquals("0次", textOf(main, R.id.tv_loan_count));
        assertEquals("5个", textOf(main, R.id.tv_credit_info));

        WantLoanActivity_ want = start(WantLoanActivity_.class);
        // tv_back_money fills once the loan terms have loaded; LoanTest's
        // applyingWaitsForTheLoanTerms shows that a submit before then is refused.
        await(() -> textOf(want, R.id.tv_back_money).length() > 0);
        click(want, R.id.root_agree);
        click(want, R.id.tv_submit);
        await(want::isFinishing);
        // The home screen moves to the loaning panel with no pull, after the loan screen finishes.
        awaitPanel(main, R.id.layout_status_loaning);

        // Each server step is followed by a pull before the panel is checked. lendLoan leads to
        // layout_waiting_loan, and approveLoan leads to layout_repayment.
        assertTrue(StandInServer.lendLoan(phone));
        pull(main.findViewById(R.id.refresh_layout));
        awaitPanel(main, R.id.layout_waiting_loan);

        assertTrue(StandInServer.approveLoan(phone));
        pull(main.findViewById(R.id.refresh_layout));
        awaitPanel(main, R.id.layout_repayment);
        awaitText(main, R.id.tv_loan_count, "1次");
        click(main, R.id.tv_repayment);
        Intent repay = shadowOf(main).getNextStartedActivity();
        assertEquals(RepaymentActivity_.class.getName(), repay.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing loanid fail the check.
        assertTrue(repay.getIntExtra("loanid", 0) > 0);
        assertFalse(repay.getStringExtra("LoanNo").isEmpty());
    }

    @Test
    public void visitorAndUnreachableServerGetTheApplyPanel() {
        // There is no signUp here, so the screen runs as a visitor. The quota still counts to
        // 1000, the count shows 0个, and the apply tap opens login.
        MainActivity_ main = start(MainActivity_.class);
        awaitText(main, R.id.tv_credit, "1000");
        assertEquals("0个", textOf(main, R.id.tv_credit_info));
        awaitPanel(main, R.id.layout_loan);
        click(main, R.id.tv_loan_money);
        assertEquals(LoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Hiding the apply panel by hand means awaitPanel can pass only once the pull against the
        // stopped server shows it again.
        main.findViewById(R.id.layout_loan).setVisibility(View.GONE);
        StandInServer.stop();
        try {
            pull(main.findViewById(R.id.refresh_layout));
            awaitPanel(main, R.id.layout_loan);
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void leavingWhileTheQuotaCountsUpEndsTheCount() {
        // Built through a controller so the test can pause, stop and destroy the screen itself.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = screen.get();
        await(() -> "0次".equals(textOf(main, R.id.tv_loan_count)));
        settle();
        // Neither await nor settle moves the clock, so the count-up still shows 0 when the screen
        // is destroyed.
        assertEquals("0", textOf(main, R.id.tv_credit));
        screen.pause().stop().destroy();
        // Runs out the count-up's remaining time after destruction. With no assertion after it,
        // the test fails only if those ticks throw.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void tabClicksShowEachFragment() {
        MainActivity_ main = start(MainActivity_.class);
        settle();
        NoScrollViewPager pager = main.findViewById(R.id.main_VP);
        int[] tabs = {R.id.borrowings, R.id.certification, R.id.my};
        Class<?>[] pages = {NewMainFragment.class, CertificationFragment.class, PersonFragment.class};
        // Visits tab 1, then 2, then back to 0. After each click only the chosen page is shown,
        // and only its tab text is in main_btn_color while the rest are black.
        for (int tab : new int[]{1, 2, 0}) {
            click(main, tabs[tab]);
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                assertEquals(pages[i].getSimpleName(), i == tab, page(main, pages[i]).getView().isShown());
                int color = ((TextView) main.findViewById(tabs[i])).getCurrentTextColor();
                assertEquals(main.getResources().getColor(i == tab ? R.color.main_btn_color : R.color.black), color);
            }
        }
    }

    @Test
    public void higherServerVersionShowsTheUpdateDialog() throws Exception {
        // The third argument is 0 for an optional update and 1 for a forced one, as the dialog
        // behaviour below shows.
        StandInServer.setVersion("1.0.0", "<p>无更新</p>", 0, null);
        MainActivity_ same = start(MainActivity_.class);
        awaitText(same, R.id.tv_loan_count, "0次");
        settle();
        assertNull(updateDialog());

        StandInServer.setVersion("1.0.10", "<p>修复了问题</p>", 0, null);
        start(MainActivity_.class);
        await(() -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        // The message is a fixed prompt, a newline, then the release notes with their HTML
        // paragraph tags removed.
        assertEquals("发现新版本，是否更新？\n修复了问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The optional dialog closes on its negative button but stays in the shown-dialog list,
        // which is why the later wait must see a different dialog.
        assertFalse(dialog.isShowing());

        // The new package, served on this machine: the app's own resource package, which is not signed.
        byte[] apk = Files.readAllBytes(Paths.get("target/qqd.ap_"));
        // Port 0 lets the system choose a free port, which is read back to build the download URL.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/qqd-2.0.apk", ex -> {
            // The response length sent is apk.length, the same value the progress dialog's max is
            // checked against.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        files.start();
        try {
            StandInServer.setVersion("2.0", "必须更新", 1, "http://127.0.0.1:" + files.getAddress().getPort() + "/qqd-2.0.apk");
            MainActivity_ main = start(MainActivity_.class);
            await(() -> updateDialog() != null && updateDialog() != dialog);
            AlertDialog forced = updateDialog();
            forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The forced dialog stays up after the negative button (which shows the must-update
            // toast), after back, and after the positive button starts the download.
            assertTrue(forced.isShowing());
            assertEquals("此版本为必须更新", toast());
            forced.onBackPressed();
            assertTrue(forced.isShowing());
            forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(forced.isShowing());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The whole file arrives, since max and progress both equal apk.length. Yet the
            // download ends with the failure toast, leaves no file in the downloads folder and
            // starts no activity.
            await(() -> "更新下载失败，请确认网络是否连接!".equals(toast()));
            assertEquals(apk.length, progress.getMax());
            assertEquals(apk.length, progress.getProgress());
            assertFalse(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "qqd-2.0.apk").exists());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Stops the file server even when a check above fails.
            files.stop(0);
        }
    }

    /** The last update dialog shown, or null. */
    private static AlertDialog updateDialog() {
        // Walks every dialog shown so far and keeps the last one titled 版本更新. String.valueOf turns
        // a missing title into text that never matches.
        AlertDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "版本更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                last = (AlertDialog) d;
            }
        }
        return last;
    }

    private static Fragment page(MainActivity_ main, Class<?> type) {
        // Throws instead of returning null, so a fragment that was never added fails with its
        // name.
        for (Fragment f : main.getFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the given loan panel is the only one shown. */
    private static void awaitPanel(MainActivity_ main, int panel) {
        await(() -> {
            // isShown also needs every ancestor to be visible, so a panel inside a hidden parent
            // counts as hidden.
            for (int id : PANELS) if (main.findViewById(id).isShown() != (id == panel)) return false;
            return true;
        });
    }

    /** Waits with the clock running, for the quota's count-up animation. */
    private static void awaitText(MainActivity_ main, int id, String text) {
        await(() -> {
            // Each poll moves the clock 100 ms, so the number of polls sets how far the count-up
            // can run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return text.equals(textOf(main, id));
        });
    }

    /** A finger pulling the view's content down, once the refresh before it has finished. */
    private static void pull(View view) {
        // Lets the previous refresh finish first, so this drag can start a new one.
        settle();
        // The drag is scaled by density so the pull reaches 200 dp on any screen: down at 10,
        // moves to 40 and then 200 dp, release at 200 dp.
        float x = view.getWidth() / 2f, density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 200 * density, 200 * density};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events share one down time and are 20 ms apart, so the view reads them as one
            // gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the work the release posted before returning.
        shadowOf(getMainLooper()).idle();
    }
}
