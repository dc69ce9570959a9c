package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.logreport.LogReportUtils;

import java.util.HashMap;
import java.util.Map;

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
        if (extraData == null) {
            return;
        }
        Log.i("eltator", "channel submitExtraData dataType:" + extraData.getDataType() + " role:" + extraData.getRoleName());
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("dataType", extraData.getDataType() + "");
        extra.put("serverID", extraData.getServerID());
        extra.put("roleID", extraData.getRoleID());
        extra.put("roleName", extraData.getRoleName());
        extra.put("roleLevel", extraData.getRoleLevel());
        LogReportUtils.getDefault().onReport("SDK_CHANNEL_ROLE_DATA", extra);
    }
}
