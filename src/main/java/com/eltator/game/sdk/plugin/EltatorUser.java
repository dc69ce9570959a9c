package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWUserExtraData;

/**
 * 渠道包的用户插件：保存游戏最近一次提交的角色数据
 */
public class EltatorUser {
    private static EltatorUser instance;
    private TWUserExtraData extraData;

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }
        return instance;
    }

    public void submitExtraData(TWUserExtraData extraData) {
        this.extraData = extraData;
        if (extraData != null) {
            Log.i("eltator", "channel submitExtraData dataType:" + extraData.getDataType() + " role:" + extraData.getRoleName());
        }
    }

    public TWUserExtraData getExtraData() {
        return extraData;
    }
}
