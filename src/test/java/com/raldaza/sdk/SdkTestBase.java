package com.raldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ywserver.YwServer;

/**
 * Starts the app under Robolectric (its application runs YwSDK.init) and the server stand-in,
 * collects the SDK's events, and resets the SDK's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Application app;
    protected YwServer server;
    protected final List<YwSDKEvent> events = new ArrayList<>();

    /** People ahead in the server's queue. */
    protected int queue() {
        return 0;
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new YwServer(YwSDKTool.getAssetsContent(app, YwSDKConstDefine.CONFIG_PATH), queue()).start();
        YwSDK.getSingle().setSdkListener(events::add);
    }

    @After
    public void resetSdk() throws Exception {
        server.stop();
        resetSingletons();
    }

    /** Drops YwSDK's and YwSDKEventManager's instances, so the next getSingle starts anew. */
    static void resetSingletons() throws IllegalAccessException {
        for (Class<?> singleton : new Class<?>[]{YwSDK.class, YwSDKEventManager.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** The permission screen that init opened, the user allowing; then the user from userPath. */
    protected YwSDKHelper startSdk() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RunTimePermissionActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(app).grantPermissions(YwSDKConstDefine.mPermissions);
        ActivityController<RunTimePermissionActivity> controller = Robolectric.buildActivity(RunTimePermissionActivity.class, intent).setup();
        controller.get().onRequestPermissionsResult(1, YwSDKConstDefine.mPermissions, new int[YwSDKConstDefine.mPermissions.length]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        YwSDKHelper helper = helper();
        await(() -> helper.ywUserInfo != null);
        return helper;
    }

    /** Android's part: starts the activity that the app asked for last. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    static WebView webView(YwSDKYuWenActivity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    static YwSDKYuWenActivity.WebViewH5Click bridge(YwSDKYuWenActivity page) {
        return (YwSDKYuWenActivity.WebViewH5Click) shadowOf(webView(page)).getJavascriptInterface("ywpay");
    }

    static String pageUrl(YwSDKYuWenActivity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** ottLogin from a visitor, and the login page handing the server's new user to loginResult. */
    protected YwSDKYuWenActivity logIn() {
        YwSDK.getSingle().ottLogin();
        YwSDKYuWenActivity page = launch(YwSDKYuWenActivity.class).get();
        bridge(page).loginResult(server.logIn("玩家"));
        assertEquals(2003, awaitEvent("NotifyLogin").code);
        return page;
    }

    private static Field sdkHelperField() throws NoSuchFieldException {
        Field field = YwSDK.class.getDeclaredField("sdkHelper");
        field.setAccessible(true);
        return field;
    }

    /**
     * Puts another helper behind YwSDK, the way init does with the class that clazz names, and
     * waits for the user that it fetches.
     */
    static <H extends YwSDKHelper> H useHelper(H helper) throws Exception {
        YwSDKHelper old = helper();
        helper.setCallback(old.callback);
        old.destorySDK();
        sdkHelperField().set(YwSDK.getSingle(), helper);
        await(() -> helper.ywUserInfo != null);
        return helper;
    }

    static YwSDKHelper helper() {
        try {
            return (YwSDKHelper) sdkHelperField().get(YwSDK.getSingle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the SDK's threads run until done holds, for 10 s at most. */
    protected static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for an event of that type, then takes the first one out of events. */
    protected YwSDKEvent awaitEvent(String type) {
        await(() -> events.stream().anyMatch(e -> type.equals(e.type)));
        YwSDKEvent event = events.stream().filter(e -> type.equals(e.type)).findFirst().get();
        events.remove(event);
        return event;
    }
}
