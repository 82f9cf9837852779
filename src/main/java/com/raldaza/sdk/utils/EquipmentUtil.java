/*
 * Static helpers that query the running system for device facts: network hardware address,
 * foreground state, build identifiers, telephony id, storage, screen and memory. Nothing is
 * cached, so each call asks the system again. Only the storage methods share code, through the
 * private size and mount helpers.
 */
package com.raldaza.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;

/**
 * 设备信息
 */
public class EquipmentUtil {

    public static String getMacAddress(Context context) {
        // The application context keeps the WifiManager from being tied to a caller's Activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager.getConnectionInfo().getMacAddress();
        // A null or placeholder address falls through to reading the network interfaces.
        if (mac != null && !"02:00:00:00:00:00".equals(mac)) {
            return mac;
        }
        // Android 6及以上WifiInfo只给02:00:00:00:00:00，改读网卡的硬件地址
        for (String name : new String[]{"wlan0", "eth0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                // getByName gives null when no interface has that name, which moves on to the next
                // name.
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two lowercase hex digits joined by colons. %02x on a
                        // byte adds 256 to negative values, so the bytes {0x0a, -1} give "0a:ff".
                        builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return builder.toString();
                }
            } catch (SocketException e) {
                // A failure on one interface is printed and the next name is tried.
                e.printStackTrace();
            }
        }
        // When no interface yields an address, the WifiInfo value comes back, which may be null or
        // the placeholder.
        return mac;
    }

    /**
     * 前台正在显示的Activity
     */
    public static Activity getTopActivity(Context context) {
        // Reads ActivityThread's activity map by reflection and returns the activity of the first
        // record, in the map's iteration order, whose paused flag is false. Any reflection failure
        // is printed and becomes null, and a map where every record is paused also gives null.
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            // The field is not public, so access must be forced before it can be read.
            activitiesField.setAccessible(true);
            ArrayMap<?, ?> activities = (ArrayMap<?, ?>) activitiesField.get(thread);
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is read here as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so other named processes of
            // the app never match. The test also requires IMPORTANCE_FOREGROUND rather than any
            // visible level.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Returns the board name from Build.BOARD.
     */
    public static String getDeviceBoand() {
        return Build.BOARD;
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Gives whatever the telephony manager reports, which can be null on devices without
            // telephony.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 无READ_PHONE_STATE权限，或Android 10以上不再开放IMEI
            return "";
        }
    }

    private static long totalSize(String path) {
        StatFs stat = new StatFs(path);
        // Size in bytes is the block count times the block size, both longs. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, which is beyond int range.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    private static long availableSize(String path) {
        StatFs stat = new StatFs(path);
        // Counts only the blocks available to apps, which can be fewer than the free blocks.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static boolean sdCardMounted() {
        // Only the fully mounted state passes; read-only media does not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getTotalInternalMemorySize() {
        return totalSize(Environment.getDataDirectory().getPath());
    }

    public static long getAvailableInternalMemorySize() {
        return availableSize(Environment.getDataDirectory().getPath());
    }

    public static long getTotalSDCardMemorySize() {
        // Reports 0 instead of querying a path whose storage is not mounted.
        return sdCardMounted() ? totalSize(Environment.getExternalStorageDirectory().getPath()) : 0;
    }

    public static long getAvailableSDCardMemorySize() {
        return sdCardMounted() ? availableSize(Environment.getExternalStorageDirectory().getPath()) : 0;
    }

    public static int getDevicesWidth(Context context) {
        // Taken from the current display metrics, so width and height swap when the orientation
        // changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDevicesHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static ActivityManager.MemoryInfo getRAMInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and a fresh object per call keeps the
        // results independent.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
