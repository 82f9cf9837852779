/*
 * Checks YwSDK's start-up, user fetch, heartbeat, update prompt, open push and home-key reload,
 * plus YwSDKTool's converters and validators, against the local server from SdkTestBase. The app's
 * init registers the permission receiver and sets the helper named in the config. startSdk
 * completes the permission step, after which the helper fetches and saves the user. Several tests
 * count lines under the YwSDK log tag through ShadowLog to tell that work on another thread has
 * run, and requestsTo counts the requests the server got on one configured path.
 */
package com.raldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldaza.sdk.utils.YwSPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

public class SdkTest extends SdkTestBase {

    /**
     * Takes the path of the configured URL and adds a space, so a longer path that shares the same
     * start is not counted.
     */
    private long requestsTo(String key) {
        String path = java.net.URI.create(helper().config.get(key)).getPath() + " ";
        return server.received.stream().filter(r -> r.startsWith(path)).count();
    }

    @Test
    public void appStartInitsTheConfiguredHelperWhichFetchesAndSavesTheUser() {
        // The helper and the permission receiver exist before startSdk. The user only arrives
        // after permissions are granted.
        assertTrue(helper() instanceof YwSDKHelperZGYW);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(YwSDKConstDefine.Action.PERMISSION_ACTION)));
        YwSDKHelper helper = startSdk();
        // The first user is a visitor, and its code is also written to the SP store under
        // userCode.
        assertEquals("1", helper.ywUserInfo.getIsVisitor());
        assertEquals(helper.ywUserInfo.getUserCode(), YwSPUtil.getString("userCode", ""));
    }

    @Test
    public void damagedConfigIsLoggedAndInitCanRunAgain() throws Exception {
        // Destroys the SDK and drops its singletons so init runs on a fresh YwSDK.
        YwSDK.getSingle().destorySDK();
        resetSingletons();
        YwSDK.getSingle().init(new Application()); // its assets can't be read
        // A failed config read is only logged and leaves no helper. A later init with the real app
        // still sets YwSDKHelperZGYW.
        assertTrue(ShadowLog.getLogsForTag("YwSDK").stream().anyMatch(l -> l.msg.equals("config file clazz is null")));
        assertNull(helper());
        YwSDK.getSingle().init(app);
        assertTrue(helper() instanceof YwSDKHelperZGYW);
    }

    @Test
    public void getOttUserSendsTheUser() throws Exception {
        YwSDKHelper helper = startSdk();
        YwSDK.getSingle().getOttUser();
        YwSDKEvent event = awaitEvent("NotifyGetUser");
        assertEquals(2002, event.code);
        JSONObject data = new JSONObject(event.data);
        assertEquals(helper.ywUserInfo.getUserCode(), data.getString("userCode"));
        assertEquals(helper.ywUserInfo.getToken(), data.getString("token"));
        assertEquals(helper.ywUserInfo.getNickName(), data.getString("nickName"));
        assertFalse(data.getString("deviceCode").isEmpty());
    }

    @Test
    public void getOttUserWithTheServerDownFails() {
        server.stop();
        // Permissions are granted directly, without startSdk's screen, so the failure comes only
        // from the stopped server.
        shadowOf(app).grantPermissions(YwSDKConstDefine.mPermissions);
        YwSDK.getSingle().getOttUser();
        YwSDKEvent event = awaitEvent("NotifyGetUser");
        assertEquals(4002, event.code);
        assertTrue(event.data.contains("网络不稳定"));
    }

    @Test
    public void heartbeatRepeatsAtTheServersIntervalUntilDestroyed() throws Exception {
        YwSDKHelper helper = startSdk();
        // The interval in seconds comes from the server's flushDeviceUserTime in the user reply.
        Duration interval = Duration.ofSeconds(helper.ywUserInfo.getFlushDeviceUserTime());
        for (int beat = 1; beat <= 2; beat++) {
            // Each interval on the main looper's clock sends one beat. The await checks both the
            // request count and the log count, so the next beat does not start before this answer
            // is handled.
            shadowOf(Looper.getMainLooper()).idleFor(interval);
            final int beats = beat;
            await(() -> requestsTo("heartBeatPath") == beats && logged("defaultTime: ") == beats); // answer handled
        }
        shadowOf(Looper.getMainLooper()).idleFor(interval); // a third beat, answered after destorySDK
        // destorySDK clears the user and unregisters the permission receiver, while the third beat
        // already sent still reaches the server.
        YwSDK.getSingle().destorySDK();
        assertNull(helper.ywUserInfo);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(YwSDKConstDefine.Action.PERMISSION_ACTION)));
        await(() -> requestsTo("heartBeatPath") == 3);
        // The sleeps let the background threads finish. Three more intervals pass and the count
        // stays at 3, so no beat runs after destroy, even once the late answer has come back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(interval.multipliedBy(3));
        Thread.sleep(300);
        assertEquals(3, requestsTo("heartBeatPath"));
    }

    @Test
    public void updateDownloadsChecksTheMd5AndInstallsOnConfirm() throws Exception {
        File apk = new File(app.getCacheDir(), "new.apk");
        // Rewrites the file until its MD5 hex starts with 0, so the digest compared below has a
        // leading zero.
        for (int i = 0; !YwSDKTool.getFileMd5(apk.getPath()).startsWith("0"); i++) {
            Files.write(apk.toPath(), ("apk " + i).getBytes(StandardCharsets.UTF_8)); // a leading zero
        }
        server.offerApk(apk, "新版本：修复问题", false);
        // An activity in front gives the update dialog a window. The assertSame below checks that
        // the dialog's context wraps this activity and not the application.
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        startSdk();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) shadowOf(dialog).getView();
        assertEquals("新版本：修复问题", message.getText().toString());
        assertSame(front, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // Confirming starts an ACTION_VIEW install intent for the package, whose file name is the
        // apk's MD5 plus .apk.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith(YwSDKTool.getFileMd5(apk.getPath()) + ".apk"));
    }

    @Test
    public void openIsPushedWithTheUsersCode() {
        YwSDKHelper helper = startSdk();
        // The first push the server gets after start-up is the open operation, and it names the
        // current user.
        await(() -> !server.pushes.isEmpty());
        assertTrue(server.pushes.get(0).contains("\"operationCode\":\"open\""));
        assertTrue(server.pushes.get(0).contains(helper.ywUserInfo.getUserCode()));
    }

    @Test
    public void closingSystemDialogsReloadsWhenBackInFront() {
        startSdk();
        // A homekey close-dialogs broadcast does not reload at once. The reload runs after a delay
        // of more than zero and at most 5 s on the main looper.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, logged("reloadData"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, logged("reloadData"));
    }

    /**
     * Counts YwSDK log lines that start with the prefix. Tests use it as a sign that a step on
     * another thread has run.
     */
    private static long logged(String start) {
        return ShadowLog.getLogsForTag("YwSDK").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void toolRules() throws Exception {
        // fenToYuan divides by 100 with two decimals: 1234 gives "12.34" and 5 gives "0.05".
        assertEquals("12.34", YwSDKTool.fenToYuan(1234));
        assertEquals("0.05", YwSDKTool.fenToYuan(5));
        // yuanToFen returns whole fen: 12.345 gives "1234". The values in the list give just under
        // a whole number when multiplied by 100 in double (0.29 * 100 is 28.999…), and must still
        // give 29, 57, 113 and 1999.
        assertEquals("1234", YwSDKTool.yuanToFen(12.345));
        double[] yuan = {0.29, 0.57, 1.13, 19.99};
        String[] fen = {"29", "57", "113", "1999"};
        for (int i = 0; i < yuan.length; i++) {
            assertEquals(fen[i], YwSDKTool.yuanToFen(yuan[i]));
        }
        // md5Encrypt returns lower-case hex, here the well-known digest of "abc", and null in
        // gives null out. getFileMd5 gives the same for a file holding "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YwSDKTool.md5Encrypt("abc"));
        assertNull(YwSDKTool.md5Encrypt(null));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", YwSDKTool.getFileMd5(file.getPath()));
        // isPhoneLegal wants 11 digits with an accepted prefix: 138 passes and 154 fails. Ten
        // digits fail, and so do letters, spaces or commas inside.
        assertTrue(YwSDKTool.isPhoneLegal("13812345678"));
        assertFalse(YwSDKTool.isPhoneLegal("15412345678"));
        assertFalse(YwSDKTool.isPhoneLegal("1381234567"));
        for (String phone : new String[]{"15a12345678", "15 12345678", "18,12345678"}) {
            assertFalse(phone, YwSDKTool.isPhoneLegal(phone));
        }
        // isIdCardNum takes 18 characters ending in a digit or X, or 15 digits; any other final
        // letter fails. isNumberOrText accepts "#" but not "##" or "a".
        assertTrue(YwSDKTool.isIdCardNum("11010519491231002X"));
        assertTrue(YwSDKTool.isIdCardNum("110105491231002"));
        assertFalse(YwSDKTool.isIdCardNum("11010519491231002A"));
        assertTrue(YwSDKTool.isNumberOrText("#"));
        assertFalse(YwSDKTool.isNumberOrText("##"));
        assertFalse(YwSDKTool.isNumberOrText("a"));

        // checkPayInfo reports only the first problem, in a fixed order: price, goodsCode,
        // goodsName, goodsSummary, NotifyUrl, tradeNo. null means the order passed.
        YwSDKPayInfo pay = new YwSDKPayInfo();
        assertEquals("payinfo is null", YwSDKTool.checkPayInfo(null));
        assertEquals("price min 1", YwSDKTool.checkPayInfo(pay));
        pay.setPrice(1);
        assertEquals("goodsCode is not empty", YwSDKTool.checkPayInfo(pay));
        pay.setGoodsCode("1001");
        assertEquals("goodsName is not empty", YwSDKTool.checkPayInfo(pay));
        pay.setGoodsName("金币");
        assertEquals("goodsSummary is not empty", YwSDKTool.checkPayInfo(pay));
        pay.setGoodsSummary("100金币");
        assertEquals("NotifyUrl is not empty", YwSDKTool.checkPayInfo(pay));
        pay.setNotifyUrl("http://127.0.0.1/notify");
        assertEquals("tradeNo is not empty", YwSDKTool.checkPayInfo(pay));
        pay.setTradeNo("T1");
        assertNull(YwSDKTool.checkPayInfo(pay));

        // The copy keeps the helper's config untouched. A blank payName is reported as PAY_NAME,
        // the removed heartBeatPath never appears in these messages, and a blank channelName is
        // reported ahead of payName.
        HashMap<String, String> config = new HashMap<>(helper().config);
        assertNull(YwSDKTool.checkSDKConfig(config));
        config.put("payName", "");
        config.remove("heartBeatPath");
        assertEquals("config file PAY_NAME is damage", YwSDKTool.checkSDKConfig(config));
        config.put("channelName", "");
        assertEquals("config file channelName is damage", YwSDKTool.checkSDKConfig(config));

        // With permissions granted, the public parameters include device fields such as iMEI.
        // channelName comes from the config and sdkVersion is "13".
        shadowOf(app).grantPermissions(YwSDKConstDefine.mPermissions);
        HashMap<String, String> parameters = YwSDKTool.getPublicParameterList();
        for (String key : new String[]{"versionCode", "versionName", "sdkVersion", "deviceCode", "channelName",
                "packageName", "androidSdkVersion", "iMEI", "romTotal", "sdCardTotal", "deviceWidth", "ramTotal"}) {
            assertTrue(key, parameters.containsKey(key));
        }
        assertEquals("ywtv", parameters.get("channelName"));
        assertEquals("13", parameters.get("sdkVersion"));
    }
}
