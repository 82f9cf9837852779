package com.tsf4g.apollo;

import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Tencent Apollo's Unity activity (sign-in platform, not served by a registry): it
 * keeps the platform info that the game sets.
 */
public class ApolloPlayerActivity extends UnityPlayerActivity {
    public ApolloPlatformInfo appInfo;

    public void setAppInfo(ApolloPlatformInfo info) {
        appInfo = info;
    }
}
