/*
 * A fluent builder that collects the arguments for opening a chat page into a Bundle, with every
 * key sharing one prefix. Callers first pick the conversation through the IUserInfo methods, then
 * chain message and redirect actions, and finally call get(). Scalar arguments go straight into
 * mBundle, while messages build up in mMsgBody in call order. get() copies the bundle and attaches
 * the message body only when it holds at least one message.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写出ChatArgumentAnalyser读取的聊天页参数(com.cydetec.sdk.chatui.conv.*)。
 * 消息按加入的顺序放入msg_body，为null的消息不加入
 */
public class ChatFragmentExtrasBuilder implements IUserInfo, IChatFragmentErtrasBuilderActions {
    /**
     * Every key is this prefix plus a suffix, so the reading side must use the same full strings;
     * for example KEY_PREFIX + "conv_id" gives "com.cydetec.sdk.chatui.conv.conv_id".
     */
    private static final String KEY_PREFIX = "com.cydetec.sdk.chatui.conv.";

    /**
     * Holds the non-message arguments, which get() copies into a new Bundle instead of returning
     * this one.
     */
    private final Bundle mBundle = new Bundle();
    /**
     * Collects the messages in the order they were added, and it is put into the result only
     * inside get().
     */
    private final MsgBodyTransferBean mMsgBody = new MsgBodyTransferBean();

    /**
     * @param srcJson 来源参数(json对象)，为空时不写
     */
    public ChatFragmentExtrasBuilder(String srcJson) {
        if (!TextUtils.isEmpty(srcJson)) {
            mBundle.putString(KEY_PREFIX + "conv_src", srcJson);
        }
    }

    @Override
    public IChatFragmentErtrasBuilderActions convId(long convId) {
        mBundle.putLong(KEY_PREFIX + "conv_id", convId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions userId(String userId) {
        mBundle.putString(KEY_PREFIX + "conv_user_id", userId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType) {
        mBundle.putInt(KEY_PREFIX + "conv_type", convType);
        return userId(userId);
    }

    @Override
    public IChatFragmentErtrasBuilderActions sendToCurrentConv() {
        mBundle.putBoolean(KEY_PREFIX + "to_current_conv", true);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(int msgType, String content) {
        // A null content is dropped rather than stored, and this is how every bean helper skips a
        // null bean, since json() turns a null bean into a null content.
        if (content != null) {
            mMsgBody.addMsg(msgType, content);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgContents) {
        // Pairs are taken by index up to the length of the shorter list, so extra entries in the
        // longer list are ignored; for example, 3 types and 2 contents add 2 messages. Each pair
        // goes through msg(), so null contents are skipped as well.
        for (int i = 0; i < msgTypes.size() && i < msgContents.size(); i++) {
            msg(msgTypes.get(i), msgContents.get(i));
        }
        return this;
    }

    /**
     * Serialises the bean with JsonTools, and a null bean becomes a null content that msg() then
     * drops.
     */
    private IChatFragmentErtrasBuilderActions json(int msgType, Object bean) {
        return msg(msgType, bean == null ? null : JsonTools.toJson(bean));
    }

    @Override
    public IChatFragmentErtrasBuilderActions textMsg(String text) {
        return msg(-1, text);
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(File imageFile) {
        // Both imageMsg overloads use type -2: this one stores an absolute file path, while the
        // bean overload stores a JSON string.
        return msg(-2, imageFile == null ? null : imageFile.getAbsolutePath());
    }

    @Override
    public IChatFragmentErtrasBuilderActions imageMsg(ImageMsgBean imageMsgBean) {
        return json(-2, imageMsgBean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions fileMsg(FileMsgBean fileMsgBean) {
        return json(-6, fileMsgBean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions urlCard(UrlCardBean urlCardBean) {
        return json(99, urlCardBean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCard(SecondHandHouseCardBean bean) {
        return json(1, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseCardList(List<SecondHandHouseCardBean> beans) {
        // Serialises every bean and passes all the JSON strings together to the list overload of
        // addMsg under type 1. A null list adds nothing, but an empty list still calls addMsg with
        // an empty content list.
        if (beans != null) {
            List<String> contents = new ArrayList<>();
            for (SecondHandHouseCardBean bean : beans) {
                contents.add(JsonTools.toJson(bean));
            }
            mMsgBody.addMsg(1, contents);
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(SecondHandHouseCardBean bean) {
        // The three second-hand house methods take the same bean type and differ only in the type
        // code: 1 for the card, and 2 and 3 for these two messages.
        return json(2, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(SecondHandHouseCardBean bean) {
        return json(3, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions scheduleCard(ScheduleCardBean bean) {
        return json(5, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions newHouseCard(NewHouseMsgBean bean) {
        return json(6, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions communityCard(CommunityCardBean bean) {
        return json(7, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(GroupInvitationCardMsgBean bean) {
        return json(122, bean);
    }

    @Override
    public IChatFragmentErtrasBuilderActions redirect(String url, String scheme) {
        String target = TextUtils.isEmpty(url) ? scheme : url;
        if (!TextUtils.isEmpty(target)) {
            mBundle.putString(KEY_PREFIX + "redirect_url", target);
        }
        return this;
    }

    @Override
    public Bundle get() {
        // Copies the scalar entries so the builder's own Bundle is never the one returned, which
        // lets get() be called more than once.
        Bundle bundle = new Bundle(mBundle);
        // The msg_body key is written only when messages exist, so a chain with no message calls
        // returns a Bundle without it.
        if (!mMsgBody.msgBodyList.isEmpty()) {
            bundle.putParcelable(KEY_PREFIX + "msg_body", mMsgBody);
        }
        return bundle;
    }
}
