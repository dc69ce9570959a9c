/*
 * Immutable event that carries the read-state string exactly as it was given.
 */
package com.eltator.mobile.eventbus;

/**
 * 公告已读状态改变；read 为 "0" 时用户中心重新查询红点
 */
public class RedPointShowEvent {
    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
