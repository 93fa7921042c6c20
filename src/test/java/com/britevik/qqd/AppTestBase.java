package com.britevik.qqd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.qqd.activity.Login.RegisterActivity_;
import com.britevik.qqd.utils.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process and cleared
 * before each test; the app's address setting points at it as LaunchActivity's reply would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The password every signUp registers with. It is eight characters, inside the 6-20 the forms
     * accept.
     */
    protected static final String PWD = "secret12";
    /** The real name and ID number the back office certifies members with. */
    protected static final String TRUE_NAME = "张三", CARD_NO = "110101199003071234";

    protected Context app;

    @BeforeClass
    public static void startServer() {
        // Started once per class. Each test only resets it.
        StandInServer.start();
    }

    @Before
    public void pointAtServer() {
        StandInServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Saved before any screen starts, so every request in the test reaches StandInServer.
        PrefsUtil.setString(app, "HOST_URL", StandInServer.BASE);
        Global.getHostUrl();
    }

    /**
     * The screens of a test stay registered on the app-wide EventBus, so the next test gets a new
     * bus; the replies still in flight arrive within this test.
     */
    @After
    public void isolate() throws Exception {
        // defaultInstance is EventBus's static singleton. Nulling it makes the next
        // EventBus.getDefault() build a new bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        settle();
    }

    /** Runs the main looper until the condition holds; replies arrive from worker threads. */
    protected static void await(Callable<Boolean> condition) {
        // 15 s in all. The condition is checked after each idle, so a condition that already holds
        // returns without sleeping.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(getMainLooper()).idle();
                if (condition.call()) return;
                // fail throws an Error, not an Exception, so it passes the catch below unwrapped.
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper long enough for the requests in flight to be answered. */
    protected static void settle() {
        // A fixed 600 ms rather than a condition. It is used where success shows as nothing
        // changing, such as a refused submit.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }

    /** Runs the step while the server is down, until the app reports the network error; gives back what the step gave. */
    protected static <T> T offline(Callable<T> step) {
        // Cleared first so that an earlier network-error toast cannot satisfy the await.
        ShadowToast.reset();
        StandInServer.stop();
        try {
            T out = step.call();
            await(() -> "网络连接异常".equals(toast()));
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            // Restarted in finally, because only @BeforeClass would otherwise start it. A failing
            // step must not leave the server down for later tests.
            StandInServer.start();
        }
    }

    /**
     * For steps that return nothing.
     */
    protected static void offline(Runnable step) {
        offline(() -> {
            step.run();
            return null;
        });
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup() creates, starts, resumes and shows the activity, so its views and click handlers
        // exist on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so only explicit intents can be started
        // this way.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, started in turn. */
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue. A second call gives the one after
        // it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        return start(intent);
    }

    protected static String toast() {
        // Null when no toast has been shown since the last ShadowToast.reset().
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Does not idle the looper. The text only matters at the next click.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idled so that work posted by the click runs before the next assertion. Replies from
        // worker threads still need await.
        shadowOf(getMainLooper()).idle();
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All the texts shown under the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible hides all its children too, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Registers a member through the register screen with the SMS code the server sent; logged in after. */
    protected String signUp(String phone) {
        RegisterActivity_ register = start(RegisterActivity_.class);
        type(register, R.id.edit_phone, phone);
        click(register, R.id.sendCode);
        // The code is sent by a request, so this waits until the server holds one for this phone
        // under kind "1", the kind the register screen asks for.
        await(() -> StandInServer.smsCode(phone, "1") != null);
        type(register, R.id.editCode, StandInServer.smsCode(phone, "1"));
        type(register, R.id.edt_pwd, PWD);
        click(register, R.id.register);
        // Logged in means a token is saved. This does not wait for the screen to finish.
        await(() -> PrefsUtil.getString(app, "token") != null);
        return PrefsUtil.getString(app, "token");
    }
}
