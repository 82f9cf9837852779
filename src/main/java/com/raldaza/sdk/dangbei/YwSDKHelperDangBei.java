/*
 * Handles the DangBei channel on top of YwSDKHelper. ywPay rejects the request in order: no
 * signed-in user, a visitor account, or pay info that fails checkPayInfo, each with its own
 * failure event. Otherwise it calls genPayInfo. channelPayAction opens YwSDKDangBeiActivity with
 * the server order. ottLogin, ottLogout and getOttUser use the inherited user state.
 * ywWebLoginResult stores the user parsed from the web login page's JSON and reports the login
 * outcome.
 */
package com.raldaza.sdk.dangbei;

import android.content.Intent;

import com.google.gson.Gson;
import com.raldaza.sdk.YwSDK;
import com.raldaza.sdk.YwSDKConstDefine.EventCode;
import com.raldaza.sdk.YwSDKConstDefine.EventType;
import com.raldaza.sdk.YwSDKHelper;
import com.raldaza.sdk.YwSDKPayInfo;
import com.raldaza.sdk.YwSDKTool;
import com.raldaza.sdk.mode.YwNetOrder;
import com.raldaza.sdk.mode.YwUserInfo;
import com.raldaza.sdk.utils.YwLogged;
import com.raldaza.sdk.utils.YwSPUtil;

import java.util.HashMap;

/**
 * 当贝
 *
 */
public class YwSDKHelperDangBei extends YwSDKHelper {

    public YwSDKHelperDangBei() {
        // Requests permissions as soon as the helper is created.
        initPermission();
    }

    /**
     * 支付流程操作
     */
    @Override
    public void ywPay(YwSDKPayInfo ywSDKPayInfo) {
        YwLogged.d("yw pay start-----------");
        // Records the current operation in the inherited type field, as ottLogout and getOttUser
        // also do.
        type = "pay";

        if (ywUserInfo == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "fail");
            map.put("msg", "空用户，非法请求。");
            String json = new Gson().toJson(map);
            send(EventType.MSG_PAYRESULT, json, null, EventCode.PAY_FAIL);
        } else {
            // Statistics are pushed only for a signed-in user, before the visitor check.
            statisticsPush("pay");
            // A visitor account is marked by the string "1"; any other value, including null, is
            // allowed to pay.
            if ("1".equals(ywUserInfo.getIsVisitor())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("result", "fail");
                map.put("msg", "游客用户，无法支付。");
                String json = new Gson().toJson(map);
                send(EventType.MSG_PAYRESULT, json, null, EventCode.PAY_FAIL);
            } else {
                String checkError = YwSDKTool.checkPayInfo(ywSDKPayInfo);
                YwLogged.e("check: " + checkError);
                if (checkError != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "fail");
                    map.put("msg", checkError);
                    map.put("tradeNo", ywSDKPayInfo == null ? "" : ywSDKPayInfo.getTradeNo());
                    String json = new Gson().toJson(map);
                    // A validation failure is reported as PARAMETER_ERROR, not PAY_FAIL, with
                    // tradeNo left as "" when the pay info itself is null.
                    send(EventType.MSG_PAYRESULT, json, null, EventCode.PARAMETER_ERROR);
                } else {
                    genPayInfo(ywSDKPayInfo);
                }
            }
        }
    }

    @Override
    protected void channelPayAction(YwNetOrder ywNetOrder, YwSDKPayInfo ywSDKPayInfo) {
        Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwSDKDangBeiActivity.class);
        // The activity is started from the application context, not an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payInfo", ywNetOrder);
        YwSDK.getSingle().getAppContext().startActivity(intent);
    }

    @Override
    public void destorySDK() {
        super.destorySDK();
    }

    @Override
    public void ottLogin() {
        YwLogged.d("ottLogin");
        matchLogin();
    }

    @Override
    public void ottLogout() {
        YwLogged.d("ottLogout");
        type = "logout";
        super.ottLogout();
    }

    @Override
    public void getOttUser() {
        YwLogged.d("getOttUser");
        type = "getuser";
        if (ywUserInfo != null) {
            // Only state 1 returns the user JSON. Any other state reports the queue-wait failure.
            if (ywUserInfo.getState() == 1) {
                send(EventType.MSG_GET_USER, userJsonLoader(), null, EventCode.GET_USER_SUCCESS);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("result", "fail");
                map.put("msg", "需要排队，请稍候。");
                String json = new Gson().toJson(map);
                send(EventType.MSG_GET_USER, json, null, EventCode.GET_USER_FAIL);
            }
        } else {
            // With no user yet, the lookup goes to matchUserSystem with true.
            matchUserSystem(true);
        }
    }

    @Override
    public void ywWebLoginResult(String type, String json) {
        YwLogged.d("type: " + type + " json: " + json);
        YwUserInfo newInfo = null;

        try {
            // Bad JSON leaves newInfo null, and Gson returns null for null or empty input, so each
            // of these counts as a cancelled login.
            newInfo = new Gson().fromJson(json, YwUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        // Only a "login" type reports anything; other types are ignored, and a null type makes
        // equals throw.
        if (type.equals("login")) {
            int loginCode = EventCode.LOGIN_FAIL;
            if (newInfo != null) {
                ywUserInfo = newInfo;
                map.put("result", "success");
                loginCode = EventCode.LOGIN_SUCCESS;
                // Saves the user code so it persists after this object is gone.
                YwSPUtil.saveString("userCode", ywUserInfo.getUserCode());
            } else {
                map.put("result", "fail");
                map.put("msg", "用户取消");
            }

            String resultString = new Gson().toJson(map);
            send(EventType.MSG_LOGIN, resultString, null, loginCode);
        }
    }

}
