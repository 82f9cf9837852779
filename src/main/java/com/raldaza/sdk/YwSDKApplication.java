/*
 * Initializes the YwSDK singleton when the app process creates its Application.
 */
package com.raldaza.sdk;

import android.app.Application;

/**
 * 初始化ywsdk
 */
public class YwSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YwSDK.getSingle().init(this);
    }

}
