/*
 * Login-flow tests built on SdkTestBase's started helper, local server, page launching, page
 * bridge and awaitEvent. Each test calls the YwSDK singleton and waits for the matching Notify
 * event, checking its code and message. Codes 2003, 2004 and 2005 mark successful login, logout
 * and relogin; 4003, 4004 and 4005 mark their failures.
 */
package com.raldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.raldaza.sdk.dangbei.YwSDKHelperDangBei;
import com.raldaza.sdk.utils.YwSPUtil;

import org.junit.Test;

public class LoginTest extends SdkTestBase {

    @Test
    public void ottLoginOpensTheLoginPageAndKeepsItsUser() {
        YwSDKHelper helper = startSdk();
        // Starting the SDK yields a visitor user, whose code must differ from the one seen after
        // login.
        String visitor = helper.ywUserInfo.getUserCode();
        YwSDK.getSingle().ottLogin();
        YwSDKYuWenActivity page = launch(YwSDKYuWenActivity.class).get();
        // The login page must load the URL from the helper's ywWebLogin config entry.
        assertEquals(helper.config.get("ywWebLogin"), pageUrl(page));
        // The bridge hands back the user that the local server logged in, as a login page would.
        bridge(page).loginResult(server.logIn("玩家"));
        YwSDKEvent event = awaitEvent("NotifyLogin");
        assertEquals(2003, event.code);
        // After login the user is no longer a visitor, and its code is saved under "userCode" in
        // the SDK preferences.
        assertEquals("0", helper.ywUserInfo.getIsVisitor());
        assertNotEquals(visitor, helper.ywUserInfo.getUserCode());
        assertEquals(helper.ywUserInfo.getUserCode(), YwSPUtil.getString("userCode", ""));
        // A successful login closes the page.
        assertTrue(page.isFinishing());
        YwSDK.getSingle().ottLogin(); // already logged in
        assertEquals(2003, awaitEvent("NotifyLogin").code);
    }

    @Test
    public void ottReLoginAsksTheServer() {
        startSdk();
        logIn();
        YwSDK.getSingle().ottReLogin();
        // Relogin of a logged-in user must succeed with 2005.
        assertEquals(2005, awaitEvent("NotifyRelogin").code);
    }

    @Test
    public void ottLogoutMakesTheUserAVisitorAgain() {
        YwSDKHelper helper = startSdk();
        logIn();
        YwSDK.getSingle().ottLogout();
        assertEquals(2004, awaitEvent("NotifyLogout").code);
        assertEquals("1", helper.ywUserInfo.getIsVisitor());
        // Logout stores an empty userCode rather than removing the key, since the default "x" must
        // not come back.
        assertEquals("", YwSPUtil.getString("userCode", "x"));
    }

    @Test
    public void failurePaths() throws Exception {
        YwSDK.getSingle().ottReLogin(); // no user yet
        YwSDKEvent event = awaitEvent("NotifyRelogin");
        assertEquals(4005, event.code);
        // With no user at all, relogin fails with the empty-user message.
        assertTrue(event.data.contains("空用户，非法请求。"));
        YwSDK.getSingle().ottLogout();
        // Logout with no user gives the same message as logout of a visitor.
        assertTrue(awaitEvent("NotifyLogout").data.contains("游客用户，无法登出。"));

        YwSDKHelper helper = startSdk(); // a visitor
        YwSDK.getSingle().ottLogout();
        event = awaitEvent("NotifyLogout");
        assertEquals(4004, event.code);
        assertTrue(event.data.contains("游客用户，无法登出。"));
        YwSDK.getSingle().ottReLogin();
        event = awaitEvent("NotifyRelogin");
        assertEquals(4005, event.code);
        assertTrue(event.data.contains("用户未登录")); // the server's msg
        helper.ywWebLoginResult("relogin", "null"); // a relogin page handing back no user
        assertEquals(4005, awaitEvent("NotifyRelogin").code);

        YwSDK.getSingle().ottLogin();
        // Closing the page through the bridge counts as cancellation: 4003 with a cancel message.
        bridge(launch(YwSDKYuWenActivity.class).get()).closePage();
        event = awaitEvent("NotifyLogin");
        assertEquals(4003, event.code);
        assertTrue(event.data.contains("用户取消"));
        YwSDK.getSingle().ottLogin();
        // The back key on the login page is expected to give the same 4003 result.
        launch(YwSDKYuWenActivity.class).get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4003, awaitEvent("NotifyLogin").code);

        // With the loginResult config set to "no", login fails with 4003 and a failure message
        // without the test opening a page. The entry is set back to "yes" so the later logIn
        // works.
        helper.config.put("loginResult", "no");
        YwSDK.getSingle().ottLogin();
        event = awaitEvent("NotifyLogin");
        assertEquals(4003, event.code);
        assertTrue(event.data.contains("登录失败"));
        helper.config.put("loginResult", "yes");

        logIn();
        // Stopping the server makes the logout request fail with 4004 and the network message.
        server.stop();
        YwSDK.getSingle().ottLogout();
        event = awaitEvent("NotifyLogout");
        assertEquals(4004, event.code);
        assertTrue(event.data.contains("网络不稳定，请稍候重试。"));
    }

    @Test
    public void dangBeiHelperLogsInAndOutTheSameWay() throws Exception {
        startSdk();
        // useHelper swaps in the YwSDKHelperDangBei helper, and the same codes and visitor flags
        // are expected from it.
        YwSDKHelperDangBei dangBei = useHelper(new YwSDKHelperDangBei());
        YwSDK.getSingle().ottLogin();
        bridge(launch(YwSDKYuWenActivity.class).get()).closePage();
        assertEquals(4003, awaitEvent("NotifyLogin").code);
        logIn();
        assertEquals("0", dangBei.ywUserInfo.getIsVisitor());
        YwSDK.getSingle().ottLogout();
        assertEquals(2004, awaitEvent("NotifyLogout").code);
        assertEquals("1", dangBei.ywUserInfo.getIsVisitor());
    }
}
