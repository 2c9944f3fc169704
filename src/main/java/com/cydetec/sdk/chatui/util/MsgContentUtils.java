/*
 * Turns stored chat messages into typed beans and display text. Each typed getter parses the
 * message's JSON content into one bean class and gives null for a null message. getMsgTypeName
 * maps a message type to a label string resource. getDisplayString builds list text from the
 * summary, the raw content or that label, and puts the sender's name in front in group
 * conversations. It also builds composite view types for card sub-types.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

/**
 * 消息内容的解析，解析失败时返回null
 */
public class MsgContentUtils {

    /**
     * 通用卡片(330、331)的子类型与折叠类型的合成类型：消息类型乘以100再加子类型(1到10)，折叠为加99。
     * 合成后均大于10000，不会与普通消息类型重复
     */
    private static final int COMPOSITE_BASE = 100;
    /**
     * 99 sits above the sub-types 1 to 10, so the collapsed type never collides with a real
     * sub-type of the same card.
     */
    private static final int COLLAPSED_CHILD_TYPE = 99;

    public static <T> T fromJson(Msg msg, Class<T> cls) {
        return msg == null ? null : JsonTools.fromJson(msg.getMsgContent(), cls);
    }

    public static int getRedefineMsgType(int msgType, int childType) {
        // Card 330 with sub-type 3 gives 33003, and the collapsed type of 331 is 33199. Codes stay
        // distinct only while childType is below 100.
        return msgType * COMPOSITE_BASE + childType;
    }

    public static int getCollapsedMsgType(int msgType) {
        return getRedefineMsgType(msgType, COLLAPSED_CHILD_TYPE);
    }

    public static String getDebugString(Msg msg) {
        if (msg == null) {
            return "null";
        }
        // The full raw content is included, so the string grows with the message body.
        return "Msg{convId=" + msg.getConvId() + ", msgId=" + msg.getMsgId() + ", localMsgId=" + msg.getLocalMsgId()
                + ", type=" + msg.getMsgType() + ", from=" + msg.getMsgFrom() + ", status=" + msg.getStatus()
                + ", content=" + msg.getMsgContent() + "}";
    }

    public static SecondHandHouseCardBean getSecondHandHouseCardBean(Msg msg) {
        return fromJson(msg, SecondHandHouseCardBean.class);
    }

    public static UrlCardBean getUrlCardBean(Msg msg) {
        return fromJson(msg, UrlCardBean.class);
    }

    public static UserSendImageBean getImageBean(Msg msg) {
        return fromJson(msg, UserSendImageBean.class);
    }

    public static ImageSetMsgBean getImageSetBean(Msg msg) {
        return fromJson(msg, ImageSetMsgBean.class);
    }

    public static WithdrawMsgBean getWithdrawMsgBean(Msg msg) {
        return fromJson(msg, WithdrawMsgBean.class);
    }

    /**
     * GIF表情消息(109)的内容
     */
    public static String formatGifEmoticonBean(GifEmoticonMsgBean bean) {
        return bean == null ? null : JsonTools.toJson(bean);
    }

    /**
     * 消息类型的名称，如[图片]、[卡片]
     */
    public static int getMsgTypeName(int msgType) {
        switch (msgType) {
            // Several codes share one label: -2 and 211 both give the image label, and every
            // listed card type gives the card label.
            case -2:
            case 211:
                return R.string.chatui_chat_confirm_send_type_image;
            case -3:
                return R.string.chatui_chat_confirm_send_type_voice;
            case -8:
                return R.string.chatui_chat_confirm_send_type_video;
            case -9:
                return R.string.chatui_chat_confirm_send_type_location;
            case -6:
                return R.string.chatui_chat_confirm_send_type_file;
            case 109:
                return R.string.chatui_chat_confirm_send_type_emoticon;
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 99:
            case 122:
            case 125:
            case 127:
            case 310:
            case 320:
            case 330:
            case 331:
                return R.string.chatui_chat_confirm_send_type_card;
            default:
                // Any unlisted type, including the composite types above 10000, gets the other
                // label.
                return R.string.chatui_chat_confirm_send_type_other;
        }
    }

    /**
     * 消息的显示文字：有摘要时为摘要，文本为原文，其他为类型名；群聊中前面加上发送者的名字
     */
    public static CharSequence getDisplayString(Context context, ConvBean convBean, Msg msg) {
        // msg must not be null; unlike the parse helpers, this method does not check it.
        String text;
        // A non-empty summary wins even for type -1, so the raw content is used only when no
        // summary is set.
        if (!TextUtils.isEmpty(msg.getMsgSummary())) {
            text = msg.getMsgSummary();
        } else if (msg.getMsgType() == -1) {
            text = msg.getMsgContent();
        } else {
            text = context.getString(getMsgTypeName(msg.getMsgType()));
        }
        // Only convType 2 with a members list gets a prefix. The loop stops at the first member
        // whose ucid matches the sender, and an unknown sender leaves the text unprefixed.
        if (convBean != null && convBean.convType == 2 && convBean.members != null) {
            for (ShortUserInfo member : convBean.members) {
                if (TextUtils.equals(member.ucid, msg.getMsgFrom())) {
                    // A full-width colon joins the parts, giving name：text.
                    return member.name + "：" + text;
                }
            }
        }
        return text;
    }
}
