package com.eltator.mobile.eventbus;

/**
 * 在线客服页面已打开，未读消息已读
 */
public class LiveChatEvent {
}
