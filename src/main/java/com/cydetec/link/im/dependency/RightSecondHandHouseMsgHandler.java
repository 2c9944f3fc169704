/*
 * Shows a house card message in the view_house_card_right layout: bindView reads a
 * SecondHandHouseCardBean from mMsg and hands it, with the conversation, to
 * SencondHouseMsgHelper.setupView. This handler passes itself as the click listener. The helper
 * then calls viewByHomelinkWeb for the card buttons it does not handle itself, and that method
 * opens a house web page. ViewHolder adds the helper's card views to the base holder.
 */
package com.cydetec.link.im.dependency;

import android.os.Bundle;
import android.view.View;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.im.R;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.link.util.SPManager;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseRightMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.listitem.BaseRightViewHolder;
import com.cydetec.sdk.chatui.conv.chat.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;

public class RightSecondHandHouseMsgHandler extends BaseRightMsgHandler<RightSecondHandHouseMsgHandler.ViewHolder>
        implements SencondHouseMsgHelper.SecondHosueCardClickListener {

    public RightSecondHandHouseMsgHandler(MsgHandlerParam param) {
        super(param, R.layout.view_house_card_right);
    }

    @Override
    protected ViewHolder newViewHolder(View newView, View propertiesItemView) {
        return new ViewHolder(newView, propertiesItemView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(mMsg);
        // With no chat context the conversation is passed as null; the helper only uses it on a
        // web-button tap, where a missing peer gives an empty ucid.
        ConvBean convBean = mChatContext == null ? null : mChatContext.getConvBean();
        // setupView also handles a null bean, blanking the card, so no check is made here.
        SencondHouseMsgHelper.setupView(mContext, mViewHolder.mDetailHolder,mViewHolder.mMsgTypeTextView, convBean, secondHandHouseCardBean, this);
    }

    @Override
    public void viewByHomelinkWeb(View view, SecondHandHouseCardBean bean) {
        // The helper only calls this with a non-null bean, so bean fields are read without checks.
        Bundle budle = new Bundle();
        budle.putString("url",bean.schemeUrl);
        budle.putString("data", JsonTools.toJson(bean));
        budle.putBoolean("need_send",true);
        budle.putString("from",SPManager.getInstance().getUserId());
        IntentUtil.startHouseWapActivity(mContext,budle);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final SencondHouseMsgHelper.ViewHolder mDetailHolder;
        public ViewHolder(View root, View propertiesItemView) {
            super(root, propertiesItemView);
            // The card's views are looked up inside propertiesItemView, not root.
            mDetailHolder = new SencondHouseMsgHelper.ViewHolder(propertiesItemView);
        }
    }
}
