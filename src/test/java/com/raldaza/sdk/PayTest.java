/*
 * Drives YwSDK.ywPay end to end under Robolectric against the local server from SdkTestBase,
 * checking which activity each payment path opens and which NotifyPayResult event comes back.
 * payInfo builds one complete order. payPage calls ywPay, waits until the SDK has asked Android
 * for an activity, then builds that YwSDKYuWenActivity so the test can reach the bridge on its
 * WebView. The tests depend on SdkTestBase's order of calls: startSdk must run first to consume
 * the permission screen that init opened, and logIn turns the visitor into a user the server
 * knows, because ywPay refuses a visitor.
 */
package com.raldaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.raldaza.sdk.dangbei.YwSDKDangBeiActivity;
import com.raldaza.sdk.dangbei.YwSDKHelperDangBei;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PayTest extends SdkTestBase {

    /**
     * Fills every field that YwSDKTool.checkPayInfo requires (price at least 1, goods code, name,
     * summary, notify URL and trade number), so callers only vary price and tradeNo. The price is
     * in fen: 600 shows up as "6.00" on the DangBei path.
     */
    static YwSDKPayInfo payInfo(int price, String tradeNo) {
        YwSDKPayInfo info = new YwSDKPayInfo();
        info.setPrice(price);
        info.setGoodsCode("1001");
        info.setGoodsCount(1);
        info.setGoodsName("金币");
        info.setGoodsSummary("一百金币");
        info.setNotifyUrl("http://127.0.0.1:18931/notify");
        info.setTradeNo(tradeNo);
        return info;
    }

    /**
     * The await is needed because ywPay reaches the activity start asynchronously. launch then
     * takes that started intent and builds the activity from it, so each call consumes one start
     * and needs its own ywPay.
     */
    private YwSDKYuWenActivity payPage(YwSDKPayInfo info) {
        YwSDK.getSingle().ywPay(info);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return launch(YwSDKYuWenActivity.class).get();
    }

    @Test
    public void ownWebPayOpensThePayPageWithTheOrder() throws Exception {
        YwSDKHelper helper = startSdk();
        logIn();
        YwSDKYuWenActivity page = payPage(payInfo(600, "T1"));
        // By the time the page is up, the server's push list holds a body with operationCode pay.
        assertTrue(server.pushes.stream().anyMatch(p -> p.contains("\"operationCode\":\"pay\"")));
        // With the config's payName at "0" (as getAppInfo reports below), the page loads the
        // ywWebPay URL from the helper's config.
        assertEquals(helper.config.get("ywWebPay"), pageUrl(page));
        YwSDKYuWenActivity.WebViewH5Click bridge = bridge(page);
        // The bridge is the object registered on the WebView as ywpay. getPayInfo returns the
        // order as JSON, including an orderNo that payInfo did not set; the page hands that
        // orderNo back to payNotify.
        JSONObject order = new JSONObject(bridge.getPayInfo());
        assertEquals("T1", order.getString("tradeNo"));
        assertEquals(600, order.getInt("price"));
        assertEquals("金币", order.getString("goodsName"));
        assertEquals("http://127.0.0.1:18931/notify", order.getString("notifyUrl"));
        String orderNo = order.getString("orderNo");
        JSONObject appInfo = new JSONObject(bridge.getAppInfo());
        assertEquals("QianFu", appInfo.getString("gameName"));
        assertEquals("0", appInfo.getString("payName"));
        assertEquals("ywtv", appInfo.getString("channelName"));
        assertEquals(helper.ywUserInfo.getUserCode(), appInfo.getString("userCode"));
        assertEquals(helper.ywUserInfo.getToken(), bridge.getToken());
        // Status "1" with the orderNo counts as paid. The event carries 2001, the caller's
        // tradeNo, the orderNo as ywTradeNo, and the price as the string "600".
        bridge.payNotify("1", orderNo, "");
        YwSDKEvent event = awaitEvent("NotifyPayResult");
        assertEquals(2001, event.code);
        JSONObject data = new JSONObject(event.data);
        assertEquals("T1", data.getString("tradeNo"));
        assertEquals(orderNo, data.getString("ywTradeNo"));
        assertEquals("600", data.getString("price"));

        // Status "0" is a failure: code 4001, with the page's message copied into the event data.
        bridge(payPage(payInfo(600, "T2"))).payNotify("0", "", "余额不足");
        event = awaitEvent("NotifyPayResult");
        assertEquals(4001, event.code);
        assertTrue(event.data.contains("余额不足"));
        // Pressing back on an open pay page also ends in a NotifyPayResult, whose data says the
        // user left the payment.
        payPage(payInfo(600, "T3")).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(awaitEvent("NotifyPayResult").data.contains("用户退出支付"));

        // An activation-code order loads ywWebExchange instead, and the last request the server
        // got carries payName "-1" rather than the config's value.
        YwSDKPayInfo activation = payInfo(600, "T4");
        activation.setUseActivationCode(true);
        assertEquals(helper.config.get("ywWebExchange"), pageUrl(payPage(activation)));
        assertTrue(server.received.get(server.received.size() - 1).contains("\"payName\":\"-1\""));

        helper.config.put("payName", "1"); // the channel's own pay
        // With payName switched, the page still reads the notify URL and the token; the steps
        // below show what the bridge returns once another site loads.
        page = payPage(payInfo(600, "T5"));
        assertEquals("http://127.0.0.1:18931/notify", new JSONObject(bridge(page).getPayInfo()).getString("notifyUrl"));
        assertEquals(helper.ywUserInfo.getToken(), bridge(page).getToken());
        WebView view = webView(page);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://example.com/pay.html", null); // an outside site
        // After the WebView starts loading example.com, getToken and getAppInfo both return null.
        assertNull(bridge(page).getToken());
        assertNull(bridge(page).getAppInfo());
    }

    @Test
    public void dangBeiPayTakesTheOrderToDangBei() throws Exception {
        startSdk();
        YwSDKHelperDangBei dangBei = useHelper(new YwSDKHelperDangBei());
        dangBei.config.put("payName", "1");
        logIn();
        // Round 0 lets the built DangBeiPayActivity answer. Round 1 sends a reply with back = 1
        // and the same order number.
        for (int back = 0; back <= 1; back++) {
            // Drops intents left from the previous round, so the await waits only for this round's
            // start.
            shadowOf(app).clearNextStartedActivities();
            YwSDK.getSingle().ywPay(payInfo(600, "D" + back));
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            YwSDKDangBeiActivity activity = launch(YwSDKDangBeiActivity.class).get();
            ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(DangBeiPayActivity.class.getName(), pay.intent.getComponent().getClassName());
            // 600 fen is sent as a yuan string: 600 / 100 gives "6.00".
            assertEquals("6.00", pay.intent.getStringExtra("Pprice"));
            assertEquals("1001", pay.intent.getStringExtra("PID"));
            assertEquals("金币", pay.intent.getStringExtra("Pname"));
            assertEquals("一百金币", pay.intent.getStringExtra("Pdesc"));
            String orderNo = pay.intent.getStringExtra("order");
            Intent result;
            if (back == 0) { // the billing stand-in answers unpaid
                // Built from the SDK's intent, the activity finishes right after setup, and its
                // result intent is what YwSDKDangBeiActivity receives in this round.
                Activity billing = Robolectric.buildActivity(DangBeiPayActivity.class, pay.intent).setup().get();
                assertTrue(billing.isFinishing());
                result = shadowOf(billing).getResultIntent();
            } else {
                result = new Intent().putExtra("back", 1).putExtra("Out_trade_no", orderNo);
            }
            // Both rounds pass RESULT_OK, so the extras in the result intent decide between 4001
            // and 2001, not the result code.
            shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, result);
            YwSDKEvent event = awaitEvent("NotifyPayResult");
            if (back == 0) {
                assertEquals(4001, event.code);
                assertTrue(event.data.contains("支付失败"));
            } else {
                assertEquals(2001, event.code);
                JSONObject data = new JSONObject(event.data);
                assertEquals("D1", data.getString("tradeNo"));
                assertEquals(orderNo, data.getString("ywTradeNo"));
                assertEquals("600", data.getString("price"));
            }
        }
    }

    @Test
    public void failurePaths() {
        YwSDK.getSingle().ywPay(payInfo(600, "F1")); // no user
        YwSDKEvent event = awaitEvent("NotifyPayResult");
        assertEquals(4001, event.code);
        assertTrue(event.data.contains("空用户，非法请求。"));
        // After startSdk the user is a visitor, which ywPay also refuses.
        YwSDKHelper helper = startSdk();
        YwSDK.getSingle().ywPay(payInfo(600, "F2"));
        assertTrue(awaitEvent("NotifyPayResult").data.contains("游客用户，无法支付。"));

        YwSDK.getSingle().ottLogin(); // a user that the server does not know
        // loginResult accepts user code X9 with isVisitor "0", so the SDK holds a logged-in user
        // that the server never issued.
        bridge(launch(YwSDKYuWenActivity.class).get()).loginResult("{\"userCode\":\"X9\",\"isVisitor\":\"0\",\"token\":\"t\"}");
        awaitEvent("NotifyLogin");
        YwSDKPayInfo bad = payInfo(600, "F3");
        // An empty goodsName fails checkPayInfo: code 5002, with the check's message and the
        // tradeNo F3 in the data.
        bad.setGoodsName("");
        YwSDK.getSingle().ywPay(bad);
        event = awaitEvent("NotifyPayResult");
        assertEquals(5002, event.code);
        assertTrue(event.data.contains("goodsName is not empty") && event.data.contains("F3"));
        // A valid order for X9 reaches the server, which rejects the user; its msg is passed on
        // under 4001.
        YwSDK.getSingle().ywPay(payInfo(600, "F4"));
        event = awaitEvent("NotifyPayResult");
        assertEquals(4001, event.code);
        assertTrue(event.data.contains("用户未登录")); // the server's msg
        // With the server stopped, the same kind of order ends in the network message instead.
        server.stop();
        YwSDK.getSingle().ywPay(payInfo(600, "F5"));
        assertTrue(awaitEvent("NotifyPayResult").data.contains("网络不稳定，请稍候重试。"));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        assertEquals("0", helper.ywUserInfo.getIsVisitor());
    }
}
