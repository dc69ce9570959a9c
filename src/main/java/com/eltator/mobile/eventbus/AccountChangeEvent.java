/*
 * Event carrying the name of the account that changed; the name is fixed at construction.
 */
package com.eltator.mobile.eventbus;

/**
 * 账号发生改变（如修改密码后），带账号名
 */
public class AccountChangeEvent {
    private String account;

    public AccountChangeEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
