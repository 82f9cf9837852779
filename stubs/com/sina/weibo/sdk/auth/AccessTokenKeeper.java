package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's token store: keeps the token in SharedPreferences. Weibo's
 * server (a sign-in service) is not rebuilt: a refresh with a stored refresh token answers a new
 * random access token for the stored uid, refresh token and phone number, valid for a day; with
 * none stored it is refused with a WeiboException.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES = "weibo_access_token";

    private static final long EXPIRES_IN_SECONDS = 24 * 60 * 60;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .putString("phone_num", token.getPhoneNum())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences preferences = preferences(context);
        return new Oauth2AccessToken(preferences.getString("uid", ""), preferences.getString("access_token", ""),
                preferences.getString("refresh_token", ""), preferences.getLong("expires_time", 0),
                preferences.getString("phone_num", ""));
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static void refreshToken(String appKey, Context context, RequestListener listener) {
        Oauth2AccessToken stored = readAccessToken(context);
        if (stored.getRefreshToken().isEmpty()) {
            listener.onWeiboException(new WeiboException("no refresh token stored"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("uid", stored.getUid())
                    .put("access_token", UUID.randomUUID().toString())
                    .put("refresh_token", stored.getRefreshToken())
                    .put("expires_in", EXPIRES_IN_SECONDS)
                    .put("phone_num", stored.getPhoneNum()).toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
