package com.tsf4g.apollo.plugin.msdk;

/**
 * Stand-in for Apollo's MSDK plug-in (sign-in service): Install has nothing to set up.
 */
public class ApolloPluginMsdk {
    public static final ApolloPluginMsdk Instance = new ApolloPluginMsdk();
    public void Install() {
    }
}
