/*
 * Turns a voice call record's JSON content into one line of text. Content that cannot be read, or
 * a status not listed, gives the generic voice call string. Status 0 gives the duration text, and
 * statuses 1 to 4 each give their own result string.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.VoiceCallMsgBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 语音通话记录(126)的文字：接通的显示通话时长，其余显示取消、拒绝、未接听或忙线
 */
class VoiceCallMsgHelper {

    static String getCallText(Context context, Msg msg) {
        VoiceCallMsgBean call = MsgContentUtils.fromJson(msg, VoiceCallMsgBean.class);
        if (call == null) {
            return context.getString(R.string.chatui_chat_voice_call);
        }
        switch (call.status) {
            case 0:
                // The duration is formatted by VideoMsgHelper.getDuration, the same helper the
                // video items use, and then placed into the duration string.
                return context.getString(R.string.chatui_chat_voice_call_duration, VideoMsgHelper.getDuration(call.duration));
            case 1:
                return context.getString(R.string.chatui_chat_voice_call_canceled);
            case 2:
                return context.getString(R.string.chatui_chat_voice_call_rejected);
            case 3:
                return context.getString(R.string.chatui_chat_voice_call_no_answer);
            case 4:
                return context.getString(R.string.chatui_chat_voice_call_busy);
            default:
                return context.getString(R.string.chatui_chat_voice_call);
        }
    }
}
