package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK's access token: uid, token, refresh token, expiry (ms since the
 * epoch) and phone number, read from the bundle that the Weibo app answers with, from the JSON
 * of a token refresh, or from the token store.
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
        this(bundle.getString("uid", ""), bundle.getString("access_token", ""), bundle.getString("refresh_token", ""),
                expiresAt(bundle.getLong("expires_in")), bundle.getString("phone_num", ""));
    }

    Oauth2AccessToken(String uid, String token, String refreshToken, long expiresTime, String phoneNum) {
        this.uid = uid;
        this.token = token;
        this.refreshToken = refreshToken;
        this.expiresTime = expiresTime;
        this.phoneNum = phoneNum;
    }

    /** Reads uid, access_token, refresh_token, expires_in (seconds) and phone_num; empty on bad JSON. */
    public static Oauth2AccessToken parseAccessToken(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new Oauth2AccessToken(object.optString("uid"), object.optString("access_token"),
                    object.optString("refresh_token"),
                    expiresAt(object.optLong("expires_in")),
                    object.optString("phone_num"));
        } catch (JSONException e) {
            return new Oauth2AccessToken();
        }
    }

    private static long expiresAt(long expiresInSeconds) {
        return System.currentTimeMillis() + expiresInSeconds * 1000;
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
