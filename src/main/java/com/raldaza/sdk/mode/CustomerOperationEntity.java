/*
 * Write-only record of one user operation together with app, device, channel and SDK identifiers.
 * It has setters but no getters, so nothing in the class reads the values back.
 */
package com.raldaza.sdk.mode;

/**
 * 用户操作统计
 */
public class CustomerOperationEntity {
    private String channelName;
    private String operationCode;
    private String packageName;
    private String appVersion;
    /**
     * Takes a String, the same type that PmUtil.getVersionName returns.
     */
    private String appVersionName;
    private String deviceCode;
    /**
     * The only int field; every other field is a String and stays null unless set.
     */
    private int sdkVersion;
    private String userCode;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
