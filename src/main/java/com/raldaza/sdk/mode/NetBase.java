package com.raldaza.sdk.mode;

import java.io.Serializable;

/**
 * Common fields of every server answer: code 1 means success, msg tells why not.
 */
public class NetBase implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
