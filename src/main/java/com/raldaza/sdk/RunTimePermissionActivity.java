/*
 * Requests the permissions in YwSDKConstDefine.mPermissions as soon as it is created, then
 * broadcasts one boolean outcome and closes itself. It shows nothing of its own and lives only for
 * that one request.
 */
package com.raldaza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 运行时权限申请，结果以PermissionAction广播通知YwSDKHelper
 */
public class RunTimePermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(YwSDKConstDefine.mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false when the result array is empty, as when the request is interrupted, so an
        // empty answer never counts as granted.
        boolean result = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // One denied entry is enough to make the whole result false.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
        }
        Intent intent = new Intent(YwSDKConstDefine.Action.PERMISSION_ACTION);
        intent.putExtra(YwSDKConstDefine.RESULT, result);
        sendBroadcast(intent);
        // The activity ends whatever the outcome, right after the broadcast.
        finish();
    }
}
