/*
 * A lazily created singleton whose only job is to pass each submitted role-data object unchanged
 * to LogReportUtils. It keeps no state of its own.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.logreport.LogReportUtils;

/**
 * 渠道包的用户插件：把游戏提交的每条角色数据上报给渠道（SDK_CHANNEL_ROLE_DATA）
 */
public class EltatorUser {
    private static EltatorUser instance;

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    public void submitExtraData(TWUserExtraData extraData) {
        LogReportUtils.getDefault().onRoleDataReport("SDK_CHANNEL_ROLE_DATA", extraData);
    }
}
