package com.britevik.qqd.activity.main;

import android.content.Intent;
import android.os.Environment;

import com.britevik.qqd.AppTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded update package is handed to the installer through the app's FileProvider. */
public class InstallApkTest extends AppTestBase {

    @Test
    public void downloadedPackageIsSharedWithTheInstaller() throws Exception {
        MainActivity_ main = start(MainActivity_.class);
        File apk = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "qqd-2.0.1.APK");
        byte[] bytes = {'P', 'K', 3, 4, 1, 2};
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(bytes);
        }

        main.installApk(apk);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.britevik.qqd.fileprovider/external_files/Download/qqd-2.0.1.APK",
                intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        try (InputStream in = main.getContentResolver().openInputStream(intent.getData())) {
            byte[] buffer = new byte[64];
            for (int n; (n = in.read(buffer)) > 0; ) read.write(buffer, 0, n);
        }
        assertArrayEquals(bytes, read.toByteArray());
    }
}
