/*
 * Immutable event that carries whether real-name verification succeeded.
 */
package com.eltator.mobile.eventbus;

/**
 * 实名认证结果，成功时关闭防沉迷通知
 */
public class AntiOauthEvent {
    private boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
