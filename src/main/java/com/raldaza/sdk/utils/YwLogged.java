/*
 * Sends debug and error messages to logcat under one shared tag.
 */
package com.raldaza.sdk.utils;

import android.util.Log;

/**
 * sdk日志
 */
public class YwLogged {
    private static final String TAG = "YwSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
