package com.cydetec.sdk.chatui.component.contacts.ui.childlist;

/**
 * 子项向列表所在页面查询会话信息的回调；转发选人页的子项不查询，列表传入null
 */
public interface IConversationInfoCallback {
}
