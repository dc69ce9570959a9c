package com.eltator.mobile.eventbus;

/**
 * 实名认证状态改变
 */
public class AuthenticationEvent {
}
