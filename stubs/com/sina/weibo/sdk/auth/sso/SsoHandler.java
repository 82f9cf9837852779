package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Stand-in for the Weibo SDK's single sign-on (a sign-in service): authorize starts the Weibo
 * app for a result, and authorizeCallBack hands that result to the listener: RESULT_OK with a
 * token, or with "error_code" and "error", or a cancel.
 */
public class SsoHandler {
    public static final int REQUEST_CODE = 0x5745;
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent().setClassName(WbShareHandler.WEIBO_PACKAGE, WbShareHandler.WEIBO_PACKAGE + ".SSOActivity");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.cancel();
        } else if (extras.containsKey("error_code")) {
            listener.onFailure(new WbConnectErrorMessage(extras.getString("error_code"), extras.getString("error")));
        } else {
            listener.onSuccess(new Oauth2AccessToken(extras));
        }
    }
}
