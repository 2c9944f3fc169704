/*
 * The first builder stage: each method records the target conversation and returns the action
 * stage, so a chain that starts here picks the conversation first.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

/**
 * 聊天页参数的第一步：选定要打开的会话
 */
public interface IUserInfo {

    IChatFragmentErtrasBuilderActions convId(long convId);

    /**
     * 与该用户的单聊，没有时创建
     */
    IChatFragmentErtrasBuilderActions userId(String userId);

    /**
     * 与该用户的会话，没有时按convType创建；会话中显示的名字取自IM，userName不写入参数
     */
    IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType);

    /**
     * 不打开新会话，把消息发送到当前打开的会话
     */
    IChatFragmentErtrasBuilderActions sendToCurrentConv();
}
