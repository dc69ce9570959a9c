/*
 * Supplies the AdvContract implementation as a new AdvDispatchService on each unwrap call.
 */
package com.eltator.gamesdk;

import android.support.annotation.Keep;

import com.eltator.gamesdk.feature.adv.AdvDispatchService;

@Keep
class AdvWrapper {

    @Keep
    public static AdvContract unwrap() {
        return new AdvDispatchService();
    }
}
