/*
 * Implements the pay and user service calls as an abstract SDK base. Each call builds a JSON body
 * from device, package and config values, posts it on a YwThread worker, and reports the outcome
 * to the registered InsiderCallback through send as a JSON string plus an event code. The
 * constructor registers a broadcast receiver and loads the config map from the yw_config.json
 * asset, and every request reads its endpoint path from that map. One Handler runs the timed work,
 * keyed by message code: queue retry (404), heartbeat (202), update prompt (502) and foreground
 * poll (400). A successful user fetch starts the heartbeat, checks the queue state and starts the
 * update check. Subclasses supply channel login, channel user info, channel pay and the web result
 * hooks.
 */
package com.raldaza.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.raldaza.sdk.YwSDKConstDefine.EventCode;
import com.raldaza.sdk.YwSDKConstDefine.EventType;
import com.raldaza.sdk.mode.CustomerOperationEntity;
import com.raldaza.sdk.mode.NetBase;
import com.raldaza.sdk.mode.OrderDetailEntity;
import com.raldaza.sdk.mode.OrderEntity;
import com.raldaza.sdk.mode.YwNetOrder;
import com.raldaza.sdk.mode.YwNetUpdate;
import com.raldaza.sdk.mode.YwNetWaitInfo;
import com.raldaza.sdk.mode.YwOrderInfo;
import com.raldaza.sdk.mode.YwUserInfo;
import com.raldaza.sdk.service.YwPayService;
import com.raldaza.sdk.service.YwUserService;
import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.EquipmentUtil;
import com.raldaza.sdk.utils.PmUtil;
import com.raldaza.sdk.utils.YwHttpUtil;
import com.raldaza.sdk.utils.YwLogged;
import com.raldaza.sdk.utils.YwSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 实现接口定义的功能，并且对进行功能描述。
 */
public abstract class YwSDKHelper implements YwPayService, YwUserService {

    /**
     * SDK回调接口
     */
    public InsiderCallback callback;
    /***
     * 用户信息
     */
    public YwUserInfo ywUserInfo;
    /**
     * 状态保存，方便网页回调
     */
    public String type = "";

    /**
     * 转发广播返回代码
     */
    protected int queuedResult = -1;
    /**
     * JSON配置
     */
    public HashMap<String, String> config;

    /***
     * 是否处于排队过程中
     */
    private boolean waitting = false;

    /***
     * 排队(404)、心跳(202)、更新提示(502)、回到前台检测(400)的消息处理
     */
    protected Handler helperHandler = new Handler() {

        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that created the helper. Each branch dispatches on msg.what, and any other code is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 404) {
                // A 404 message is the single delayed retry that ottQueuedWait schedules for
                // itself while no user is loaded yet.
                ottQueuedWait();
            } else if (msg.what == 202) {
                // Each 202 message sends one heartbeat request, and heartBeat posts the next 202
                // itself. The loop goes on only while every pass schedules a successor.
                heartBeat();
            } else if (msg.what == 502) {
                // The 502 payload is the YwNetUpdate that appUpdate posts once the downloaded
                // apk's MD5 has matched. getLocalPath is the path of the saved file.
                final YwNetUpdate update = (YwNetUpdate) msg.obj;
                // The prompt is shown over the app's current top activity. The first listener
                // hands the saved apk path to PmUtil.onInstall.
                YwSDKTool.showTipDialog(update.getSummray(), EquipmentUtil.getTopActivity(YwSDK.getSingle().getAppContext()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PmUtil.onInstall(update.getLocalPath(), YwSDK.getSingle().getAppContext());
                            }
                        },
                        update.isMust() ? null :
                                new DialogInterface.OnClickListener() {
                                    // This do-nothing listener is passed only for optional
                                    // updates. When update.isMust() is true, the second listener
                                    // argument is null instead.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                });
            } else if (msg.what == 400) {
                // A 400 message is first posted five seconds after a close-system-dialogs
                // broadcast. While the app stays in the background it re-posts itself every 5000
                // ms. Once the app is in the foreground, reloadData runs and the polling stops.
                boolean appOnForeground = EquipmentUtil.isAppOnForeground(YwSDK.getSingle().getAppContext());
                //当前App保持在前台
                YwLogged.d("appOnForeground: " + appOnForeground);
                if (appOnForeground) {
                    reloadData();
                } else {
                    helperHandler.sendEmptyMessageDelayed(400, 5000);
                }
            }
        }
    };

    /***
     * Activity的跳转广播处理
     */
    public YwNotifyReceiver receiver;

    /***
     * 重新刷新数据的方法
     */
    protected void reloadData() {
        // The default only logs. Subclasses override it to refresh state when the 400 poll finds
        // the app back in the foreground.
        YwLogged.d("reloadData");
    }

    /***
     * 统计信息的方法
     * @param operationCode
     */
    protected void statisticsPush(String operationCode) {
        YwLogged.d("push: " + operationCode);
        // The push is skipped with no error when no user or no config is present, because the body
        // needs the user code, the header needs the token, and the URL is the config's pushPath.
        if (ywUserInfo == null || config == null) {
            return;
        }

        CustomerOperationEntity entity = new CustomerOperationEntity();
        entity.setChannelName(config.get("channelName"));
        entity.setOperationCode(operationCode);
        entity.setPackageName(YwSDK.getSingle().getAppContext().getPackageName());
        // The version code is turned into a string by concatenation. The device code is the MAC
        // address returned by EquipmentUtil.
        entity.setAppVersion(PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()) + "");
        entity.setAppVersionName(PmUtil.getVersionName(YwSDK.getSingle().getAppContext()));
        entity.setDeviceCode(EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext()));
        entity.setSdkVersion(YwSDK.sdkVersion);
        entity.setUserCode(ywUserInfo.getUserCode());

        String parameter = new Gson().toJson(entity);

        // The statistics push does not use YwThread and a result callback. It is queued on
        // YwSDKEventManager as a POST task, the same manager that destorySDK calls exit on.
        YwSDKTask task = new YwSDKTask();
        task.setEventType(YwSDKConstDefine.EVENT_NET);
        task.setMethodType(YwSDKConstDefine.REQUEST_POST);
        task.setParame(parameter);
        task.setUrl(config.get("pushPath"));

        HashMap<String, String> headers = new HashMap<>();
        // Every authenticated request in this class sends the user token under the
        // UserAuthorization header.
        headers.put("UserAuthorization", ywUserInfo.getToken());
        task.setHeaders(headers);

        YwSDKEventManager.getInstance().runTask(task);
    }

    /***
     * 支付信息生成
     * @param ywSDKPayInfo
     */
    protected void genPayInfo(final YwSDKPayInfo ywSDKPayInfo) {

        // Precondition: config and ywUserInfo must both be non-null, since both are dereferenced
        // below without a check. Goods name and summary go through YwSDKTool.encode, while price
        // and count are copied as they are.
        OrderDetailEntity detailEntity = new OrderDetailEntity();
        detailEntity.setGoodsCode(ywSDKPayInfo.getGoodsCode());
        detailEntity.setGoodsName(YwSDKTool.encode(ywSDKPayInfo.getGoodsName()));

        detailEntity.setGoodsSummary(YwSDKTool.encode(ywSDKPayInfo.getGoodsSummary()));
        detailEntity.setPrice(ywSDKPayInfo.getPrice());
        detailEntity.setNum(ywSDKPayInfo.getGoodsCount());

        OrderEntity orderEntity = new OrderEntity();
        orderEntity.setCpOrderNo(ywSDKPayInfo.getTradeNo());
        orderEntity.setChannelName(config.get("channelName"));
        orderEntity.setPackageName(YwSDK.getSingle().getAppContext().getPackageName());
        // The order amount is the single price value from the pay info. The goods count travels
        // only in the detail entry's num field.
        orderEntity.setAmount(ywSDKPayInfo.getPrice());
        orderEntity.setPayDeviceCode(EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext()));
        orderEntity.setPayAppVersion(PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()) + "");
        orderEntity.setPayAppVersionName(PmUtil.getVersionName(YwSDK.getSingle().getAppContext()));
        orderEntity.setNotifyUrl(ywSDKPayInfo.getNotifyUrl());
        orderEntity.setSdkVersion(YwSDK.sdkVersion);
        // payName from config picks the payment route later on. Paying with an activation code
        // overrides it with "-1" in the request.
        orderEntity.setPayName(config.get("payName"));
        //使用激活码直接开通
        if (ywSDKPayInfo.isUseActivationCode()) {
            orderEntity.setPayName("-1");
        }
        orderEntity.setUserCode(ywUserInfo.getUserCode());

        List<OrderDetailEntity> list = new ArrayList<>();
        list.add(detailEntity);

        YwOrderInfo orderInfo = new YwOrderInfo();
        orderInfo.setOrder(orderEntity);
        orderInfo.setOrderDetail(list);

        // The order is serialized, read back as a HashMap and merged with the public parameters,
        // so those parameters sit at the top level beside "order" and "orderDetail". A public key
        // with the same name would overwrite one of those two.
        String json = new Gson().toJson(orderInfo);
        // Gson reads untyped JSON numbers back as Double. A numeric 600 would therefore be written
        // out again as 600.0.
        HashMap hashMap = new Gson().fromJson(json, HashMap.class);
        hashMap.putAll(YwSDKTool.getPublicParameterList());
        json = new Gson().toJson(hashMap);
        YwLogged.d("request：" + json);

        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void success(HashMap<String, Object> map) {
                // The response body arrives as a string under the "result" key of the callback
                // map.
                String result = (String) map.get("result");
                YwLogged.d("response： " + result);
                YwNetOrder netOrder = null;
                try {
                    // A parse exception leaves netOrder null, and the check below treats that the
                    // same as a server code other than 1.
                    netOrder = new Gson().fromJson(result, YwNetOrder.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure the caller gets MSG_PAYRESULT with PAY_FAIL and a JSON body such as
                // {"result":"fail","msg":...}. The message comes from the server, or is a fixed
                // text when nothing was parsed.
                if (netOrder == null || netOrder.getCode() != 1) {
                    //提交支付订单失败
                    HashMap tempMap = new HashMap<>();
                    tempMap.put("result", "fail");
                    tempMap.put("msg", netOrder == null ? "未知错误" : netOrder.getMsg());
                    String json = new Gson().toJson(tempMap);
                    send(EventType.MSG_PAYRESULT, json, null, EventCode.PAY_FAIL);
                    return;

                } else {
                    // The server order is given the caller's own goods fields and trade number,
                    // unencoded, so the next step has both the server and the caller values.
                    netOrder.setGoodsCode(ywSDKPayInfo.getGoodsCode());
                    netOrder.setGoodsCount(ywSDKPayInfo.getGoodsCount());
                    netOrder.setGoodsName(ywSDKPayInfo.getGoodsName());
                    netOrder.setGoodsSummary(ywSDKPayInfo.getGoodsSummary());
                    netOrder.setPrice(ywSDKPayInfo.getPrice());
                    netOrder.setTradeNo(ywSDKPayInfo.getTradeNo());
                    netOrder.setUseActivationCode(ywSDKPayInfo.isUseActivationCode());

                    String whatPay = config.get("payName");
                    // payName "0", or use of an activation code, opens the built-in activity. Any
                    // other payName, including a missing one ("0".equals(null) is false), goes to
                    // channelPayAction, which is empty in this class.
                    if ("0".equals(whatPay) || ywSDKPayInfo.isUseActivationCode()) {
                        netOrder.setNotifyUrl(ywSDKPayInfo.getNotifyUrl());
                        Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwSDKYuWenActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("payInfo", netOrder);
                        intent.putExtra("userInfo", ywUserInfo);
                        intent.putExtra("UserAuthorization", ywUserInfo.getToken());
                        YwSDK.getSingle().getAppContext().startActivity(intent);
                    } else {
                        channelPayAction(netOrder, ywSDKPayInfo);
                    }


                }
            }

            @Override
            public void fail(int errorCode) {
                // A transport failure ignores errorCode and reports PAY_FAIL with a fixed network
                // message.
                HashMap tempMap = new HashMap<>();
                tempMap.put("result", "fail");
                tempMap.put("msg", "网络不稳定，请稍候重试。");
                String json = new Gson().toJson(tempMap);
                send(EventType.MSG_PAYRESULT, json, null, EventCode.PAY_FAIL);
            }
        };

        HashMap<String, String> headers = new HashMap<>();
        headers.put("UserAuthorization", ywUserInfo.getToken());
        // The order is posted to config's payPath with the token header. The result comes back
        // only through the callback above.
        YwThread thread = new YwThread(json, YwSDKConstDefine.REQUEST_POST, config.get("payPath"), callback, headers);
        thread.start();
    }

    /***
     * 渠道支付方式，暂无
     * @param ywNetOrder
     * @param ywSDKPayInfo
     */
    protected void channelPayAction(YwNetOrder ywNetOrder, final YwSDKPayInfo ywSDKPayInfo) {

    }

    /**
     * 回调方法
     * @param insiderCallback
     */
    public void setCallback(InsiderCallback insiderCallback) {
        this.callback = insiderCallback;
    }

    /***
     * 销毁SDK的所有数据
     */
    public void destorySDK() {
        // Pending messages of all four codes are removed before the handler is dropped, so no
        // queued retry, heartbeat, prompt or poll fires after teardown.
        YwLogged.d("destorySDK");
        helperHandler.removeMessages(404);
        helperHandler.removeMessages(202);
        helperHandler.removeMessages(502);
        helperHandler.removeMessages(400);
        // Network callbacks that are still running test this field for null to detect that
        // teardown has happened.
        helperHandler = null;
        if (receiver != null) {
            // The receiver is unregistered from the same application context it was registered on
            // in the constructor.
            YwSDK.getSingle().getAppContext().unregisterReceiver(receiver);
        }
        ywUserInfo = null;
        // The user is cleared and the event manager used by statisticsPush is shut down.
        YwSDKEventManager.getInstance().exit();
    }

    /**
     * 主线程向外通知的方法
     * @param event
     * @param result
     * @param json
     * @param code
     */
    public void send(String event, String result, String json, int code) {

        // With no callback set the event is dropped, so anything raised before setCallback is
        // lost. Every call in this class passes null for extra.
        if (callback != null) {
            YwSDKEvent temp = new YwSDKEvent();
            temp.type = event;
            temp.data = result;
            temp.extra = json;
            temp.code = code;
            callback.onEvent(temp);
        }
    }

    /***
     * 权限验证的回调方法
     * @param authResult
     */
    protected void authPermissionFinish(boolean authResult) {
        // authResult is ignored. Both outcomes go on to fetch the user with isSend false, so no
        // user event is sent from this path.
        matchUserSystem(false);
    }

    /***
     * 网页支付结果的处理方法
     * @param resultCode
     * @param orderNo
     * @param msg
     */
    public void ywWebPayNotify(String resultCode, String orderNo, String msg) {

    }

    /***
     * 网页登录结果的处理方法
     * @param type
     * @param json
     */
    public void ywWebLoginResult(String type, String json) {

    }

    public YwUserInfo getYwUserInfo() {
        return ywUserInfo;
    }

    /***
     * 用户排队的处理
     */
    @Override
    public void ottQueuedWait() {
        YwLogged.d("ottQueuedWait " + ywUserInfo);

        // With no user, the first call sets waitting and retries once after 1500 ms. If the user
        // is still null on that retry, waitting is cleared and QUEUED_WAIT_FAIL is sent. Example:
        // a call at 0 ms with no user leads to a retry at 1500 ms, then a fail event.
        if (ywUserInfo == null) {
            if (waitting) {
                waitting = false;
                HashMap tempMap = new HashMap<>();
                tempMap.put("result", "fail");
                tempMap.put("msg", "排队失败");
                send(EventType.MSG_QUEUED_WAIT, new Gson().toJson(tempMap), null, EventCode.QUEUED_WAIT_FAIL);
            } else {
                waitting = true;
                helperHandler.sendEmptyMessageDelayed(404, 1500);
            }
        } else {
            // With a user loaded, the queue screen opens at once and receives the user info as an
            // extra.
            Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwOriginalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ywUserInfo", ywUserInfo);
            YwSDK.getSingle().getAppContext().startActivity(intent);
        }

    }

    /***
     * 心跳处理
     */
    protected void heartBeat() {
        // With no user loaded, no request is made. The loop is kept alive by retrying after
        // DefaultDelayedTime.
        if (ywUserInfo == null) {
            helperHandler.sendEmptyMessageDelayed(202, YwSDKConstDefine.DefaultDelayedTime);
            return;
        }

        // The body is the public parameters plus userCode, and the header carries the token. The
        // target is config's heartBeatPath.
        HashMap<String, String> map = YwSDKTool.getPublicParameterList();
        map.put("userCode", ywUserInfo.getUserCode());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("UserAuthorization", ywUserInfo.getToken());

        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void success(HashMap<String, Object> map) {
                if (helperHandler == null) { // destorySDK ran meanwhile
                    return;
                }
                String result = (String) map.get("result");

                YwLogged.d("response： " + result);
                YwNetWaitInfo waitInfo = null;
                // The fallback interval is the stored user's flushDeviceUserTime in seconds times
                // 1000, boxed to Long. For example, 30 gives 30000 ms.
                Long defaultTime = ywUserInfo.getFlushDeviceUserTime() * 1000;
                try {
                    waitInfo = new Gson().fromJson(result, YwNetWaitInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unparsable reply, or a code other than 1, keeps the loop going with
                // DefaultDelayedTime rather than the user interval.
                if (waitInfo == null || waitInfo.getCode() != 1) {
                    helperHandler.sendEmptyMessageDelayed(202, YwSDKConstDefine.DefaultDelayedTime);
                    return;
                }

                //更新时间间隔可能无法获取，此时沿用用户信息中的间隔
                if (waitInfo.getFlushDeviceUserTime() != -1) {
                    // A server value such as 20 gives 20000 ms and replaces the fallback. A value
                    // of 0 multiplies to 0, is skipped, and leaves the stored user's interval in
                    // use.
                    Long temp = waitInfo.getFlushDeviceUserTime() * 1000;
                    if (temp != 0 && temp != -1) {
                        defaultTime = temp;
                    }
                }

                YwLogged.d("defaultTime: " + defaultTime);

                // Exactly one next heartbeat is scheduled per reply, so only one chain of 202
                // messages runs at a time.
                helperHandler.sendEmptyMessageDelayed(202, defaultTime);

            }

            @Override
            public void fail(int errorCode) {
                if (helperHandler == null) { // destorySDK ran meanwhile
                    return;
                }
                // A network failure also reschedules after the default delay, so the loop survives
                // transient errors.
                helperHandler.sendEmptyMessageDelayed(202, YwSDKConstDefine.DefaultDelayedTime);
            }
        };

        YwThread thread = new YwThread(new Gson().toJson(map), YwSDKConstDefine.REQUEST_POST, config.get("heartBeatPath"), callback, headers);
        thread.start();
    }


    /***
     * 数据转化
     * @return
     */
    protected String userJsonLoader() {
        // Precondition: ywUserInfo must be non-null. The stored user object is changed here: its
        // device code and MAC address both get the same MAC value, and its appId becomes the
        // package name.
        String macAddress = EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext());
        ywUserInfo.setDeviceCode(macAddress);
        ywUserInfo.setMacAddress(macAddress);
        ywUserInfo.setAppId(YwSDK.getSingle().getAppContext().getPackageName());
        // The flat JSON built here is what MSG_GET_USER carries on success, with result set to
        // "success" beside the user fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "success");
        map.put("userCode", ywUserInfo.getUserCode());
        map.put("token", ywUserInfo.getToken());
        map.put("deviceCode", macAddress);
        map.put("isVisitor", ywUserInfo.getIsVisitor());
        map.put("tipText", ywUserInfo.getTipText());
        map.put("nickName", ywUserInfo.getNickName());
        map.put("appId", ywUserInfo.getAppId());
        String json = new Gson().toJson(map);
        return json;
    }

    /***
     * 渠道登录的方法
     */
    protected void channelLogin() {

    }

    /***
     * Activity通知广播处理
     */
    public class YwNotifyReceiver extends BroadcastReceiver {
        /**
         * Extra key of the close-system-dialogs broadcast. The reason read with it is only logged
         * and does not choose a branch.
         */
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            YwLogged.d("action: " + action);
            // The web login result is forwarded with its type and result extras to
            // ywWebLoginResult, which is empty in this class.
            if ("ywWebLoginAction".equals(action)) {
                String type = intent.getStringExtra("type");
                YwLogged.d("onReceive: " + type);
                ywWebLoginResult(type, intent.getStringExtra("result"));
            } else if ("ywQueuedWaitAction".equals(action)) {
                // The code is kept in queuedResult. Only 200 counts as passing and sets the user's
                // state to 1. Any other value, including the default -1 when the extra is missing,
                // sets state 0 and sends QUEUED_WAIT_FAIL.
                queuedResult = intent.getIntExtra("result", -1);
                HashMap map = new HashMap();
                if (queuedResult == 200) {
                    // Both branches require ywUserInfo to be non-null. State 0 is the value
                    // checkIsQueuedWait tests to reopen the queue screen.
                    ywUserInfo.setState(1);
                    map.put("result", "success");
                    send(EventType.MSG_QUEUED_WAIT, new Gson().toJson(map), null, EventCode.QUEUED_WAIT_SUCCESS);
                } else {
                    ywUserInfo.setState(0);
                    map.put("result", "fail");
                    map.put("msg", "排队失败");
                    send(EventType.MSG_QUEUED_WAIT, new Gson().toJson(map), null, EventCode.QUEUED_WAIT_FAIL);
                }

            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                YwLogged.e("reason: " + reason);
                // Any close-system-dialogs broadcast restarts the five-second foreground poll.
                // Removing the pending 400 first keeps a single poll queued even with repeated
                // broadcasts.
                helperHandler.removeMessages(400);
                helperHandler.sendEmptyMessageDelayed(400, 5000);
            } else if ("PermissionAction".equals(action)) {
                // A missing result extra counts as granted, although authPermissionFinish does not
                // use the value.
                boolean authResult = intent.getBooleanExtra("result", true);
                authPermissionFinish(authResult);
            }
        }
    }


    /***
     * 检查是否处于排队状态
     */
    protected void checkIsQueuedWait() {
        // Only state 0 opens the queue screen. A null user, or any other state, does nothing.
        if (ywUserInfo != null && ywUserInfo.getState() == 0) {
            Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwOriginalActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ywUserInfo", ywUserInfo);
            YwSDK.getSingle().getAppContext().startActivity(intent);
        }
    }

    /***
     * 检测更新方法
     */
    protected void appUpdate(final String token, final String url, final String baseUrl) {
        HashMap<String, String> map = YwSDKTool.getPublicParameterList();
        final String json = new Gson().toJson(map);
        final HashMap<String, String> headers = new HashMap<>();
        // The token header is added only when the token is non-empty, and the same headers are
        // reused for the download.
        if (!YwSDKTool.strNullOrEmpty(token)) {
            headers.put("UserAuthorization", token);
        }
        try {
            // The POST and the download block, so they run on a plain background thread. The outer
            // try only covers starting that thread.
            new Thread() {

                public void run() {

                    HashMap<String, Object> tempMap = YwHttpUtil.jsonHttpPost(url, json, headers);
                    // Only an HTTP 200 reply from the update check continues. The cast expects
                    // YwHttpUtil to store the status as an int under "code".
                    int netCode = (int) tempMap.get("code");
                    if (netCode == 200) {
                        String result = (String) tempMap.get("result");
                        YwLogged.d("response： " + result);
                        YwNetUpdate update = null;
                        try {
                            update = new Gson().fromJson(result, YwNetUpdate.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The check ends without a prompt when the reply can't be parsed, its code
                        // is not 1, or isMaxVersion is 1.
                        if (update == null || update.getCode() != 1 || update.getIsMaxVersion() == 1) {
                            return;
                        }

                        // The apk is saved in the app's private files directory under the expected
                        // MD5, such as <filesDir>/<md5>.apk. A file with that name is deleted
                        // first, so the download starts fresh.
                        String localPath = YwSDK.getSingle().getAppContext().getFilesDir().getAbsolutePath()
                                + "/" + update.getMd5Code() + ".apk";
                        YwLogged.d(localPath);

                        File file = new File(localPath);

                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The download URL is config's basePath joined with the relative
                        // downloadUrl from the server.
                        String downUrl = baseUrl + update.getDownloadUrl();
                        YwLogged.d(downUrl);
                        HashMap<String, Object> downMap = YwHttpUtil.httpGetDownload(downUrl, headers, localPath);
                        int downCode = (int) downMap.get("code");
                        if (downCode == 200) {
                            // The prompt is raised only when the file's MD5 equals the value the
                            // server gave. On a mismatch, or a non-200 download, nothing is
                            // reported.
                            String md5Code = YwSDKTool.getFileMd5(localPath);
                            YwLogged.d(md5Code);
                            if (md5Code.equals(update.getMd5Code())) {
                                update.setLocalPath(localPath);

                                if (helperHandler == null) { // destorySDK ran meanwhile
                                    return;
                                }
                                // The message is handed to the handler's looper, where the 502
                                // branch shows the install dialog.
                                Message message = helperHandler.obtainMessage();
                                message.what = 502;
                                message.obj = update;
                                helperHandler.sendMessage(message);
                            }
                        }
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 匹配登录系统
     */
    protected void matchLogin() {

        if (config != null) {
            String str = config.get("loginType");
            YwLogged.d("loginType: " + str);
            // loginType "0" selects the built-in login. Any other value, including a missing one,
            // goes to channelLogin. With no config nothing happens.
            if ("0".equals(str)) {
                yuwenLogin();
            }else{
                channelLogin();
            }
        }
    }

    /***
     * 内置的登录方式
     */
    protected void yuwenLogin() {
        // type is kept in a field so later web callbacks can tell a login flow from a logout flow.
        type = "login";
        String loginResult = config.get("loginResult");
        // loginResult "no" in config makes login fail at once with LOGIN_FAIL, with no network
        // request or screen.
        if(loginResult != null && "no".equals(loginResult)){

            HashMap tempMap = new HashMap<>();
            tempMap.put("result", "fail");
            tempMap.put("msg", "登录失败");
            String json = new Gson().toJson(tempMap);
            send(EventType.MSG_LOGIN, json,null, EventCode.LOGIN_FAIL);

        }else{
            // The login screen opens when no user is loaded or the user's isVisitor is anything
            // but "0". A user whose isVisitor is "0" gets LOGIN_SUCCESS at once.
            if (ywUserInfo == null || !"0".equals(ywUserInfo.getIsVisitor()) ) {
                Intent intent = new Intent(YwSDK.getSingle().getAppContext(), YwSDKYuWenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userInfo", ywUserInfo);
                // The token extra is added only when a user exists, and the userInfo extra may be
                // null.
                if (ywUserInfo != null) {
                    intent.putExtra("UserAuthorization", ywUserInfo.getToken());
                }
                intent.putExtra("type", type);
                YwSDK.getSingle().getAppContext().startActivity(intent);
            } else {
                HashMap tempMap = new HashMap<>();
                tempMap.put("result", "success");
                String json = new Gson().toJson(tempMap);
                send(EventType.MSG_LOGIN, json, null, EventCode.LOGIN_SUCCESS);
            }
        }
    }

    /**
     * 匹配用户系统
     * @param isSend
     */
    protected void matchUserSystem(final boolean isSend) {

        if (config != null) {
            String str = config.get("loginType");
            YwLogged.d("loginType: " + str);
            // Same routing rule as matchLogin: "0" fetches through the built-in endpoint, and
            // anything else uses getChannelUserInfo.
            if ("0".equals(str)) {
                getUserInfo(isSend);
            }else{
                getChannelUserInfo(isSend);
            }
        }
    }

    /***
     * 内置的获取用户信息方式
     * @param isSend
     */
    protected void getUserInfo(final boolean isSend) {
        YwLogged.d("getUserInfo: " + isSend);
        String deviceCode = EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext());
        String packageName = YwSDK.getSingle().getAppContext().getPackageName();
        String channelName = config.get("channelName");

        HashMap<String, String> parameters = YwSDKTool.getPublicParameterList();
        parameters.put("deviceCode", deviceCode);
        parameters.put("packageName", packageName);
        parameters.put("channelName", channelName);
        parameters.put("appVersion", PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()) + "");
        parameters.put("appVersionName", PmUtil.getVersionName(YwSDK.getSingle().getAppContext()) + "");
        parameters.put("sdkVersion", YwSDK.sdkVersion + "");

        // The user code comes from the in-memory user first, then from the value saved in
        // preferences. When both are empty the key is left out. For example, a first run with
        // nothing saved sends no userCode.
        String userCode = YwSPUtil.getString("userCode", "");
        if (ywUserInfo != null) {
            userCode = ywUserInfo.getUserCode();
        }
        if (!YwSDKTool.strNullOrEmpty(userCode)) {
            parameters.put("userCode", userCode);
        }
        String strpara = new Gson().toJson(parameters);

        YwLogged.d("parameters: " + strpara);

        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void success(HashMap<String, Object> map) {
                if (helperHandler == null) { // destorySDK ran meanwhile
                    return;
                }
                // The reply replaces ywUserInfo only when it parses and its code is 1. Otherwise
                // the previous user stays in place.
                String result = (String) map.get("result");
                YwLogged.d(result);
                YwUserInfo temp = null;
                try {
                    temp = new Gson().fromJson(result, YwUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (temp != null && temp.getCode() == 1) {
                    ywUserInfo = temp;

                    try {
                        // The nick name is logged under three charsets after getBytes in the
                        // platform default. A null nick name throws here, but the catch keeps it
                        // from stopping the steps below.
                        YwLogged.d(new String(ywUserInfo.getNickName().getBytes(), "utf-8"));
                        YwLogged.d(new String(ywUserInfo.getNickName().getBytes(), "gbk"));
                        YwLogged.d(new String(ywUserInfo.getNickName().getBytes(), "ISO-8859-1"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After a successful fetch the steps run in order: the open statistic, the
                    // optional user event, saving the user code, restarting the heartbeat, the
                    // queue check, then the update check.
                    statisticsPush("open");
                    if (isSend) {

                        String json = userJsonLoader();
                        send(EventType.MSG_GET_USER, json, null, EventCode.GET_USER_SUCCESS);
                    }
                    YwSPUtil.saveString("userCode", ywUserInfo.getUserCode());

                    // Pending 202 messages are removed first so repeated fetches don't start
                    // parallel heartbeat chains. For example, a flushDeviceUserTime of 60
                    // schedules the first beat at 60000 ms.
                    helperHandler.removeMessages(202);
                    helperHandler.sendEmptyMessageDelayed(202, ywUserInfo.getFlushDeviceUserTime() * 1000);

                    checkIsQueuedWait();
                    // The update check uses the freshly returned token together with config's
                    // upgradePath and basePath.
                    appUpdate(ywUserInfo.getToken(), config.get("upgradePath"), config.get("basePath"));
                } else {
                    // Failures are reported only when isSend is true. Calls from
                    // authPermissionFinish fail without any event.
                    if (isSend) {
                        HashMap tempMap = new HashMap<>();
                        tempMap.put("result", "fail");
                        tempMap.put("msg", temp != null ? temp.getMsg() : "未知错误");
                        String json = new Gson().toJson(tempMap);
                        send(EventType.MSG_GET_USER, json, null, EventCode.GET_USER_FAIL);
                    }
                }
            }

            @Override
            public void fail(int errorCode) {

                if (isSend) {
                    HashMap tempMap = new HashMap<>();
                    tempMap.put("result", "fail");
                    tempMap.put("msg", "网络不稳定，请稍候重试。");
                    String json = new Gson().toJson(tempMap);
                    send(EventType.MSG_GET_USER, json, null, EventCode.GET_USER_FAIL);
                }

            }
        };

        // This request is posted to userPath with null headers, so it carries no token.
        YwThread thread = new YwThread(strpara, YwSDKConstDefine.REQUEST_POST, config.get("userPath"), callback, null);
        thread.start();
    }

    /***
     * 渠道获取用户信息的方法
     * @param isSend
     */
    protected void getChannelUserInfo(final boolean isSend){

    }

    /***
     * 登出方法
     */
    @Override
    public void ottLogout() {

        HashMap<String, String> map = new HashMap<>();

        // A missing user, or a user whose isVisitor is "1", fails locally with LOGOUT_FAIL and
        // makes no request.
        if (ywUserInfo == null || "1".equals(ywUserInfo.getIsVisitor())) {
            map.put("result", "fail");
            map.put("msg", "游客用户，无法登出。");
            String info = new Gson().toJson(map);
            send(EventType.MSG_LOGOUT, info, null, EventCode.LOGOUT_FAIL);
            return;
        }

        type = "logout";
        final String packageName = YwSDK.getSingle().getAppContext().getPackageName();
        String channelName = config.get("channelName");
        final String deviceCode = EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext());

        // The body mirrors getUserInfo's device, package, channel and version fields, but always
        // carries the current user code.
        HashMap<String, String> parameters = YwSDKTool.getPublicParameterList();
        parameters.put("userCode", ywUserInfo.getUserCode());
        parameters.put("deviceCode", deviceCode);
        parameters.put("packageName", packageName);
        parameters.put("channelName", channelName);
        parameters.put("appVersion", PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()) + "");
        parameters.put("appVersionName", PmUtil.getVersionName(YwSDK.getSingle().getAppContext()) + "");
        parameters.put("sdkVersion", YwSDK.sdkVersion + "");

        String parametersJson = new Gson().toJson(parameters);
        YwLogged.d("parametersJson: " + parametersJson);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("UserAuthorization", ywUserInfo.getToken());

        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void success(HashMap<String, Object> map) {
                String result = (String) map.get("result");
                YwLogged.d(result);
                YwUserInfo temp = null;
                try {
                    temp = new Gson().fromJson(result, YwUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (temp != null && temp.getCode() == 1) {
                    // A successful logout reply is parsed as a new user, which replaces the
                    // current one. The success event is sent before the handler check, so it still
                    // fires after teardown.
                    ywUserInfo = temp;
                    HashMap tempMap = new HashMap<>();
                    tempMap.put("result", "success");
                    String json = new Gson().toJson(tempMap);
                    send(EventType.MSG_LOGOUT, json, null, EventCode.LOGOUT_SUCCESS);
                    // Clearing the saved user code means a later getUserInfo without an in-memory
                    // user sends no userCode.
                    YwSPUtil.saveString("userCode", "");

                    if (helperHandler == null) { // destorySDK ran meanwhile
                        return;
                    }
                    // The heartbeat restarts using the interval from the user the logout returned,
                    // and the queue check runs for that user.
                    helperHandler.removeMessages(202);
                    helperHandler.sendEmptyMessageDelayed(202, ywUserInfo.getFlushDeviceUserTime() * 1000);

                    checkIsQueuedWait();
                    return;

                } else {
                    HashMap tempMap = new HashMap<>();
                    tempMap.put("result", "fail");
                    tempMap.put("msg", temp != null ? temp.getMsg() : "未知错误");
                    String json = new Gson().toJson(tempMap);
                    send(EventType.MSG_LOGOUT, json, null, EventCode.LOGOUT_FAIL);
                }
            }

            @Override
            public void fail(int errorCode) {
                // Network failure reports LOGOUT_FAIL with a fixed message, and the current user
                // is kept.
                HashMap tempMap = new HashMap<>();
                tempMap.put("result", "fail");
                tempMap.put("msg", "网络不稳定，请稍候重试。");
                String json = new Gson().toJson(tempMap);
                send(EventType.MSG_LOGOUT, json, null, EventCode.LOGOUT_FAIL);
            }
        };

        YwThread thread = new YwThread(parametersJson, YwSDKConstDefine.REQUEST_POST, config.get("logoutPath"), callback, headers);
        thread.start();
    }

    /***
     * init SDK时的权限验证更新处理
     */
    protected void initPermission() {
        //检查所需权限
        boolean auth = true;
        /**
         * Build.VERSION.SDK_INT 获取Android版本API,Build.VERSION_CODES.M就是6.0对应的手机版本
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // On API 23 and above, the loop stops at the first permission in
            // YwSDKConstDefine.mPermissions that is denied. An exception leaves auth as far as it
            // got.
            try {
                for (String mPermission : YwSDKConstDefine.mPermissions) {

                    int checkCode = ContextCompat.checkSelfPermission(YwSDK.getSingle().getAppContext(), mPermission);
                    if (checkCode == PackageManager.PERMISSION_DENIED) {
                        YwLogged.e(mPermission + "  拒绝 " + checkCode);
                        auth = false;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // When a permission is denied, authPermissionFinish is not called from here. In this
            // class its other caller is the receiver's PermissionAction branch.
            if (!auth) {
                Intent intent = new Intent(YwSDK.getSingle().getAppContext(), RunTimePermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YwSDK.getSingle().getAppContext().startActivity(intent);
            } else {
                authPermissionFinish(true);
            }
        } else {
            // Below API 23 permissions are granted at install time, so setup goes straight on to
            // the user fetch.
            authPermissionFinish(true);
        }
        YwLogged.d("initPermission  " + auth + "   AndroidVersionCode: " + Build.VERSION.SDK_INT);
    }

    /**
     * 重新登录方法
     */
    @Override
    public void ottReLogin() {
        YwLogged.d("ottReLogin: ");
        // With no user, RE_LOGIN_FAIL is sent and no request is made.
        if (ywUserInfo == null) {
            YwLogged.d("空用户，非法请求。");
            HashMap tempMap = new HashMap<>();
            tempMap.put("result", "fail");
            tempMap.put("msg", "空用户，非法请求。");
            String info = new Gson().toJson(tempMap);
            send(EventType.MSG_RELGOIN, info, null, EventCode.RE_LOGIN_FAIL);
        } else {
            String deviceCode = EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext());
            String packageName = YwSDK.getSingle().getAppContext().getPackageName();
            // The body carries only the device code, package name and user code besides the public
            // parameters. It has no channel or version fields.
            HashMap<String, String> parameters = YwSDKTool.getPublicParameterList();
            parameters.put("deviceCode", deviceCode);
            parameters.put("packageName", packageName);
            parameters.put("userCode", ywUserInfo.getUserCode());
            String strpara = new Gson().toJson(parameters);
            YwLogged.d("parameters: " + strpara);
            NetRequestCallback callback = new NetRequestCallback() {
                @Override
                public void success(HashMap<String, Object> map) {
                    String result = (String) map.get("result");
                    YwLogged.d(result);
                    NetBase temp = null;

                    try {
                        // The reply is read only as a code and message. Unlike getUserInfo and
                        // ottLogout, the stored user is not replaced.
                        temp = new Gson().fromJson(result, NetBase.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    HashMap tempMap = new HashMap<>();
                    if (temp != null && temp.getCode() == 1) {
                        tempMap.put("result", "success");
                        String json = new Gson().toJson(tempMap);
                        send(EventType.MSG_RELGOIN, json, null, EventCode.RE_LOGIN_SUCCESS);

                    } else {
                        tempMap.put("result", "fail");
                        tempMap.put("msg", temp == null ? "未知错误" : temp.getMsg());
                        String json = new Gson().toJson(tempMap);
                        send(EventType.MSG_RELGOIN, json, null, EventCode.RE_LOGIN_FAIL);
                    }
                }

                @Override
                public void fail(int errorCode) {
                    HashMap tempMap = new HashMap<>();
                    tempMap.put("result", "fail");
                    tempMap.put("msg", "网络不稳定，请稍候重试。");
                    String json = new Gson().toJson(tempMap);
                    send(EventType.MSG_RELGOIN, json, null, EventCode.RE_LOGIN_FAIL);
                }
            };

            HashMap<String, String> headers = new HashMap<>();
            headers.put("UserAuthorization", ywUserInfo.getToken());
            // The request goes to config's reLoginPath with the token header.
            YwThread thread = new YwThread(strpara, YwSDKConstDefine.REQUEST_POST, config.get("reLoginPath"), callback, headers);
            thread.start();
        }
    }

    public YwSDKHelper() {
        // These are the four actions the receiver handles. Anything else registered here would
        // reach onReceive and match no branch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ywWebLoginAction");
        intentFilter.addAction("ywQueuedWaitAction");
        intentFilter.addAction("PermissionAction");
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new YwNotifyReceiver();
        // From API 33 the flag form registers the receiver as not exported, so apps cannot send it
        // these custom actions while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            YwSDK.getSingle().getAppContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            YwSDK.getSingle().getAppContext().registerReceiver(receiver, intentFilter);
        }
        YwLogged.e("registerReceiver ");

        // The config map is loaded once here. All endpoint paths, the channel name, payName,
        // loginType and loginResult used by the methods above come from it.
        config = ConfigUtil.jsonToMap(YwSDKTool.getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json"));

        try {
            // proxyServer and proxyPort, when present, set static fields on YwHttpUtil. A
            // non-numeric port throws NumberFormatException, which is caught below after the
            // server has already been set.
            String proServer = config.get("proxyServer");
            if(proServer != null){
                YwHttpUtil.ProxyServer = proServer;
            }

            String proPort = config.get("proxyPort");
            if(proPort != null){
                YwHttpUtil.ProxyPort = Integer.parseInt(proPort);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
