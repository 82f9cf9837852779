package com.raldaza.sdk.service;

import com.raldaza.sdk.YwSDKPayInfo;

/**
 * ywPay returns void, so any payment result must reach callers some other way.
 */
public interface YwPayService {

    /**
     * 用户支付
     * @param ywsdkPayInfo 支付信息
     */
    void ywPay(YwSDKPayInfo ywsdkPayInfo);
}
