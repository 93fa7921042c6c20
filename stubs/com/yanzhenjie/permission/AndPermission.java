// Stands in for com.yanzhenjie.permission.AndPermission (AndPermission 1.0.2).
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests from an Activity or a support Fragment; the target forwards its
 * onRequestPermissionsResult to AndPermission.onRequestPermissionsResult, which calls the listener.
 */
public class AndPermission {

    private AndPermission() {
    }

    public static Permission with(Activity activity) {
        return new Request(activity, null);
    }

    public static Permission with(Fragment fragment) {
        return new Request(null, fragment);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        report(requestCode, grantResults, listener);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        report(requestCode, grantResults, listener);
    }

    /** onSucceed when every result is PERMISSION_GRANTED, onFailed otherwise (also for an empty, cancelled result). */
    private static void report(int requestCode, int[] grantResults, PermissionListener listener) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (listener == null) {
            return;
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }

    private static class Request implements Permission {
        private final Activity activity;
        private final Fragment fragment;
        private String[] permissions = new String[0];
        private int requestCode;

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public Permission permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        @Override
        public Permission requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        @Override
        public void send() {
            Context context = activity != null ? activity : fragment.getActivity();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                if (activity != null) {
                    activity.onRequestPermissionsResult(requestCode, permissions, results);
                } else {
                    fragment.onRequestPermissionsResult(requestCode, permissions, results);
                }
            } else if (activity != null) {
                activity.requestPermissions(denied.toArray(new String[0]), requestCode);
            } else {
                fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
            }
        }
    }
}
