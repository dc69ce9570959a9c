/*
 * Plain holder for a game's configuration values: app id and key, a Context, the wxAppId and
 * qqAppId values, a channel id and a logo string. It has no logic. Every field starts null,
 * changes only through its setter, and each getter returns whatever was last set.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

/**
 * 游戏的配置（manifest meta-data），由 TwControlCenter.inital 写入 TwBaseInfo
 */
public class TwAppInfo {

    private String appId;
    private String appKey;
    /**
     * Holds a strong reference to the Context it is given, so an Activity set here stays reachable
     * as long as this object is.
     */
    private Context ctx;
    private String wxAppId;
    private String qqAppId;
    private String channelId;
    private String eltatorLogo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEltatorLogo() {
        return eltatorLogo;
    }

    public void setEltatorLogo(String eltatorLogo) {
        this.eltatorLogo = eltatorLogo;
    }
}
