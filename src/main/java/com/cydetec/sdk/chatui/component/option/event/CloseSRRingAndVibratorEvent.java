package com.cydetec.sdk.chatui.component.option.event;

/**
 * 停止强提醒的铃声和震动（灭屏时生效）
 */
public class CloseSRRingAndVibratorEvent {
}
