package com.britevik.common.photopick;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.britevik.qqd.application.MyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera photos and crops are written.
 */
public class CameraPhotoUtil {

    /**
     * A file: uri for a new picture, e.g. .../Pictures/IMG_20240101_120000_123.jpg in the app's
     * external pictures folder (its cache folder when there is no external storage). The file
     * itself is not created.
     */
    public static Uri getOutputMediaFileUri() {
        File dir = getOutputDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Milliseconds in the name, so the photo and its crop taken in the same second differ.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // Uri.fromFile gives a file: uri pointing at a file that does not exist yet.
        return Uri.fromFile(new File(dir, "IMG_" + time + ".jpg"));
    }

    private static File getOutputDir() {
        Context context = MyApp.getmContext();
        if (context != null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir is null when shared storage is not available.
            return dir != null ? dir : context.getCacheDir();
        }
        // Reached only before MyApp has its context.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }
}
