package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 对方发来语音消息，刷新语音输入的可用状态
 */
public class UpdateChatInputAudioPolicyEvent {
}
