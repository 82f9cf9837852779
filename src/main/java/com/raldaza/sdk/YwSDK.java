/*
 * Exposes the SDK's public entry points through the getSingle singleton. init reads the asset
 * config, checks it, opens the preference store and picks a YwSDKHelper: either the debug
 * implementation or a class named in the config, created by reflection. Each public operation is
 * forwarded to that helper and silently skipped while none exists. The helper's events come back
 * through the private callback to whatever listener is set at that moment.
 */
package com.raldaza.sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.PmUtil;
import com.raldaza.sdk.utils.YwLogged;
import com.raldaza.sdk.utils.YwSPUtil;

import java.util.HashMap;

/**
 * sdk对外接口
 */
public class YwSDK {
    private Application appContext;
    private YwSDKHelper sdkHelper;
    private YwSDKEventListener sdkListener; //外部回调接口
    private boolean isInit;
    private static YwSDK ywSDK;
    public final static int sdkVersion = 13;

    public static YwSDK getSingle() {
        // Lazy creation is synchronized on the class, so concurrent first calls share one
        // instance.
        synchronized (YwSDK.class) {
            if (ywSDK == null) {
                ywSDK = new YwSDK();
            }
        }
        return ywSDK;
    }

    public void setAppContext(Application appContext) {
        // A null argument leaves the current context unchanged.
        if (appContext != null) {
            this.appContext = appContext;
        }
    }

    public Application getAppContext() {
        return appContext;
    }

    public void setSdkListener(YwSDKEventListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public YwSDKEventListener getSdkListener() {
        return this.sdkListener;
    }


    public void init(@NonNull Application application) {
        YwLogged.d("ywsdk init");
        // Once init has succeeded, later calls return at once. A failed init leaves isInit false,
        // so init can be called again.
        if (isInit) {
            return;
        }
        appContext = application;
        try {
            String configContent = YwSDKTool.getAssetsContent(application, YwSDKConstDefine.CONFIG_PATH);
            HashMap<String, String> config = ConfigUtil.jsonToMap(configContent);
            String errorMsg = YwSDKTool.checkSDKConfig(config);
            // A non-null message from checkSDKConfig means the config is rejected; the message is
            // only logged and no helper is made.
            if (errorMsg != null) {
                YwLogged.e("" + errorMsg);
            } else {
                // The store name joins YwSDK, sdkVersion and the app's version name (YwSDK13
                // followed by the version name), so the name changes with each app version.
                YwSPUtil.init(application, "YwSDK" + sdkVersion + PmUtil.getVersionName(application));
                String isDebug = config.get("isDebug");
                // Only the exact string yes selects the debug helper. Otherwise the clazz entry
                // must name a YwSDKHelper with a no-argument constructor, as newInstance needs.
                if (isDebug != null && "yes".equals(isDebug)) {
                    sdkHelper = new YwSDKHelperZGYW();
                } else {
                    Class<?> clazz = Class.forName(config.get(YwSDKConstDefine.Config.CLAZZ));
                    if (clazz == null) {
                        YwLogged.e("sdk implement is null");
                        return;
                    }
                    sdkHelper = (YwSDKHelper) clazz.newInstance();
                }
                // The helper is handed the forwarding callback before isInit is set.
                sdkHelper.setCallback(callback);
                isInit = true;
            }
        } catch (Exception e) {
            YwLogged.d("ywsdk init fail");
            e.printStackTrace();
        }
    }


    /**
     * 获取用户信息
     */
    public void getOttUser() {
        if (sdkHelper != null) {
            sdkHelper.getOttUser();
        }
    }

    /**
     * 支付
     *
     * @param ywSDKPayInfo
     */
    public void ywPay(YwSDKPayInfo ywSDKPayInfo) {
        if (sdkHelper != null) {
            sdkHelper.ywPay(ywSDKPayInfo);
        }
    }

    /**
     * 打开登陆页面
     */
    public void ottLogin() {
        if (sdkHelper != null) {
            sdkHelper.ottLogin();
        }
    }

    /**
     * 重新登录
     */
    public void ottReLogin() {
        if (sdkHelper != null) {
            sdkHelper.ottReLogin();
        }
    }

    /**
     * 排队等待
     */
    public void ottQueuedWait() {
        if (sdkHelper != null) {
            sdkHelper.ottQueuedWait();
        }
    }

    /**
     * 退出登陆
     */
    public void ottLogout() {
        if (sdkHelper != null) {
            sdkHelper.ottLogout();
        }
    }

    public void destorySDK() {
        if (sdkHelper != null) {
            sdkHelper.destorySDK();
        }
    }


    /**
     * sdk helper 与ui绑定的回调监听器 真正的透传到cp侧
     */
    private InsiderCallback callback = new InsiderCallback() {
        @Override
        public void onEvent(YwSDKEvent ywSDKEvent) {
            // The listener is read at event time, so one set after init still receives events, and
            // events arriving with no listener are dropped.
            if (sdkListener != null) {
                sdkListener.onEvent(ywSDKEvent);
            }
        }
    };
}
