/*
 * Unlike the other response beans, these fields sit at the top level with no data wrapper, so Gson
 * reads them straight from the root object. Int flags that are absent become 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * init 返回（以 JSON 存在 INITLOGINDATA 下）
 */
public class InitBean extends BaseData {

    private String agreement;
    private int show_buoy; // 1 显示"浮标隐藏"
    private String prepaid_url; // 交易中心
    private int use_mix_sdk;
    private String mix_sdk_url;

    public String getAgreement() {
        return agreement;
    }

    public int getShow_buoy() {
        return show_buoy;
    }

    public String getPrepaid_url() {
        return prepaid_url;
    }

    public int getUse_mix_sdk() {
        return use_mix_sdk;
    }

    public String getMix_sdk_url() {
        return mix_sdk_url;
    }
}
