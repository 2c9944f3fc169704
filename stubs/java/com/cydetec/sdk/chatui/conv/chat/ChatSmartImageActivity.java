package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's full-screen image of a smart-assistant answer (not here): shows
 * its name and extras. startSmartImageActivity builds and starts its real intent.
 */
public class ChatSmartImageActivity extends StandInScreen {

    public static void startSmartImageActivity(Context context, String sendEventId, String answerId, int msgType,
                                               String payload, int position, String msgTrack, long msgId,
                                               String businessId, String questionType, int viewType) {
        Intent intent = new Intent(context, ChatSmartImageActivity.class)
                .putExtra("sendEventId", sendEventId)
                .putExtra("answerId", answerId)
                .putExtra("msgType", msgType)
                .putExtra("payload", payload)
                .putExtra("position", position)
                .putExtra("msgTrack", msgTrack)
                .putExtra("msgId", msgId)
                .putExtra("businessId", businessId)
                .putExtra("questionType", questionType)
                .putExtra("viewType", viewType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
