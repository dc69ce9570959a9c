/*
 * Element of GetUuidBean's data list, filled from the JSON keys u, p and s; s is false when
 * absent.
 */
package com.eltator.gamesdk.net.model;

/**
 * 设备下的账号：u 账号，p 密码（MD5），s 是否选中
 */
public class LoginInfo {

    private String u;
    private String p;
    private boolean s;

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public boolean isS() {
        return s;
    }
}
