/*
 * The second stage of the chat-arguments builder, returned by every IUserInfo method, so a chain
 * that starts from IUserInfo chooses the conversation before it queues any message. Every action
 * returns the same stage, so calls can be chained in any order and any number of times, and get()
 * ends the chain with the Bundle.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;

import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.List;

/**
 * 聊天页参数的第二步：打开后发送的消息和跳转。每个方法都修改本身并返回本身，最后由get()得到参数
 */
public interface IChatFragmentErtrasBuilderActions {

    /**
     * Queues one raw message of the given type, and the builder ignores a null content.
     */
    IChatFragmentErtrasBuilderActions msg(int msgType, String content);

    /**
     * 按顺序的多条消息，msgTypes与msgContents一一对应
     */
    IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgContents);

    /**
     * A shorthand for msg() with the text message type.
     */
    IChatFragmentErtrasBuilderActions textMsg(String text);

    /**
     * 本地图片文件
     */
    IChatFragmentErtrasBuilderActions imageMsg(File imageFile);

    /**
     * 已上传的图片
     */
    IChatFragmentErtrasBuilderActions imageMsg(ImageMsgBean imageMsgBean);

    IChatFragmentErtrasBuilderActions fileMsg(FileMsgBean fileMsgBean);

    IChatFragmentErtrasBuilderActions urlCard(UrlCardBean urlCardBean);

    IChatFragmentErtrasBuilderActions secondHandHouseCard(SecondHandHouseCardBean bean);

    /**
     * Queues all the cards in the list together under the second-hand house card type.
     */
    IChatFragmentErtrasBuilderActions secondHandHouseCardList(List<SecondHandHouseCardBean> beans);

    IChatFragmentErtrasBuilderActions secondHandHouseOnlineDaikanMsg(SecondHandHouseCardBean bean);

    IChatFragmentErtrasBuilderActions secondHandHouseRushiDaikanMsg(SecondHandHouseCardBean bean);

    IChatFragmentErtrasBuilderActions scheduleCard(ScheduleCardBean bean);

    IChatFragmentErtrasBuilderActions newHouseCard(NewHouseMsgBean bean);

    IChatFragmentErtrasBuilderActions communityCard(CommunityCardBean bean);

    IChatFragmentErtrasBuilderActions groupInvitationCardMsgCard(GroupInvitationCardMsgBean bean);

    /**
     * 打开后跳转：url为空时用scheme
     */
    IChatFragmentErtrasBuilderActions redirect(String url, String scheme);

    /**
     * Builds the Bundle from everything set so far, and the builder stays usable afterwards.
     */
    Bundle get();
}
