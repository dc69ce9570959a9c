/*
 * Single callback that receives a bind-phone outcome code and its message.
 */
package com.eltator.gamesdk.callback;

/**
 * 绑定手机结果，code 200 为成功
 */
public interface BindPhoneListern {
    void bindPhone(int code, String msg);
}
