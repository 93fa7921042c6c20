package com.britevik.qqd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.britevik.qqd.activity.launch.LaunchActivity;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server started in-process.
 * LaunchActivity asks the config address, MainActivity follows; the home screen's texts are printed
 * and a screenshot is saved as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.installFakeMediaProvider", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PrefsUtil.setString(app, "HOST_URL", null);
        LaunchActivity launch = start(LaunchActivity.class);
        await(launch::isFinishing);
        MainActivity_ main = next(launch);
        settle();
        // The quota counts up on the clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = main.getWindow().getDecorView();
        System.out.println(texts(root));
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
