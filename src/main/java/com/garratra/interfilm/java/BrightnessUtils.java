/*
 * Reads and writes the system screen-brightness setting through the content resolver, passing
 * values through with no scaling or range check.
 */
package com.garratra.interfilm.java;

import android.content.Context;
import android.provider.Settings;

/**
 * 系统屏幕亮度(0-255)，写入需要WRITE_SETTINGS权限
 */
public class BrightnessUtils {

    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting reads as 0, the same value as the darkest brightness, so callers
            // cannot tell the two apart.
            return 0;
        }
    }

    public static void setBrightness(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
