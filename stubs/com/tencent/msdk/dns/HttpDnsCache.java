package com.tencent.msdk.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for MSDK's HttpDNS cache: its receiver only logs each connectivity change.
 */
public class HttpDnsCache {
    public static class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("HttpDnsCache", "connectivity changed");
        }
    }
}
