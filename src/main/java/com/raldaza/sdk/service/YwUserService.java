/*
 * Declares login, token relogin, queue wait, logout and current-user calls; each takes no
 * arguments and returns void.
 */
package com.raldaza.sdk.service;

public interface YwUserService {
    /**
     * 一屏通登陆
     */
    void ottLogin();

    /**
     * 一屏通免密登录(通过缓存token登录)
     */
    void ottReLogin();

    /**
     * 一屏通排队等待
     */
    void ottQueuedWait();

    /**
     * 登出
     */
    void ottLogout();

    /**
     * 获取当前登陆的用户
     */
    void getOttUser();
}
