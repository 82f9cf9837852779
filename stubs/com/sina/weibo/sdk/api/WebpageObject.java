package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's web page object: a link with its title and texts.
 */
public class WebpageObject extends BaseMediaObject {
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
}
