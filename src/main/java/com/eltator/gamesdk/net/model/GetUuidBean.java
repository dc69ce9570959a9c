/*
 * Wraps the getuuid response, whose data array becomes a list of LoginInfo entries, or null when
 * the key is absent.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * getuuid 返回：{data:[{u,p,s}]}
 */
public class GetUuidBean extends BaseData {

    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
