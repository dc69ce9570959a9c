package com.eltator.mobile.eventbus;

/**
 * 游客账号升级成功
 */
public class AccountUpgradeEvent {
}
