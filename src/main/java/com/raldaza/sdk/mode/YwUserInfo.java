/*
 * User record returned by the server, extending NetBase for its code and message. Identity, token,
 * tip and queue-time fields are read-only here, while app id, device code, MAC address and state
 * can also be set by the caller.
 */
package com.raldaza.sdk.mode;

/**
 * 用户信息
 */
public class YwUserInfo extends NetBase {
    private String userCode;
    private String token;
    private String nickName;
    /**
     * LoginTest expects "0" after a login and "1" again after a logout.
     */
    private String isVisitor; //"1" 游客
    private String tipText;
    private String appId;
    private String deviceCode;
    /**
     * EquipmentUtil.getMacAddress returns a String in this form, and that String may be null.
     */
    private String macAddress;
    private int state; //0 排队中 1 可进入
    private long lineUpTime; //秒
    private long flushDeviceUserTime; //秒

    public String getUserCode() {
        return userCode;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIsVisitor() {
        return isVisitor;
    }

    public String getTipText() {
        return tipText;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getState() {
        return state;
    }

    /**
     * The only field besides app id, device code and MAC address that the caller can overwrite.
     */
    public void setState(int state) {
        this.state = state;
    }

    public long getLineUpTime() {
        return lineUpTime;
    }

    public long getFlushDeviceUserTime() {
        return flushDeviceUserTime;
    }
}
