/*
 * Wraps one private SharedPreferences file chosen by init, and every later get or save goes to
 * that file. Calling either before init throws NullPointerException.
 */
package com.raldaza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sdk的本地存储，init之后可用
 */
public class YwSPUtil {
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
