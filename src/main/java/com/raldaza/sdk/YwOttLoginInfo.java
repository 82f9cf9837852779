/*
 * Holds an OTT login result (nickname, device identifier and user id) with getters, setters and a
 * toString.
 */
package com.raldaza.sdk;

/**
 * ott登录的结果信息
 */
public class YwOttLoginInfo {

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, and a null field prints as 'null' through string
        // concatenation.
        return "YwOttLoginInfo{" +
                "nickName='" + nickName + '\'' +
                ", devicesMac='" + devicesMac + '\'' +
                ", customerId='" + customerId + '\'' +
                '}';
    }

    private String nickName; //ott用户昵称
    private String devicesMac; //设备标识
    private String customerId; //用户id

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDevicesMac() {
        return devicesMac;
    }

    public void setDevicesMac(String devicesMac) {
        this.devicesMac = devicesMac;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
