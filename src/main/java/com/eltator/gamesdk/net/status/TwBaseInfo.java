/*
 * Plain static fields act as process-wide SDK state, so every class reads whatever value was
 * written last. BaseService.getServer reads gContext before it falls back to ContextHolder.
 */
package com.eltator.gamesdk.net.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginReturn;

/**
 * SDK 全局信息（TwControlCenter.inital 写入）
 */
public class TwBaseInfo {

    public static String gAppId;
    public static String gAppKey;
    public static Context gContext;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gChannelId;
    public static String gEltatorLogo;
    public static String requestrole;
    /**
     * SDK 自己界面的屏幕方向，0 为未设置
     */
    public static int screenOrientation;
    /**
     * 1 显示账号升级按钮
     */
    public static int isHaveAccountUpgrade;
    /**
     * 当前登录会话，未登录为 null
     */
    public static LoginReturn gSessionObj;
}
