/*
 * Performs one network request on its own thread and delivers the result on the main thread. run()
 * chooses a GET, a JSON POST or one of two downloads by the method code. Each branch posts the
 * result map from YwHttpUtil to a main-looper Handler, which calls success with the map when
 * "code" is 200, or fail with the code otherwise. The fields must be set through a constructor or
 * the setters before start().
 */
package com.raldaza.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raldaza.sdk.utils.YwHttpUtil;

import java.util.HashMap;

/**
 * 网络请求线程
 *
 */
public class YwThread extends Thread {
    private String url;
    private String localPath;
    private String parameter;
    /**
     * Values 0 and 1 are compared through the YwSDKConstDefine constants, while 2 and 3 are
     * compared as literal numbers in run().
     */
    private int method = YwSDKConstDefine.REQUEST_GET; // 0 GET 1 POST 2 DOWNLOAD GET 3 DOWNLOAD POST
    private HashMap<String, String> headers;
    private NetRequestCallback callback;

    public YwThread() {

    }

    public YwThread(String parameter, int method, String url, NetRequestCallback callback, HashMap<String, String> headers) {
        this.parameter = parameter;
        this.method = method;
        this.url = url;
        this.callback = callback;
        this.headers = headers;
    }

    public YwThread(String parameter, int method, String url, NetRequestCallback callback, HashMap<String, String> headers, String localPath) {
        this.parameter = parameter;
        this.method = method;
        this.url = url;
        this.callback = callback;
        this.headers = headers;
        // Used only by the two download branches.
        this.localPath = localPath;
    }

    public void setCallback(NetRequestCallback callback) {
        this.callback = callback;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        // Any other method value does nothing, so neither success nor fail is ever called.
        if (method == YwSDKConstDefine.REQUEST_GET) {
            getRequest();
        } else if (method == YwSDKConstDefine.REQUEST_POST) {
            postRequest();
        } else if (method == 2) {
            getDownload();
        } else if (method == 3) {
            postDownload();
        }
    }

    private void getRequest() {
        HashMap<String, Object> result = YwHttpUtil.mHttpGet(url, headers);
        Message message = handler.obtainMessage();
        message.obj = result;
        handler.sendMessage(message);
    }

    private void postRequest() {
        HashMap<String, Object> result = YwHttpUtil.jsonHttpPost(url, parameter, headers);
        Message message = handler.obtainMessage();
        message.obj = result;
        handler.sendMessage(message);
    }

    private void getDownload() {
        HashMap<String, Object> result = YwHttpUtil.httpGetDownload(url, headers, localPath);
        Message message = handler.obtainMessage();
        message.obj = result;
        handler.sendMessage(message);
    }

    private void postDownload() {
        // The POST download passes headers and localPath but not parameter.
        HashMap<String, Object> result = YwHttpUtil.httpPostDownload(url, headers, localPath);
        Message message = handler.obtainMessage();
        message.obj = result;
        handler.sendMessage(message);
    }

    private void callback(HashMap<String, Object> result) {
        // The result map must hold an Integer under "code"; a missing code makes the unboxing
        // throw on the main thread.
        int code = (Integer) result.get("code");
        if (callback != null) {
            if (code == 200) {
                callback.success(result);
            } else {
                callback.fail(code);
            }
        }
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread created or runs
     * this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
            callback(result);
        }
    };
}
