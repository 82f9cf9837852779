package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's token store: keeps the token in SharedPreferences. Weibo's
 * server can't be had here, so a refresh is refused with a WeiboException.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES = "weibo_access_token";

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

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static void refreshToken(String appKey, Context context, RequestListener listener) {
        listener.onWeiboException(new WeiboException("no Weibo server to refresh "
                + preferences(context).getString("refresh_token", "")));
    }
}
