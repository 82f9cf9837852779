/*
 * Server answer for a created order. It inherits the code and message from NetBase and adds goods,
 * price, trade and activation fields. Access is uneven: goodsCount and notifyUrl can only be set,
 * orderNo can only be read, and the rest have both.
 */
package com.raldaza.sdk.mode;

/**
 * 服务器返回的订单，加上游戏的支付信息，交给支付页面
 */
public class YwNetOrder extends NetBase {
    /**
     * No setter exists, so no call in this class ever assigns orderNo; it reads null unless it is
     * filled in some other way.
     */
    private String orderNo;
    private String goodsCode;
    private int goodsCount;
    private String goodsName;
    private String goodsSummary;
    private int price;
    private String tradeNo;
    private String notifyUrl;
    private boolean useActivationCode;

    public String getOrderNo() {
        return orderNo;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsSummary() {
        return goodsSummary;
    }

    public void setGoodsSummary(String goodsSummary) {
        this.goodsSummary = goodsSummary;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public boolean isUseActivationCode() {
        return useActivationCode;
    }

    public void setUseActivationCode(boolean useActivationCode) {
        this.useActivationCode = useActivationCode;
    }
}
