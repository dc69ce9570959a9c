/*
 * Serializable holder for the four button labels of the anti-addiction notice. It exposes only
 * getters, and callers decide from each label whether to show its button.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 防沉迷通知的按钮文字，空则不显示该按钮
 */
public class AntiOauthContent implements Serializable {

    private String nameFcm; // 去实名
    private String appLogout; // 退出游戏
    private String userLogout; // 注销登录
    private String userBack; // 返回

    public String getNameFcm() {
        return nameFcm;
    }

    public String getAppLogout() {
        return appLogout;
    }

    public String getUserLogout() {
        return userLogout;
    }

    public String getUserBack() {
        return userBack;
    }
}
