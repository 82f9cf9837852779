package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token: uid, token, refresh token, expiry (ms since the
 * epoch) and phone number, read from the bundle that the Weibo app answers with.
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;
    private String phoneNum = "";

    public Oauth2AccessToken() {
    }

    public Oauth2AccessToken(Bundle bundle) {
        uid = bundle.getString("uid", "");
        token = bundle.getString("access_token", "");
        refreshToken = bundle.getString("refresh_token", "");
        expiresTime = System.currentTimeMillis() + bundle.getLong("expires_in") * 1000;
        phoneNum = bundle.getString("phone_num", "");
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
