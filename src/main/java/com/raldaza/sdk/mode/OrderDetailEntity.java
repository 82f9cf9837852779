/*
 * Write-only line of an order holding a goods code, name and summary with an integer price and
 * quantity. YwOrderInfo keeps these as elements of its detail list.
 */
package com.raldaza.sdk.mode;

/**
 * 订单明细
 */
public class OrderDetailEntity {
    private String goodsCode;
    private String goodsName;
    private String goodsSummary;
    private int price;
    private int num;

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsSummary(String goodsSummary) {
        this.goodsSummary = goodsSummary;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
