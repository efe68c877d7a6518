/*
 * Logs an exception's message and stack trace at error level under one fixed tag.
 */
package com.belrevex.overseas.sdk.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "BelrevexSdk";

    public static void e(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
