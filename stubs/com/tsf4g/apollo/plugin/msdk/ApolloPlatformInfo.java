package com.tsf4g.apollo.plugin.msdk;

/**
 * Stand-in for Apollo's MSDK platform info: the ids and keys the game fills in.
 */
public class ApolloPlatformInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
}
