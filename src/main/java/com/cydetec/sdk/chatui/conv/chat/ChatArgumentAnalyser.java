/*
 * Reads chat-launch arguments from a Bundle and routes them to exactly one ChatConvCreator entry
 * point: send into the current conversation, open by conversation id, create by user id, open
 * without a conversation, or report wrong parameters. getChatInitData gathers the optional preset
 * text, message bodies, scroll target, source map and confirm flag into a ChatInitData, which the
 * creator passes on to presenters. The redirect URL and back scheme are applied after routing,
 * whichever branch ran.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 聊天参数初始化类
 */
public class ChatArgumentAnalyser {
    /**
     * Logs from this class use the creator's tag, so both classes appear under one name in the
     * log.
     */
    private static final String TAG = "ChatConvCreator";
    private ChatConvCreator mChatConvCreator;

    ChatArgumentAnalyser(ChatConvCreator convCreator) {
        mChatConvCreator = convCreator;
    }

    /**
     * The arguments are checked in a fixed order. to_current_conv is checked first, then a
     * positive conversation id, then a non-empty user id. without_conv matters only when none of
     * those apply. For example, convId 0 with userId "u1" goes to handleHasUserId. ChatInitData is
     * built inside each branch, so the wrong-parameter path never builds it.
     */
    void handleArguments(Bundle args) {
        if (args == null) {
            mChatConvCreator.wrongParameter();
            return;
        }
        // getLong returns 0 when the key is missing, and 0 fails the convId > 0 test, so a missing
        // id counts as no id.
        long convId = args.getLong("com.cydetec.sdk.chatui.conv.conv_id");
        String userId = args.getString("com.cydetec.sdk.chatui.conv.conv_user_id");
        boolean withoutConv = args.getBoolean("com.cydetec.sdk.chatui.conv.without_conv", false);
        boolean toCurrentConv = args.getBoolean("com.cydetec.sdk.chatui.conv.to_current_conv", false);
        String redirectUrl = args.getString("com.cydetec.sdk.chatui.conv.redirect_url");
        String backScheme = args.getString("com.cydetec.sdk.chatui.conv.back_scheme");
        // Defaults to type 1 and is read only on the user-id branch.
        int convType = args.getInt("com.cydetec.sdk.chatui.conv.conv_type", 1);
        Logg.i(TAG, "convId: %d, convType: %d, userId: %s, toCurrent: %b", convId, convType, userId,
                toCurrentConv);

        if (toCurrentConv) {
            mChatConvCreator.sendToCurrentConv(getChatInitData(args));
        } else if (convId > 0 || !TextUtils.isEmpty(userId)) {
            if (convId > 0) {
                mChatConvCreator.handleHasConvId(convId, getChatInitData(args));
            } else {
                mChatConvCreator.handleHasUserId(userId, convType, getChatInitData(args));
            }
        } else {
            if (withoutConv) {
                mChatConvCreator.createChatWithoutConv(getChatInitData(args));
            } else {
                mChatConvCreator.wrongParameter();
            }
        }

        // This runs after every branch, including the wrong-parameter one, and may pass a convId
        // of 0.
        if (!TextUtils.isEmpty(redirectUrl)) {
            mChatConvCreator.redirect(convId, redirectUrl);
        }
        if (!TextUtils.isEmpty(backScheme)) {
            mChatConvCreator.setBackScheme(backScheme);
        }
    }

    /**
     * args must be non-null because it is dereferenced at once. The JSON "msgs" string is parsed
     * only when no parcelable message body was supplied, so the parcelable takes precedence.
     */
    public static ChatInitData getChatInitData(Bundle args) {
        CharSequence presetText = args.getCharSequence("com.cydetec.sdk.chatui.conv.preset_text");
        MsgBodyTransferBean msgBean = args.getParcelable("com.cydetec.sdk.chatui.conv.msg_body");
        String msgs = args.getString("com.cydetec.sdk.chatui.conv.msgs");
        if (!TextUtils.isEmpty(msgs) && msgBean == null) {
            // The expected shape is a JSON object mapping a message type to a string, and that
            // string may itself be a JSON array of bodies.
            Type msgsType = new TypeToken<Map<Integer, String>>() {
            }.getType();
            Type singleMsgType = new TypeToken<List<String>>() {
            }.getType();
            Map<Integer, String> msgsMap = JsonTools.fromJson(msgs, msgsType);
            if (msgsMap != null) {
                msgBean = new MsgBodyTransferBean();
                // For example, {"1":"[\"a\",\"b\"]"} adds the list [a, b] under type 1. A value
                // for which fromJson returns null is added as one raw string instead.
                for (int msgType : msgsMap.keySet()) {
                    List<String> singleMsgBodyList = JsonTools.fromJson(msgsMap.get(msgType), singleMsgType);
                    // 无法解析为列表时按单条消息体处理
                    if (singleMsgBodyList == null) {
                        msgBean.addMsg(msgType, msgsMap.get(msgType));
                    } else {
                        msgBean.addMsg(msgType, singleMsgBodyList);
                    }
                }
            }
        }
        // 0 when the key is absent.
        long scrollToMsgId = args.getLong("com.cydetec.sdk.chatui.conv.scroll_to_msg_id", 0L);

        String stringMap = args.getString("com.cydetec.sdk.chatui.conv.conv_src");
        Map<String, String> srcMap = null;
        if (!TextUtils.isEmpty(stringMap)) {
            srcMap = JsonTools.fromJsonToMap(stringMap);
        }
        boolean isNeedConfirm = args.getBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", false);
        return new ChatInitData(msgBean, presetText, srcMap, scrollToMsgId, isNeedConfirm);
    }

    /**
     * Carries the launch extras to presenters. Any reference field may be null. mIsNeedConfirm is
     * the only field that is not final.
     */
    public static class ChatInitData {
        public final MsgBodyTransferBean mTransferMsgBean;
        public final CharSequence mPresetMsgContent;
        public final Map<String, String> mSrcMap;
        public final long mMsgId;
        public boolean mIsNeedConfirm;

        public ChatInitData(MsgBodyTransferBean transferMsgBean, CharSequence presetMsgContent,
                            Map<String, String> srcMap, long msgId, boolean isNeedConfirm) {
            mTransferMsgBean = transferMsgBean;
            mPresetMsgContent = presetMsgContent;
            mSrcMap = srcMap;
            mMsgId = msgId;
            mIsNeedConfirm = isNeedConfirm;
        }
    }
}
