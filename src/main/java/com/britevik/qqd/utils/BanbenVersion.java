package com.britevik.qqd.utils;

/**
 * 版本号比较
 */
public class BanbenVersion {

    /**
     * Compares dotted versions part by part as numbers ("1.10" is higher than "1.9"; a missing part counts as 0).
     *
     * @return -1 when local is lower than remote, 0 when equal, 1 when higher
     */
    public static int compareVersion(String local, String remote) {
        String[] a = local == null ? new String[0] : local.trim().split("\\.");
        String[] b = remote == null ? new String[0] : remote.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? part(a[i]) : 0;
            long y = i < b.length ? part(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** The leading digits of one part ("3-beta" -> 3); no digits -> 0. */
    private static long part(String s) {
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }
}
