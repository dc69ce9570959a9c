/*
 * Parses the get_gift response; getData() is null when data is missing, otherwise getCode()
 * returns the issued code.
 */
package com.eltator.gamesdk.net.model;

/**
 * get_gift 的返回：{data:{code}}
 */
public class GiftCodeBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
