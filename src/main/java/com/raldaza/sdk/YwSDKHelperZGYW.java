/*
 * Serves the SDK's own channel. The constructor loads the channel config from the yw_config.json
 * asset, and each public entry point first sets the inherited type field to name its flow. Payment
 * checks the signed-in user and the pay info, reports any failure through send, and otherwise
 * hands the pay info to genPayInfo. channelPayAction takes a prepared order and opens the pay
 * activity with the current user. Web login results arrive as JSON through ywWebLoginResult, which
 * replaces the shared ywUserInfo only when the JSON parses to a user.
 */
package com.raldaza.sdk;

import android.content.Intent;

import com.google.gson.Gson;
import com.raldaza.sdk.YwSDKConstDefine.EventCode;
import com.raldaza.sdk.YwSDKConstDefine.EventType;
import com.raldaza.sdk.mode.YwNetOrder;
import com.raldaza.sdk.mode.YwUserInfo;
import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.EquipmentUtil;
import com.raldaza.sdk.utils.YwLogged;
import com.raldaza.sdk.utils.YwSPUtil;

import java.util.HashMap;

/**
 * 我们的帮助类
 */
public class YwSDKHelperZGYW extends YwSDKHelper {


    /**
     * The config must be loaded before anything reads it. A missing or unreadable asset makes
     * getAssetsContent return an empty string, and that is what jsonToMap then receives.
     */
    public YwSDKHelperZGYW() {
        //1.加载渠道的配置文件
        config = ConfigUtil.jsonToMap(YwSDKTool.getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json"));
        initPermission();
    }

    @Override
    public void ywPay(YwSDKPayInfo ywSDKPayInfo) {
        YwLogged.d("yw pay start-----------");
        type = "pay";
        // The checks run in order: no user, then a visitor account, then the pay fields. Each
        // failure sends MSG_PAYRESULT with a JSON body such as {"result":"fail","msg":...} and
        // goes no further.
        if (ywUserInfo == null) {
            HashMap<String,String> error = new HashMap<>();
            error.put("result","fail");
            error.put("msg","空用户，非法请求。");
            String errorJson = new Gson().toJson(error);
            send(EventType.MSG_PAYRESULT,errorJson,null,EventCode.PAY_FAIL);
        } else {
            // The statistics push comes before the visitor check, so it runs for every signed-in
            // user, visitors included.
            statisticsPush("pay");
            if("1".equals(ywUserInfo.getIsVisitor())){
                HashMap<String,String> error = new HashMap<>();
                error.put("result","fail");
                error.put("msg","游客用户，无法支付。");
                String errorJson = new Gson().toJson(error);
                send(EventType.MSG_PAYRESULT,errorJson,null,EventCode.PAY_FAIL);
            }else{
                String check = YwSDKTool.checkPayInfo(ywSDKPayInfo);
                YwLogged.e("check: "+check);
                if (check != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "fail");
                    map.put("msg", check);
                    // tradeNo is echoed back so the caller can match the failure to its order. It
                    // is empty when payInfo itself was null, which is the first rule checkPayInfo
                    // reports.
                    map.put("tradeNo",ywSDKPayInfo == null ? "" : ywSDKPayInfo.getTradeNo());
                    send(EventType.MSG_PAYRESULT,new Gson().toJson(map),null,EventCode.PARAMETER_ERROR);
                } else {
                   genPayInfo(ywSDKPayInfo);
                }
            }
        }
    }

    @Override
    protected void channelPayAction(YwNetOrder order, YwSDKPayInfo ywSDKPayInfo) {
        // The order takes its notify URL from the caller's pay info before it is handed to the
        // activity.
        order.setNotifyUrl(ywSDKPayInfo.getNotifyUrl());
        Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwSDKYuWenActivity.class);
        intent.putExtra("userInfo", ywUserInfo);
        intent.putExtra("UserAuthorization", ywUserInfo.getToken());
        // Starting an activity from the application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payInfo", order);
        YwSDK.getSingle().getAppContext().startActivity(intent);
    }

    @Override
    public void destorySDK() {
        super.destorySDK();
    }

    @Override
    public void ottLogin() {
        type = "login";
        matchLogin();
    }

    @Override
    public void getOttUser() {
        type = "getuser";
        if(ywUserInfo != null){
            // Any state other than 1 is reported as still queued, with GET_USER_FAIL. Only state 1
            // returns the user JSON.
            if(ywUserInfo.getState() != 1){
                HashMap<String, String> error = new HashMap<>();
                error.put("result", "fail");
                error.put("msg","需要排队，请稍候。");
                String errorJson = new Gson().toJson(error);
                send(EventType.MSG_GET_USER,errorJson,null,EventCode.GET_USER_FAIL);
            }else{
                send(EventType.MSG_GET_USER,userJsonLoader(),null,EventCode.GET_USER_SUCCESS);
            }
        }else{
            // With no user in memory, matchUserSystem(true) is asked to resolve one.
            matchUserSystem(true);
        }
    }

    @Override
    public void ywWebLoginResult(String type, String json) {
        YwLogged.d("type: "+type+" json: "+json);
        // This local shadows the field, and the parameter type shadows the field type. A failed
        // parse therefore leaves the stored user untouched, and this method never changes the flow
        // name.
        YwUserInfo ywUserInfo = null;
        try {
            // Gson returns null for null or empty JSON, and a parse error is caught here. Either
            // way the login branch reports a fail with code 4003, and the relogin branch 4005.
            ywUserInfo = new Gson().fromJson(json,YwUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        // Only "login" and "relogin" are handled, and any other type sends no event.
        if(type.equals("login")){
            int code = EventCode.LOGIN_FAIL;
            if(ywUserInfo != null){
                this.ywUserInfo = ywUserInfo;
                map.put("result", "success");
                code = EventCode.LOGIN_SUCCESS;
                // The user code is also written to shared preferences, so it is kept outside the
                // in-memory ywUserInfo.
                YwSPUtil.saveString("userCode",this.ywUserInfo.getUserCode());
            }else{
                map.put("result", "fail");
                map.put("msg", "用户取消");
            }
            send(EventType.MSG_LOGIN, new Gson().toJson(map), null, code);

        }else if (type.equals("relogin")){
            // As for login, JSON that gives no user counts as a fail. The device code is then set
            // from the MAC address.
            int code = EventCode.RE_LOGIN_FAIL;
            if(ywUserInfo != null){
                this.ywUserInfo = ywUserInfo;
                this.ywUserInfo.setDeviceCode(EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext()));
                map.put("result", "success");
                code = EventCode.RE_LOGIN_SUCCESS;
                YwSPUtil.saveString("userCode",this.ywUserInfo.getUserCode());
            }else{
                map.put("result", "fail");
                map.put("msg", "用户取消");
            }
            send(EventType.MSG_RELGOIN, new Gson().toJson(map), null, code);
        }
    }
}
