/*
 * A plain event record passed to YwSDKEventListener.onEvent. toString quotes the three strings and
 * prints code bare.
 */
package com.raldaza.sdk;

/**
 * 事件封装实体
 */
public class YwSDKEvent {
    public String type;
    public String data;
    public String extra;
    public int code;

    @Override
    public String toString() {
        return "YwSDKEvent{" +
                "type='" + type + '\'' +
                ", data='" + data + '\'' +
                ", extra='" + extra + '\'' +
                ", code=" + code +
                '}';
    }
}
