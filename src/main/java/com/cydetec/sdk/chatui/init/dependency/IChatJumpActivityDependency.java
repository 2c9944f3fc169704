/*
 * Routes every page the chat SDK opens through the host, so the SDK never needs the host's
 * activity classes. Each method receives the caller's Context and the data the target page needs,
 * and only jumpToSchemeActivity returns a value. DefaultChatJumpActivityDependency opens the SDK's
 * own pages and leaves the rest empty, so unhandled jumps do nothing.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

/**
 * 页面跳转依赖项
 */
public interface IChatJumpActivityDependency {

    void jumpToUserProfileActivity(Context context, String userId, int convType);

    void jumpToAutoReplySettingActivity(Context context);

    void jumpToTextSizeChangeActivity(Context context);

    void jumpToChatActivity(Context context, Bundle extras);

    void jumpToContactSearchActivity(Context context);

    void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean foldedAccountBean);

    void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo);

    void jumpToReplayActivity(Context context, ConvBean convBean, Msg multiMsg);

    void jumpToCreateConvGroupActivity(Context context);

    void jumpToContractActivity(Context context);

    void jumpToMsgOptionsActivity(Context context);

    void jumpToBlockedListActivity(Context context);

    /**
     * backUrl and convId may be null. The default conversation list passes a null backUrl together
     * with the item's conversation id.
     */
    void jumpToSystemAccountActivity(Context context, AccountInfo info, String backUrl, Long convId);

    void jumpToVRWebActivity(Context context, String url);

    void jumpToCommonWebActivity(Context context, String backUrl, String url);

    void jumpToUserMarkDetailActivity(Context context, String markId);

    /**
     * Returns a boolean to the caller. The default implementation always returns false.
     */
    boolean jumpToSchemeActivity(Context context, String scheme);

    void jumpToStrategyActivity(Context context, String cityId, String location, String districtId);

    void jumpToChatFunctionItemActivity(Context context, ConvBean conv, ChatFunctionItem functionItem);

    void jumpToActivityByAppContext(Context context, Class<?> cls, Bundle bundle);

    /**
     * @param convId 名片发送到的会话，-1为只查看和编辑
     */
    void jumpToUserCardDetailActivity(Context context, long convId);
}
