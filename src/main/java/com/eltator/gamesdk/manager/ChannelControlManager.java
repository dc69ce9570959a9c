/*
 * Reads the connect mode from the ELTATOR_CONNECT_MODE meta-data and treats a value of 0 as mode
 * 1. So 0 or 1 makes isEltator true, while 2, for example, makes it false.
 */
package com.eltator.gamesdk.manager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWHttpUtils;

/**
 * 接入模式：meta-data ELTATOR_CONNECT_MODE，1 为 Eltator 自有模式（默认），其他为渠道模式
 */
public class ChannelControlManager {

    public static int getChannleConfigured() {
        int mode = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CONNECT_MODE");
        return mode == 0 ? 1 : mode;
    }

    public static boolean isEltator() {
        return getChannleConfigured() == 1;
    }
}
