/*
 * Tests QianFuGame, the activity that Unity talks to, with System.out captured in printed, because
 * the tests read what is sent to Unity as printed lines such as "UnitySendMessage
 * Boot.YwSdkUnityMessage: …". startGame builds a fresh activity before each test and restoreOut
 * puts the real stream back. awaitUnity polls the captured text through SdkTestBase.await. The
 * tests cover forwarding of YwSDK events, Weibo login, token refresh and sharing through activity
 * results, the clipboard, media-scan broadcasts, the HttpDns receiver, and start-up of the second
 * activity and WXEntryActivity.
 */
package com.tencent.tig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.raldaza.sdk.SdkTestBase;
import com.raldaza.sdk.YwSDKYuWenActivity;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.msdk.dns.HttpDnsCache;
import com.tencent.tmgp.qianfu.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class QianFuGameTest extends SdkTestBase {
    /**
     * The buffer grows for the whole test, so checks use contains and can match text printed by
     * earlier steps.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private QianFuGame game;

    @Before
    public void startGame() {
        // System.out is swapped before the activity is built, so output during its setup is
        // captured too.
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
        game = Robolectric.buildActivity(QianFuGame.class).setup().get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Decodes as UTF-8 so the Chinese messages compare correctly.
     */
    private String unity() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    private void awaitUnity(String text) {
        await(() -> unity().contains(text));
    }

    /**
     * Takes the next activity started for a result and checks that it targets the Weibo package,
     * by its component when one is set and otherwise by its package.
     */
    private ShadowActivity.IntentForResult weibo() {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(WbShareHandler.WEIBO_PACKAGE, started.intent.getComponent() == null
                ? started.intent.getPackage() : started.intent.getComponent().getPackageName());
        return started;
    }

    @Test
    public void ywSdkBridgeSendsEveryEventToUnity() {
        // setup sets UnityPlayer.currentActivity to the new activity and fills appInfo.
        assertSame(game, UnityPlayer.currentActivity);
        assertNotNull(game.appInfo);
        game.InitYwSdk();
        startSdk();
        game.GetOttUser();
        awaitUnity("UnitySendMessage Boot.YwSdkUnityMessage: {\"type\":\"NotifyGetUser\"");
        assertTrue(unity().contains("\"code\":2002}"));
        // The arguments carry the same values as PayTest.payInfo plus a false flag. The user is
        // still a visitor, so the refusal arrives as 4001.
        game.YwPay(600, 1001, 1, "金币", "一百金币", "http://127.0.0.1:18931/notify", "T1", false);
        awaitUnity("游客用户，无法支付。");
        assertTrue(unity().contains("\"type\":\"NotifyPayResult\""));
        assertTrue(unity().contains("\"code\":4001}"));
        // Logout sends 4004 and relogin 4005, while OttLogin opens YwSDKYuWenActivity.
        game.OttLogout();
        awaitUnity("\"code\":4004}");
        game.OttReLogin();
        awaitUnity("\"code\":4005}");
        game.OttLogin();
        assertEquals(YwSDKYuWenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weiboLogin() throws Exception {
        game.WeiboAuth();
        // The result extras become the stored token, and a successful login sends loginSuccess
        // with empty content.
        shadowOf(game).receiveResult(weibo().intent, Activity.RESULT_OK, new Intent().putExtra("uid", "u1")
                .putExtra("access_token", "tok").putExtra("refresh_token", "ref").putExtra("expires_in", 3600L));
        assertTrue(unity().contains("Boot.WeiboUnityMessage: {\"id\":\"loginSuccess\",\"content\":\"\"}"));
        JSONObject token = new JSONObject(game.GetWeiboAccessToken());
        assertEquals("u1", token.getString("mUid"));
        assertEquals("tok", token.getString("mAccessToken"));
        assertEquals("ref", token.getString("mRefreshToken"));
        // expires_in 3600 ends up as an absolute expiry time later than now.
        assertTrue(token.getLong("mExpiresTime") > System.currentTimeMillis());
        // The token is saved in the weibo_access_token preferences, so a newly built QianFuGame
        // reads back the same JSON.
        assertEquals("tok", app.getSharedPreferences("weibo_access_token", 0).getString("access_token", null));
        QianFuGame restarted = Robolectric.buildActivity(QianFuGame.class).setup().get();
        assertEquals(token.toString(), restarted.GetWeiboAccessToken());
        // RefreshToken replaces the access token and extends the expiry, keeps uid and refresh
        // token, and saves the new token.
        game.RefreshToken();
        JSONObject refreshed = new JSONObject(game.GetWeiboAccessToken());
        assertNotEquals("tok", refreshed.getString("mAccessToken"));
        assertEquals("u1", refreshed.getString("mUid"));
        assertEquals("ref", refreshed.getString("mRefreshToken"));
        assertTrue(refreshed.getLong("mExpiresTime") > token.getLong("mExpiresTime"));
        assertEquals(refreshed.getString("mAccessToken"), app.getSharedPreferences("weibo_access_token", 0).getString("access_token", null));

        game.WeiboAuth();
        // A cancelled result sends loginCancel. An error result with RESULT_OK sends loginFail,
        // whose content is itself a JSON string with errCode and errContent.
        shadowOf(game).receiveResult(weibo().intent, Activity.RESULT_CANCELED, null);
        assertTrue(unity().contains("{\"id\":\"loginCancel\""));
        game.WeiboAuth();
        shadowOf(game).receiveResult(weibo().intent, Activity.RESULT_OK,
                new Intent().putExtra("error_code", "21327").putExtra("error", "expired_token"));
        // Cuts the captured text at the loginFail message and parses the rest of that line as
        // JSON.
        JSONObject fail = new JSONObject(unity().substring(unity().indexOf("{\"id\":\"loginFail\"")).split("\n")[0]);
        JSONObject error = new JSONObject(fail.getString("content"));
        assertEquals("21327", error.getString("errCode"));
        assertEquals("expired_token", error.getString("errContent"));

        // WeiboLogOut sends logout, leaves an empty access token and removes it from the
        // preferences.
        game.WeiboLogOut();
        assertTrue(unity().contains("{\"id\":\"logout\""));
        assertEquals("", new JSONObject(game.GetWeiboAccessToken()).getString("mAccessToken"));
        assertNull(app.getSharedPreferences("weibo_access_token", 0).getString("access_token", null));
    }

    @Test
    public void weiboShare() throws Exception {
        // A 4x4 PNG on disk is enough for the share calls to attach an image.
        File photo = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).clearNextStartedActivities(); // the SDK's permission screen
        // With 3 as the first argument nothing is started; with 10 the share starts with the image
        // attached.
        game.ShareToWeibo(3, photo.getPath());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        game.ShareToWeibo(10, photo.getPath());
        assertNotNull(weibo().intent.getParcelableExtra("image"));
        // Without the Weibo package installed, ShareToWeiboWithUrl returns false. After
        // installPackage it returns true.
        assertFalse(game.ShareToWeiboWithUrl(10, "标题", "内容", "http://127.0.0.1/a", "", photo.getPath()));

        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = WbShareHandler.WEIBO_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weiboApp);
        // RESP_CODE 0, 1 and 2 map, in order, to shareSuccess, shareCancel and shareFail.
        String[] results = {"shareSuccess", "shareCancel", "shareFail"};
        for (int code = 0; code < results.length; code++) {
            assertTrue(game.ShareToWeiboWithUrl(10, "标题", "内容", "http://127.0.0.1/a", "", photo.getPath()));
            ShadowActivity.IntentForResult share = weibo();
            // The text extra joins title, content and URL with single spaces.
            assertEquals("标题 内容 http://127.0.0.1/a", share.intent.getStringExtra(Intent.EXTRA_TEXT));
            assertNotNull(share.intent.getParcelableExtra("image"));
            shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent().putExtra(WbShareHandler.RESP_CODE, code));
            assertTrue(unity().contains("{\"id\":\"" + results[code] + "\""));
        }
    }

    @Test
    public void clipboardCopiesAndReadsBack() throws Exception {
        // Before any copy, getTextFromClipboard returns the string "null", not null.
        ClipboardTools tools = new ClipboardTools();
        assertEquals("null", tools.getTextFromClipboard());
        tools.copyTextToClipboard(game, "邀请码 ABC123");
        assertEquals("邀请码 ABC123", tools.getTextFromClipboard());
    }

    @Test
    public void photoRefreshInBothActivitiesAndHttpDnsListener() {
        // Both QianFuGame classes send a media-scanner broadcast for the file URI of the path they
        // are given.
        com.tencent.tmgp.qianfu.QianFuGame second = Robolectric.buildActivity(com.tencent.tmgp.qianfu.QianFuGame.class).setup().get();
        game.RefreshPhoto("/sdcard/DCIM/a.png");
        second.RefreshPhoto("/sdcard/DCIM/b.png");
        for (String name : new String[]{"a.png", "b.png"}) {
            assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                    && Uri.fromFile(new File("/sdcard/DCIM/" + name)).equals(i.getData())));
        }
        // InitHttpDNSListener registers HttpDnsCache's receiver for connectivity changes.
        game.InitHttpDNSListener();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof HttpDnsCache.ConnectivityChangeReceiver
                && w.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")));
    }

    @Test
    public void secondActivityAndWeChatEntryStart() {
        // The second activity also becomes UnityPlayer.currentActivity and fills appInfo, and
        // WXEntryActivity is still open after setup.
        com.tencent.tmgp.qianfu.QianFuGame second = Robolectric.buildActivity(com.tencent.tmgp.qianfu.QianFuGame.class).setup().get();
        assertSame(second, UnityPlayer.currentActivity);
        assertNotNull(second.appInfo);
        assertFalse(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
