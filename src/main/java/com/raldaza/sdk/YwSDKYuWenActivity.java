/*
 * Shows a full-screen WebView and chooses its page from the yw_config.json asset: the login page
 * when the Intent has no payInfo extra, otherwise the pay page or, if the order uses an activation
 * code, the exchange page. Through a JavaScript object named "ywpay", the page can read the order,
 * app and device details and the auth token from the launching Intent. It also reports pay or
 * login outcomes back to native code. Pay outcomes go through sendMsg to the SDK event listener.
 * Login outcomes and page closes go out as "ywWebLoginAction" broadcasts carrying the Intent's
 * "type" extra, and each of these paths finishes the activity. The bridge methods that return data
 * or report results first check isOwnSite, which compares the host of the current page with the
 * host of the start page.
 */
package com.raldaza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.raldaza.sdk.YwSDKConstDefine.EventCode;
import com.raldaza.sdk.YwSDKConstDefine.EventType;
import com.raldaza.sdk.mode.YwNetOrder;
import com.raldaza.sdk.mode.YwUserInfo;
import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.EquipmentUtil;
import com.raldaza.sdk.utils.PmUtil;
import com.raldaza.sdk.utils.YwLogged;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 网页登录与支付
 *
 */

public class YwSDKYuWenActivity extends Activity {
    /**
     * Created in onCreate and released in onDestroy; onKeyDown checks it for null because it is
     * cleared there.
     */
    private WebView mWebView;
    /**
     * Key/value settings read from yw_config.json; supplies the three page URLs and the
     * channelName, payName and showExchange values for getAppInfo.
     */
    private HashMap<String, String> config;
    /**
     * Null when the Intent carries no userInfo extra; getAppInfo then omits userCode.
     */
    private YwUserInfo userInfo;
    /** The page that onCreate loads, and the page shown now: the bridge answers only the first's site. */
    private String startUrl;
    /**
     * Written on the UI thread in onPageStarted and read by bridge methods, which WebView calls on
     * a separate thread, so volatile makes the newest value visible to them.
     */
    private volatile String pageUrl;

    @SuppressLint({"SetJavaScriptEnabled", "InvalidWakeLockTag", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView below, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        String conf = YwSDKTool.getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json");
        config = ConfigUtil.jsonToMap(conf);

        mWebView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mWebView.setLayoutParams(params);
        this.setContentView(mWebView);
        YwLogged.d("setcontentview finsh");

        //webview透明
        mWebView.setBackgroundColor(0);
        // JavaScript and DOM storage must be on for the page scripts that call the ywpay bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Disables the HTTP cache so the login and pay pages are always fetched fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new MyWebViewClient());
        WebViewH5Click mWebViewH5Click = new WebViewH5Click();
        // The JavaScript name comes from toString(), so the page sees this object as window.ywpay.
        mWebView.addJavascriptInterface(mWebViewH5Click, mWebViewH5Click.toString());

        YwNetOrder payInfo = null;
        // If the extra is absent, payInfo stays null, payInfo.toString() throws, the catch logs
        // it, and the login page is used.
        try {
            payInfo = (YwNetOrder) getIntent().getSerializableExtra("payInfo");
            YwLogged.d(payInfo.toString());
        } catch (Exception e) {
            YwLogged.e("get Pay info error");
        }

        try {
            userInfo = (YwUserInfo) getIntent().getSerializableExtra("userInfo");
            YwLogged.d(userInfo.toString());
        } catch (Exception e) {
            YwLogged.e("get user info error");
        }

        // Example: payInfo present with useActivationCode false loads config "ywWebPay"; with no
        // payInfo, "ywWebLogin" stays.
        String url = config.get("ywWebLogin");
        if (payInfo != null) {
            if (payInfo.isUseActivationCode()) {
                url = config.get("ywWebExchange");
            } else {
                url = config.get("ywWebPay");
            }
        }
        YwLogged.d(url);
        // Setting both to the same URL makes isOwnSite true even before the first onPageStarted
        // call.
        startUrl = pageUrl = url;
        mWebView.loadUrl(url);
    }

    private boolean isOwnSite() {
        return TextUtils.equals(Uri.parse(startUrl).getEncodedAuthority(),
                Uri.parse(pageUrl).getEncodedAuthority());
    }

    /**
     * back == 1 reports PAY_SUCCESS with the game trade number, SDK order number and price. Any
     * other value reports PAY_FAIL with msg. It reads payInfo from the Intent again, so it needs
     * that extra to be present.
     */
    private void sendMsg(int back, String msg) {
        HashMap<String, String> map = new HashMap<>();
        String conf = YwSDKTool.getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json");
        ConfigUtil.jsonToMap(conf);

        YwSDKEventListener sdkListener = YwSDK.getSingle().getSdkListener();
        YwSDKEvent event = new YwSDKEvent();

        YwNetOrder payInfo = (YwNetOrder) getIntent().getSerializableExtra("payInfo");
        String gmOrder = payInfo.getTradeNo();
        String ywOrder = payInfo.getOrderNo();
        int priceFen = payInfo.getPrice();

        String json;
        if (back == 1) {
            map.put("result", "success");
            map.put("tradeNo", gmOrder);
            map.put("ywTradeNo", ywOrder);
            // The price is sent as whole fen in a string, for example 600 becomes "600".
            map.put("price", priceFen + "");
            json = new Gson().toJson(map);

            event.type = EventType.MSG_PAYRESULT;
            event.data = json;
            event.code = EventCode.PAY_SUCCESS;
        } else {
            map.put("result", "fail");
            map.put("msg", msg);
            json = new Gson().toJson(map);

            event.type = EventType.MSG_PAYRESULT;
            event.data = json;
            event.code = EventCode.PAY_FAIL;
        }

        // The listener is called before finish(), so it runs while the activity still exists.
        sdkListener.onEvent(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Detaches the WebView from its content parent before destroy(). Any exception here is
            // only printed, so super.onDestroy() still runs.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeAllViews();

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;

            config.clear();
            config = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back first walks the WebView history. Only on the first page does it report leaving.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                YwLogged.d("用户退出页面");
                Serializable payInfo = getIntent().getSerializableExtra("payInfo");
                // A pay session reports a failed payment. A login session broadcasts the login
                // action without a "result" extra. In both cases super.onKeyDown then handles the
                // back key as usual.
                if (payInfo != null) {
                    sendMsg(0, "用户退出支付");
                } else {
                    Intent intent = new Intent();
                    intent.setAction("ywWebLoginAction");
                    String type = getIntent().getStringExtra("type");
                    intent.putExtra("type", type);
                    sendBroadcast(intent);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            YwLogged.d("shouldOverrideUrlLoading: " + url);
            // The base class returns false here, so the WebView loads every link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Records each page the WebView starts, which is what the bridge's isOwnSite check
            // compares against startUrl.
            pageUrl = url;
            YwLogged.d("onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            YwLogged.d("onPageFinished: " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            YwLogged.e("onReceivedError: " + error);
        }
    }

    class WebViewH5Click {
        @Override
        @JavascriptInterface
        public String toString() {
            // Gives the bridge name used in addJavascriptInterface.
            return "ywpay";
        }

        @JavascriptInterface
        public void startUgcPlayAct(final String sign, final int vodType) {
            //空实现
        }

        @JavascriptInterface
        public String getPayInfo() {
            YwLogged.d("getPayInfo");
            // Returns null to the page whenever the current host differs from the start page's
            // host.
            if (!isOwnSite()) {
                return null;
            }
            YwNetOrder payInfo = (YwNetOrder) getIntent().getSerializableExtra("payInfo");

            // Gson turns a missing payInfo into the string "null".
            String json = new Gson().toJson(payInfo);
            YwLogged.d(json);
            return json;
        }

        @JavascriptInterface
        public String getAppInfo() {
            YwLogged.d("getAppInfo");
            if (!isOwnSite()) {
                return null;
            }
            HashMap<String, String> appmap = YwSDKTool.getPublicParameterList();
            // The app name is URL-encoded with the one-argument encode, which uses the platform
            // default charset.
            appmap.put("gameName", URLEncoder.encode(PmUtil.getAppName(YwSDK.getSingle().getAppContext())));
            appmap.put("gamePackage", YwSDK.getSingle().getAppContext().getPackageName());
            // deviceCode is the MAC address returned by EquipmentUtil.
            appmap.put("deviceCode", EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext()));
            appmap.put("versionCode", PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()) + "");
            appmap.put("versionName", PmUtil.getVersionName(YwSDK.getSingle().getAppContext()));
            appmap.put("channelName", config.get("channelName"));
            appmap.put("sdkVersion", YwSDK.sdkVersion + "");
            appmap.put("payName", config.get("payName"));
            Intent intent = getIntent();
            // client_type and dnum come from Intent extras, so they are null when the caller did
            // not set them.
            appmap.put("client_type", intent.getStringExtra("client_type"));
            appmap.put("dnum", intent.getStringExtra("dnum"));
            appmap.put("showExchange", config.get("showExchange"));
            if (userInfo != null) {
                appmap.put("userCode", userInfo.getUserCode());
            }
            String json = new Gson().toJson(appmap);
            YwLogged.d(json);
            return json;
        }

        @JavascriptInterface
        public void payNotify(String resultCode, String orderNo, String msg) {
            YwLogged.d(resultCode + " orderNo: " + orderNo + " msg: " + msg);
            if (!isOwnSite()) {
                return;
            }
            // Example: "1" reports success, "0" or any other integer reports failure with msg, and
            // non-numeric text makes parseInt throw NumberFormatException.
            sendMsg(Integer.parseInt(resultCode), msg);
        }

        @JavascriptInterface
        public String getToken() {
            if (!isOwnSite()) {
                return null;
            }
            // Passes the UserAuthorization extra through unchanged, or null if it is absent.
            String token = getIntent().getStringExtra("UserAuthorization");
            return token;
        }

        @JavascriptInterface
        public void loginResult(String resultCode) {
            if (!isOwnSite()) {
                return;
            }
            // Broadcasts the page's resultCode under "result" together with the original "type",
            // then closes the page.
            Intent intent = new Intent();
            intent.setAction("ywWebLoginAction");
            String type = getIntent().getStringExtra("type");
            intent.putExtra("type", type);
            intent.putExtra("result", resultCode);
            sendBroadcast(intent);
            finish();
        }

        @JavascriptInterface
        public void closePage(){
            // Sends the same broadcast as leaving the login page with the back key, with no
            // result, then closes.
            Intent intent = new Intent();
            intent.setAction("ywWebLoginAction");
            String type = getIntent().getStringExtra("type");
            intent.putExtra("type", type);
            sendBroadcast(intent);
            finish();
        }

    }
}
