/*
 * Common response that also carries the session id returned by the server.
 */
package com.eltator.gamesdk.net.model;

/**
 * 通用返回，带 sessionid（找回密码验证码）
 */
public class CommenHttpResult extends BaseData {

    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
