/*
 * Keeps a user waiting in a queue and polls the server for the remaining wait. onCreate loads the
 * asset config, binds the views and starts the first poll. Each answer either ends the wait or
 * schedules the next poll through the handler, whose message simply calls requestWaitTime again.
 * The wait ends in queuedSuccess, which broadcasts 200 when the server reports no wait left and
 * 204 when the user leaves by the button or the back-key dialog. The handler field is the shared
 * flag every callback checks to tell whether the wait is still running.
 */
package com.raldaza.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raldaza.sdk.mode.YwNetWaitInfo;
import com.raldaza.sdk.mode.YwUserInfo;
import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.YwLogged;

import java.util.HashMap;

public class YwOriginalActivity extends Activity implements View.OnClickListener {
    private Button btnExit;
    private TextView tvCountPerson;
    private TextView tvWaitTime;
    YwUserInfo ywUserInfo;
    private HashMap<String, String> config;
    /**
     * Each message starts one more poll, whatever its what value; only what 0 is ever sent or
     * removed. The no-argument Handler constructor binds it to the looper of the thread that
     * creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestWaitTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read here rather than passed in, and the poll URL comes from its WAIT_PATH
        // entry.
        String content = YwSDKTool.getAssetsContent(getApplicationContext(), YwSDKConstDefine.CONFIG_PATH);
        config = ConfigUtil.jsonToMap(content);

        // The layout and view ids are looked up by name at run time, so the resources must keep
        // these exact names.
        setContentView(YwSDKTool.getResourceId("yw_activity_original", "layout"));
        btnExit = (Button) findViewById(YwSDKTool.getResourceId("btnExit", "id"));
        tvCountPerson = (TextView) findViewById(YwSDKTool.getResourceId("tvCountPerson", "id"));
        tvWaitTime = (TextView) findViewById(YwSDKTool.getResourceId("tvWaitTime", "id"));

        btnExit.setOnClickListener(this);
        // The caller must put a YwUserInfo under the extra ywUserInfo. Its token is sent with
        // every poll, and its lineUpTime is the fallback poll interval.
        ywUserInfo = (YwUserInfo) getIntent().getSerializableExtra("ywUserInfo");

        requestWaitTime();
    }

    @Override
    public void onClick(View view) {
        queuedSuccess(204);
    }

    public void requestWaitTime() {
        HashMap<String, String> parame = YwSDKTool.getPublicParameterList();

        if (ywUserInfo != null) {
            parame.put("userCode", ywUserInfo.getUserCode());
        }

        NetRequestCallback callback = new NetRequestCallback() {
            @Override
            public void success(HashMap<String, Object> result) {
                // A null handler means queuedSuccess has already run, so a late answer is dropped
                // instead of touching a finished screen.
                if (handler == null) {
                    return;
                }
                String returnResult = (String) result.get("result");
                YwLogged.d("response： " + returnResult);
                try {
                    Gson gson = new Gson();
                    YwNetWaitInfo netCallbackBean = gson.fromJson(returnResult, YwNetWaitInfo.class);
                    // A code of 0, a waitTime of -1 or an answer that can't be read counts as no
                    // usable answer. The poll is retried after the user's lineUpTime.
                    if (netCallbackBean != null && netCallbackBean.getCode() != 0 && netCallbackBean.getWaitTime() != -1) {
                        if (netCallbackBean.getWaitTime() == 0) {
                            queuedSuccess(200);
                        } else {
                            tvCountPerson.setText("您前面还有：" + netCallbackBean.getLineUpCount() + "个人在等待");
                            // Seconds become whole minutes by integer division, so a waitTime of
                            // 150 shows 2, and anything under 60 shows 0.
                            long min = netCallbackBean.getWaitTime() / 60;
                            tvWaitTime.setText("预计等待" + min + "分钟");

                            long delayedTime;
                            // A lineUpTime of -1 from the server means the user's own interval is
                            // used instead. Both values are in seconds, so 30 gives a delay of
                            // 30000 ms.
                            if (netCallbackBean.getLineUpTime() == -1) {
                                delayedTime = ywUserInfo.getLineUpTime() * 1000;
                            } else {
                                delayedTime = netCallbackBean.getLineUpTime() * 1000;
                            }
                            YwLogged.d("delayedTime: " + delayedTime);
                            handler.sendEmptyMessageDelayed(0, delayedTime);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(0, ywUserInfo.getLineUpTime() * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(0, ywUserInfo.getLineUpTime() * 1000);
                }
            }

            @Override
            public void fail(int code) {
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessageDelayed(0, ywUserInfo.getLineUpTime() * 1000);
                // After a failed request, polling carries on at the user's interval while the
                // error text is shown.
                tvCountPerson.setText("网络有问题！请退出游戏重试~");
            }
        };

        // The user's token goes in the UserAuthorization header, and the parameters are sent as
        // one JSON body in a POST.
        HashMap<String, String> header = new HashMap<>();
        header.put("UserAuthorization", ywUserInfo.getToken());

        Gson gson = new Gson();
        String paramStr = gson.toJson(parame);
        YwThread ywThread = new YwThread(paramStr, YwSDKConstDefine.REQUEST_POST, config.get(YwSDKConstDefine.Config.WAIT_PATH), callback, header);
        // The request runs on its own YwThread, so this method returns at once and the answer
        // arrives through the callback.
        ywThread.start();
    }

    /**
     * The handler is nulled after its pending polls are removed, so this runs at most once per
     * activity; a second tap, and a poll's answer that arrives later, find it null and do nothing.
     */
    private void queuedSuccess(int code) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(0);
        handler = null;
        Intent intent = new Intent();
        // Receivers of QUEUED_ACTION find the result code under the RESULT extra.
        intent.setAction(YwSDKConstDefine.Action.QUEUED_ACTION);
        intent.putExtra(YwSDKConstDefine.RESULT, code);
        this.sendBroadcast(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not close the screen directly. Confirming the dialog ends the wait with
            // 204, and cancelling only dismisses it.
            YwSDKTool.showTipDialog("您确定要取消排队吗？",
                    this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            queuedSuccess(204);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Returning true consumes the back key, so the default handling that would finish the
            // activity is skipped.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
