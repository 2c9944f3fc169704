package com.cydetec.link.im.option;

import com.cydetec.sdk.chatui.component.option.MsgOptionsActivity;

/**
 * description: KE MsgOptionsActivity 装配
 */

public class KeMsgOptionsActivity extends MsgOptionsActivity {
}
