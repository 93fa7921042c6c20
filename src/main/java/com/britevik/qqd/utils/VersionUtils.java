package com.britevik.qqd.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

/**
 * Version, update download and device helpers.
 */
public class VersionUtils {

    /**
     * Strips script/style blocks and HTML tags, turning line breaks into newlines, e.g. for the update notes.
     */
    public static String delHTMLTag(String html) {
        if (html == null) {
            return "";
        }
        // Order matters. Script and style blocks go with their contents before the generic tag
        // strip, which would otherwise leave their code as text. "&amp;" is decoded last, so
        // "&amp;lt;" becomes "&lt;" and not "<".
        return html.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
    }

    /**
     * Downloads the file at url into the app's external download folder, or its cache folder when there is no
     * external storage (the last path segment is the file name), setting the dialog's max to the size and its
     * progress to the bytes read. Runs on the caller's (worker) thread.
     *
     * @throws IOException when the server does not answer 200 or the transfer breaks
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
        // Null when external storage is not available.
        File dir = pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = pd.getContext().getCacheDir();
        }
        // exists() is checked first because mkdirs() returns false for a folder that is already
        // there.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // For example, a url ending in /dl/qqd.apk?v=3 gives qqd.apk. A url ending in '/' gives ""
        // and falls back to update.apk.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        if (name.isEmpty()) {
            name = "update.apk";
        }
        // An earlier file of the same name is overwritten.
        File file = new File(dir, name);

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        try {
            // Any status other than 200 is an error, so nothing is written for it.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length. In that case the dialog's max is left as
            // it was and the size check below is skipped.
            int length = conn.getContentLength();
            if (length > 0) {
                pd.setMax(length);
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Counted in an int, the same type that getContentLength and the dialog use.
                int total = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total += len;
                    pd.setProgress(total);
                }
            } finally {
                // Both streams are closed even when a read or a write throws.
                out.close();
                in.close();
            }
            // Only when the size is known: a transfer that ended early without an error is deleted
            // rather than returned.
            if (length > 0 && file.length() != length) {
                file.delete();
                throw new IOException("incomplete download: " + file.length() + " of " + length);
            }
        } finally {
            // Runs on every path, including the non-200 throw.
            conn.disconnect();
        }
        return file;
    }

    /**
     * The app's version name from the package manager.
     */
    public static String getVersionName(Context context) throws Exception {
        // The package looked up is this app's own. The checked exception is left to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * The SIM's subscriber id, or "" when there is none or reading it is not allowed.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null when the device has no telephony service. A SecurityException from a
            // missing permission lands in the catch.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first non-loopback IPv4 address of the device's network interfaces; "127.0.0.1" when none is up.
     */
    public static String getIPAddress(Context context) {
        try {
            // getNetworkInterfaces may return null. Collections.list then throws, and the catch
            // gives the loopback default.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are passed over, so a device with only IPv6 gets 127.0.0.1.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface information: fall through
        }
        return "127.0.0.1";
    }
}
