/*
 * Reports a request's outcome: a result map on success, an int code on failure.
 */
package com.raldaza.sdk;

import java.util.HashMap;

public interface NetRequestCallback {

    public void success(HashMap<String, Object> result);


    public void fail(int code);
}
