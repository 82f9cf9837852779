package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share handler (a sign-in and share service): shareMessage starts
 * the Weibo app with the text and image, and doResultIntent reads the app's answer, RESP_CODE
 * 0 (success), 1 (cancel) or another (fail).
 */
public class WbShareHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String RESP_CODE = "weibo_resp_code";
    public static final int REQUEST_CODE = 0x5753;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * clientOnly is ignored: the intent always targets the Weibo app, whereas the Weibo SDK, when
     * it is false, can fall back to sharing through a web page.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.image);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (!data.hasExtra(RESP_CODE)) {
            return;
        }
        int code = data.getIntExtra(RESP_CODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
