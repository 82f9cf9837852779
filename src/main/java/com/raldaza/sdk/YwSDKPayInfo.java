/*
 * Plain holder for one purchase request: eight fields, each with a getter and setter and no
 * validation. Unset ints read 0, unset strings read null and the flag reads false.
 */
package com.raldaza.sdk;

/**
 * 游戏传入的支付信息，price单位为分
 */
public class YwSDKPayInfo {
    /**
     * Each of the eight fields has a setter with the same name and type on YwNetOrder, so a pay
     * info can be copied into an order field by field.
     */
    private int price;
    private String goodsCode;
    /**
     * Kept apart from price; nothing here multiplies the two.
     */
    private int goodsCount;
    private String goodsName;
    private String goodsSummary;
    private String notifyUrl;
    private String tradeNo;
    /**
     * Stays false unless the setter is called.
     */
    private boolean useActivationCode;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public int getGoodsCount() {
        return goodsCount;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public boolean isUseActivationCode() {
        return useActivationCode;
    }

    public void setUseActivationCode(boolean useActivationCode) {
        this.useActivationCode = useActivationCode;
    }
}
