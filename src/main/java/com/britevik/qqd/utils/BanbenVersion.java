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
        // A null version counts as 0, so it equals "0" and "0.0".
        String[] localParts = local == null ? new String[0] : local.trim().split("\\.");
        String[] remoteParts = remote == null ? new String[0] : remote.trim().split("\\.");
        // The shorter list is padded with 0s, so "1.2" against "1.2.0" gives 0.
        int n = Math.max(localParts.length, remoteParts.length);
        for (int i = 0; i < n; i++) {
            long localNumber = i < localParts.length ? part(localParts[i]) : 0;
            long remoteNumber = i < remoteParts.length ? part(remoteParts[i]) : 0;
            if (localNumber != remoteNumber) {
                return localNumber < remoteNumber ? -1 : 1;
            }
        }
        return 0;
    }

    /** The leading digits of one part ("3-beta" -> 3); no digits -> 0. */
    private static long part(String s) {
        int end = 0;
        // At most 18 digits are read, which always fits a long, so parseLong cannot overflow.
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }
}
