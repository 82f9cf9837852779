/*
 * Abstract YwSDKEventListener that YwSDK uses for its internal forwarding callback.
 */
package com.raldaza.sdk;

public abstract class InsiderCallback implements YwSDKEventListener {
}
