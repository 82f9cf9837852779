package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message: the text and image of one share.
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
