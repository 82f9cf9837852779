/*
 * Runs a repeating five-minute cycle on an Android Handler and executes single network tasks on
 * their own threads. The constructor queues the first message, each message starts a thread that
 * calls execute, and execute queues the next message, so the cycle continues until exit clears the
 * handler. runTask is separate from the cycle: it sends one task's request and checks whether the
 * reply's code is 1.
 */
package com.raldaza.sdk;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.raldaza.sdk.utils.YwHttpUtil;
import com.raldaza.sdk.utils.YwLogged;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周期循环调度 以及单个网络任务的处理
 */
public class YwSDKEventManager {

    /**
     * The gap between cycle messages is 5 * 60 * 1000 = 300000 ms.
     */
    private long delayed = 5 * 60 * 1000; //5分钟
    private final int what = 1;
    private static YwSDKEventManager manager;


    public static YwSDKEventManager getInstance() {
        synchronized (YwSDKEventManager.class) {
            if (manager == null) {
                manager = new YwSDKEventManager();
            }
        }
        return manager;
    }

    /**
     * Field initializers run before this body, so mHandler already exists here. The no-argument
     * Handler constructor binds it to the looper of the thread that first calls getInstance, and
     * that thread must have one.
     */
    private YwSDKEventManager() {
        this.mHandler.sendEmptyMessageDelayed(what, delayed);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new Thread() {
                @Override
                public void run() {
                    execute();
                }
            }.start();
        }
    };

    private void execute() {
        Handler handler = this.mHandler; // exit() may null the field meanwhile
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayed);
        }
    }

    /**
     * run 网络task
     *
     * @param task
     */
    private boolean exeNetTask(YwSDKTask task) {
        int taskResult = 0;
        boolean isSuccess = false;
        int methodType = task.getMethodType();
        String parame = task.getParame();
        String url = task.getUrl();
        HashMap<String, Object> result;
        // Any method type other than REQUEST_POST is sent as a GET.
        if (methodType == YwSDKConstDefine.REQUEST_POST) {
            result = YwHttpUtil.jsonHttpPost(url, parame, task.getHeaders());
        } else {
            result = YwHttpUtil.mHttpGet(url, task.getHeaders());
        }
        String taskValue = (String) result.get(YwSDKConstDefine.RESULT);
        // A missing result text or unreadable JSON counts as failure. Only a code of exactly 1
        // counts as success.
        if(taskValue!=null){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(taskValue);
                taskResult = jsonObject.getInt("code");
                if (taskResult == 1) {
                    isSuccess = true;
                }
            } catch (JSONException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        YwLogged.d("run task result：" + taskValue);
        return isSuccess;
    }

    /** -----------------------------处理单个任务-----------------------------------------*/
    public void runTask(@NonNull  final YwSDKTask task) {
        new Thread() {
            @Override
            public void run() {
                // runTask returns before the request starts, and each task gets a new thread.
                // Tasks of any event type other than EVENT_NET are ignored.
                int eventType = task.getEventType();
                if (eventType == YwSDKConstDefine.EVENT_NET) { //网络
                    exeNetTask(task);
                }
            }
        }.start();

    }

    /**
     * Stops the cycle. The singleton is kept, so a later getInstance does not restart it, and a
     * second call does nothing.
     */
    public void exit() {
        if (this.mHandler == null) {
            return;
        }
        this.mHandler.removeMessages(what);
        this.mHandler = null;
    }
}
