/*
 * Shows a received second-hand house card in the chat list and handles taps on it. bindView parses
 * the card from the current message and hands the views, the conversation and the card to
 * SencondHouseMsgHelper, with this handler as the click listener. The helper then calls
 * viewByHomelinkWeb, which opens the house web page. The bundle it builds matches the one in
 * ChatMsgOperationDependencyImpl's second-hand house card hook.
 */
package com.cydetec.link.im.dependency;

import android.os.Bundle;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.im.R;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseLeftViewHolder;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class LeftSecondHandHouseMsgHandler extends BaseLeftMsgHandler<LeftSecondHandHouseMsgHandler.ViewHolder>
        implements SencondHouseMsgHelper.SecondHosueCardClickListener {

    public LeftSecondHandHouseMsgHandler(MsgHandlerParam msgHandlerParam) {
        // Uses the left-side house card layout, so this handler is for incoming cards.
        super(msgHandlerParam, R.layout.view_house_card_left);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentFactory) {
        return new ViewHolder(itemRoot, msgContentFactory);
    }

    @Override
    protected void bindView() {
        // The base left-message binding runs first, then the card-specific views are filled.
        super.bindView();

        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(
                mMsg);
        // With no chat context, the helper receives a null conversation.
        ConvBean convBean = mChatContext == null ? null : mChatContext.getConvBean();
        SencondHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder, mViewHolder.mMsgTypeTextView,
                convBean, secondHandHouseCardBean, this);
    }

    @Override
    public void viewByHomelinkWeb(View view, SecondHandHouseCardBean houseBean) {
        // The keys and need_send flag are the ones startHouseWapActivity also receives from the
        // message-operation hook.
        Bundle bundle = new Bundle();
        bundle.putString("url", houseBean.schemeUrl);
        bundle.putString("data", JsonTools.toJson(houseBean));
        bundle.putBoolean("need_send", true);
        if (null != mMsg && null != mChatContext) {
            ShortUserInfo senderInfo = null;
            // The first member whose ucid equals the sender wins. "from" is added only for member
            // types 1 or 4; without a chat context there are no members, so it is left out.
            for (ShortUserInfo shortUserInfo : mChatContext.getConvBean().members) {
                if (shortUserInfo.ucid.equals(mMsg.getMsgFrom())) {
                    senderInfo = shortUserInfo;
                    break;
                }
            }
            boolean isAdvisor = senderInfo != null &&
                    (senderInfo.type == 1
                            || senderInfo.type == 4);
            if (isAdvisor) {
                bundle.putString("from", mMsg.getMsgFrom());
            }
        }
        IntentUtil.startHouseWapActivity(mContext, bundle);
    }

    /**
     * Adds the card's detail holder, built from the message content view, so the helper only
     * touches that subtree.
     */
    static class ViewHolder extends BaseLeftViewHolder {
        final SencondHouseMsgHelper.ViewHolder mDetailHolder;

        public ViewHolder(View itemRoot, View msgContentFactory) {
            super(itemRoot, msgContentFactory);
            this.mDetailHolder = new SencondHouseMsgHelper.ViewHolder(msgContentFactory);
        }
    }
}
