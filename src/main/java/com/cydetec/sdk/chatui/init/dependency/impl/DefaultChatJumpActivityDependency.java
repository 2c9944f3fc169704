/*
 * Default page routing for the chat SDK. Only three targets live inside the SDK. The auto reply
 * and text size settings pages start through explicit Intents, and the user card page starts
 * through its own starter with the conversation id. Every other jump is an empty method, and
 * jumpToSchemeActivity reports false. A host that needs those pages must subclass this class or
 * supply its own implementation through IChatUiBusinessDependency.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.component.option.AutoReplyActivity;
import com.cydetec.sdk.chatui.component.option.TextSizeSettingActivity;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

/**
 * 页面跳转的默认实现：SDK自己的自动回复、字号设置和名片页由这里打开，其余页面在宿主，默认不跳转
 */
public class DefaultChatJumpActivityDependency implements IChatJumpActivityDependency {

    @Override
    public void jumpToUserProfileActivity(Context context, String userId, int convType) {
    }

    @Override
    public void jumpToAutoReplySettingActivity(Context context) {
        // Starts the page from the caller's Context without extra flags, so callers are expected
        // to pass an Activity context.
        context.startActivity(new Intent(context, AutoReplyActivity.class));
    }

    @Override
    public void jumpToTextSizeChangeActivity(Context context) {
        context.startActivity(new Intent(context, TextSizeSettingActivity.class));
    }

    /**
     * This method is empty: opening a chat page is left to the host, so with this default the call
     * has no effect.
     */
    @Override
    public void jumpToChatActivity(Context context, Bundle extras) {
    }

    @Override
    public void jumpToContactSearchActivity(Context context) {
    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean foldedAccountBean) {
    }

    @Override
    public void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo) {
    }

    @Override
    public void jumpToReplayActivity(Context context, ConvBean convBean, Msg multiMsg) {
    }

    @Override
    public void jumpToCreateConvGroupActivity(Context context) {
    }

    @Override
    public void jumpToContractActivity(Context context) {
    }

    @Override
    public void jumpToMsgOptionsActivity(Context context) {
    }

    @Override
    public void jumpToBlockedListActivity(Context context) {
    }

    @Override
    public void jumpToSystemAccountActivity(Context context, AccountInfo info, String backUrl, Long convId) {
    }

    @Override
    public void jumpToVRWebActivity(Context context, String url) {
    }

    @Override
    public void jumpToCommonWebActivity(Context context, String backUrl, String url) {
    }

    @Override
    public void jumpToUserMarkDetailActivity(Context context, String markId) {
    }

    @Override
    public boolean jumpToSchemeActivity(Context context, String scheme) {
        // Reports every scheme as not opened, so callers always see false.
        return false;
    }

    @Override
    public void jumpToStrategyActivity(Context context, String cityId, String location, String districtId) {
    }

    @Override
    public void jumpToChatFunctionItemActivity(Context context, ConvBean conv, ChatFunctionItem functionItem) {
    }

    /**
     * Also empty; the class and bundle are ignored.
     */
    @Override
    public void jumpToActivityByAppContext(Context context, Class<?> cls, Bundle bundle) {
    }

    @Override
    public void jumpToUserCardDetailActivity(Context context, long convId) {
        // convId passes through unchanged, including -1, which the interface defines as view and
        // edit only.
        UserCardDetailActivity.startActivity(context, convId);
    }
}
