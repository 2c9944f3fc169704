package com.cydetec.sdk.chatui.component.voip.ui;

import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * 语音通话页
 */
public class VoiceCallActivity extends ChatUiBaseActivity {

    /**
     * 通话页已打开
     */
    public static boolean isStarted;
}
