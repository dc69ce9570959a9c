/*
 * Common response fields. Callback reads the code from the raw JSON string rather than from this
 * object.
 */
package com.eltator.gamesdk.net.model;

/**
 * 接口返回的公共字段：{"code":int,"msg":String}
 */
public class BaseData {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
