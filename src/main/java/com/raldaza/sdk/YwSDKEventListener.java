package com.raldaza.sdk;

import java.util.EventListener;

/**
 * 对外开放接口
 */
public interface YwSDKEventListener extends EventListener
{
    /**
     * 消息回调
     * @param ywSDKEvent
     */
    void onEvent(YwSDKEvent ywSDKEvent);
}
