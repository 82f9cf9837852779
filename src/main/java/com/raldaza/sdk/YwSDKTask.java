/*
 * Mutable description of one task: two integer selectors, a string, a URL and a header map, with
 * no logic or validation of its own.
 */
package com.raldaza.sdk;

import java.util.HashMap;

/**
 * 单个任务，由YwSDKEventManager.runTask执行
 */
public class YwSDKTask {
    private int eventType;
    private int methodType;
    private String parame;
    private String url;
    /**
     * The same HashMap<String, String> type that YwHttpUtil's request methods take for headers, so
     * it can be passed over as is. A null value is accepted there and adds no extra headers.
     */
    private HashMap<String, String> headers;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public String getParame() {
        return parame;
    }

    public void setParame(String parame) {
        this.parame = parame;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
}
