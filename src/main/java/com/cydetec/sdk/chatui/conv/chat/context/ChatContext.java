/*
 * A per-page holder that chat components read from instead of passing the same objects around. The
 * dependency and ChatState are fixed when the context is built, while the current user and the
 * conversation are set later and may be null until then. Each derived query, such as the user id,
 * the group check or the member lookup, therefore allows for a missing value and returns null or
 * false.
 */
package com.cydetec.sdk.chatui.conv.chat.context;

import android.text.TextUtils;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 一个聊天页面共享的信息：当前用户、会话及其成员、消息操作依赖和列表状态
 */
public class ChatContext {
    private final IChatMsgOperationDependency mChatMsgOperationDependency;
    /**
     * Created once with the context and never replaced, so callers may keep the reference.
     */
    private final ChatState mChatState = new ChatState();
    private MyInfoBean mMyInfo;
    private ConvBean mConvBean;

    public ChatContext(IChatMsgOperationDependency dependency) {
        mChatMsgOperationDependency = dependency;
    }

    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return mChatMsgOperationDependency;
    }

    public ChatState getChatState() {
        return mChatState;
    }

    public MyInfoBean getMyInfo() {
        return mMyInfo;
    }

    public void setMyInfo(MyInfoBean myInfo) {
        mMyInfo = myInfo;
    }

    public String getMyUserId() {
        return mMyInfo == null ? null : mMyInfo.userId;
    }

    public ConvBean getConvBean() {
        return mConvBean;
    }

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }

    /**
     * 群聊（会话类型2）
     */
    public boolean isGroupChat() {
        return mConvBean != null && mConvBean.convType == 2;
    }

    /**
     * @return 会话中该用户的成员信息，不是成员时为null
     */
    public ShortUserInfo getMemberByUserId(String userId) {
        // Returns null both when no conversation or member list is set and when the user is not a
        // member, so callers cannot tell these cases apart.
        if (mConvBean == null || mConvBean.members == null) {
            return null;
        }
        for (ShortUserInfo member : mConvBean.members) {
            // TextUtils.equals treats two nulls as equal, so a null userId matches the first
            // member whose ucid is null.
            if (TextUtils.equals(member.ucid, userId)) {
                return member;
            }
        }
        return null;
    }
}
