/*
 * Checks that MainActivity_.installApk hands a downloaded package to the installer through the
 * app's FileProvider. A small file is written under the external Downloads directory, and the
 * started intent must be a view of a content URI with the package MIME type and a read grant.
 * Reading that URI back through the content resolver must return the same bytes.
 */
package com.britevik.qqd.activity.main;

import android.content.Intent;
import android.os.Environment;

import com.britevik.qqd.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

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
        // Only a few bytes starting like a zip header; the test needs just a file whose content
        // can round-trip.
        byte[] bytes = {'P', 'K', 3, 4, 1, 2};
        Files.write(apk.toPath(), bytes);

        main.installApk(apk);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI joins the provider authority, the external_files path name and the path under
        // the external files directory, keeping the upper-case .APK name.
        assertEquals("content://com.britevik.qqd.fileprovider/external_files/Download/qqd-2.0.1.APK",
                intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver proves the provider serves this very file.
        try (InputStream in = main.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
