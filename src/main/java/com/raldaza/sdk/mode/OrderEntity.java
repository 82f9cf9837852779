/*
 * A serializable, mutable bean holding one payment order: its order numbers, channel, amount,
 * callback address, paying app and device details, times, status and user fields. Each getter
 * returns its field as stored and each setter overwrites it, with no validation, parsing or
 * conversion, so values are exactly what callers put in. Boxed fields start as null and the single
 * primitive field, sdkVersion, starts at 0. toString prints every field on one line.
 */
package com.raldaza.sdk.mode;

import java.io.Serializable;

/**
 * Serializable with no custom hooks and no declared serialVersionUID, so default serialization is
 * used and adding, removing or retyping a field changes the serialized form.
 */
public class OrderEntity implements Serializable {
    /**
     * Boxed Long, so it stays null until setId is called, and toString then prints id=null.
     */
    private Long id;
    /**
     * 用户渠道ID
     */
    private String userChannelId;
    /**
     * 系统中订单号
     */
    private String orderNo;
    /**
     * 游戏CP订单号
     */
    private String cpOrderNo;
    /**
     * CP渠道
     */
    private String channelName;
    /**
     * 支付金额
     */
    private Integer amount;
    /**
     * 支付网关通知地址
     */
    private String notifyUrl;
    /**
     * 支付包名
     */
    private String packageName;
    /**
     * 支付应用版本
     */
    private String payAppVersion;
    /**
     * 支付设备码
     */
    private String payDeviceCode;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 渠道订单号
     */
    private String channelOrderNo;
    /**
     * 支付方式
     */
    private String payType;
    /**
     * 支付时间
     */
    private String payTime;
    /**
     * 订单状态
     */
    private Integer status;
    /**
     * 支付应用版本名称
     */
    private String payAppVersionName;
    /**
     * sdk版本号
     */
    private int sdkVersion;
    /**
     * 支付产品名称
     */
    private String payName;

    /**
     * Undocumented, unlike the fields above; it is still included in toString and has its own
     * accessors.
     */
    private String userCode;

    @Override
    public String toString() {
        // Field order here differs from declaration order; text fields are wrapped in single
        // quotes and numeric ones are not, so a null orderNo prints as orderNo='null'. Example: id
        // 5, orderNo "A1", amount 100 gives OrderEntity{id=5, orderNo='A1', ..., amount=100, ...}.
        return "OrderEntity{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", channelName='" + channelName + '\'' +
                ", cpOrderNo='" + cpOrderNo + '\'' +
                ", amount=" + amount +
                ", packageName='" + packageName + '\'' +
                ", payAppVersion='" + payAppVersion + '\'' +
                ", payDeviceCode='" + payDeviceCode + '\'' +
                ", createTime='" + createTime + '\'' +
                ", channelOrderNo='" + channelOrderNo + '\'' +
                ", payType='" + payType + '\'' +
                ", payTime='" + payTime + '\'' +
                ", status=" + status +
                ", userChannelId='" + userChannelId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", payAppVersionName='" + payAppVersionName + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", payName='" + payName + '\'' +
                ", userCode='" + userCode + '\'' +
                '}';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    /**
     * Returns the boxed Integer as set, possibly null; unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPayAppVersion() {
        return payAppVersion;
    }

    public void setPayAppVersion(String payAppVersion) {
        this.payAppVersion = payAppVersion;
    }

    public String getPayDeviceCode() {
        return payDeviceCode;
    }

    public void setPayDeviceCode(String payDeviceCode) {
        this.payDeviceCode = payDeviceCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Stored as a plain String with no parsing, so its format is whatever the caller supplies; the
     * same holds for payTime.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getChannelOrderNo() {
        return channelOrderNo;
    }

    public void setChannelOrderNo(String channelOrderNo) {
        this.channelOrderNo = channelOrderNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * Boxed and possibly null; no meaning for particular status values is defined in this class.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserChannelId() {
        return userChannelId;
    }

    public void setUserChannelId(String userChannelId) {
        this.userChannelId = userChannelId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayAppVersionName() {
        return payAppVersionName;
    }

    public void setPayAppVersionName(String payAppVersionName) {
        this.payAppVersionName = payAppVersionName;
    }

    /**
     * Primitive int, so it reads 0 when never set, whereas the boxed fields read null.
     */
    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
