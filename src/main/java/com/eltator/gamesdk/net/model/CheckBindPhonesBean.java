package com.eltator.gamesdk.net.model;

/**
 * checkBindPhones 返回：code 1 未绑定手机（游客），-16 已绑定手机
 */
public class CheckBindPhonesBean extends BaseData {
}
