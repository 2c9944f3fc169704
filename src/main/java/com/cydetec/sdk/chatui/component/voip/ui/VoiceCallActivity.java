/*
 * Shows the single voice call held by CallStateController. Because its EventBus subscription is
 * sticky, registering in onCreate immediately delivers the latest CallStateEvent. Each event
 * redraws the status text and decides which buttons show, and an idle event shows any tip and
 * closes the page. Button presses go to CallMgr, and the static isStarted flag tracks whether a
 * page instance is alive.
 */
package com.cydetec.sdk.chatui.component.voip.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音通话页面：按通话状态显示接听、拒绝或挂断，通话中可开免提、静音；通话结束时提示后关闭
 */
public class VoiceCallActivity extends ChatUiBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * 通话页面是否开着
     */
    public static boolean isStarted;

    private TextView mNameView;
    private TextView mStateView;
    private ImageView mAvatarView;
    /**
     * -1 means no event has been handled yet. It limits the name and avatar fill to the first
     * event and separates dialing from later states on hang-up.
     */
    private int mState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStarted = true;
        setContentView(R.layout.chatui_activity_voice_call);
        mNameView = findView(R.id.tv_voice_call_name);
        mStateView = findView(R.id.tv_voice_call_state);
        mAvatarView = findView(R.id.iv_voice_call_avatar);
        findView(R.id.btn_voice_call_accept).setOnClickListener(this);
        findView(R.id.btn_voice_call_reject).setOnClickListener(this);
        findView(R.id.btn_voice_call_hang_up).setOnClickListener(this);
        ((CheckBox) findView(R.id.cb_voice_call_speaker)).setOnCheckedChangeListener(this);
        ((CheckBox) findView(R.id.cb_voice_call_mute)).setOnCheckedChangeListener(this);
        // Registered after all views exist, because the sticky event is delivered during
        // registration and touches those views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Reset only when the instance is destroyed, not when finish is called.
        isStarted = false;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCallStateChanged(CallStateController.CallStateEvent event) {
        // An idle event closes the page. Any tip is toasted with the application context so it
        // outlives the finishing activity.
        if (event.state == CallStateController.STATE_IDLE) {
            if (!TextUtils.isEmpty(event.tip)) {
                ToastUtil.toast(getApplicationContext(), event.tip);
            }
            finish();
            return;
        }
        // Filled only once, so later events never overwrite the name or avatar; with no name, the
        // caller's id is shown.
        if (event.call != null && mState == -1) {
            mNameView.setText(TextUtils.isEmpty(event.call.name) ? event.call.fromUcid : event.call.name);
            ConvUiHelper.loadAvatar(this, event.call.avatar, mAvatarView, R.dimen.chatui_voice_call_avatar_size,
                    R.dimen.chatui_voice_call_avatar_size, true);
        }
        mState = event.state;
        // A tip, when given, replaces the state's standard text.
        mStateView.setText(!TextUtils.isEmpty(event.tip) ? event.tip : getString(stateText(event.state)));
        // Ringing shows accept and reject; every other active state shows only hang-up. Speaker
        // and mute options show only while talking.
        boolean ringing = event.state == CallStateController.STATE_RINGING;
        findView(R.id.btn_voice_call_accept).setVisibility(ringing ? View.VISIBLE : View.GONE);
        findView(R.id.btn_voice_call_reject).setVisibility(ringing ? View.VISIBLE : View.GONE);
        findView(R.id.btn_voice_call_hang_up).setVisibility(ringing ? View.GONE : View.VISIBLE);
        findView(R.id.ll_voice_call_options).setVisibility(event.state == CallStateController.STATE_TALKING ? View.VISIBLE : View.GONE);
    }

    /**
     * Any state not listed, talking included, gets the talking text.
     */
    private static int stateText(int state) {
        switch (state) {
            case CallStateController.STATE_DIALING:
                return R.string.chatui_voip_dialing;
            case CallStateController.STATE_RINGING:
                return R.string.chatui_voip_incoming;
            case CallStateController.STATE_CONNECTING:
                return R.string.chatui_voip_connecting;
            default:
                return R.string.chatui_voip_talking;
        }
    }

    @Override
    public void onClick(View v) {
        // A result of 1 from the analytics bridge stops the click from being handled.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.btn_voice_call_accept) {
            CallMgr.getInstance().acceptCall();
        } else if (v.getId() == R.id.btn_voice_call_reject) {
            CallMgr.getInstance().rejectCall();
        } else if (v.getId() == R.id.btn_voice_call_hang_up) {
            // 接通前挂断是取消呼叫
            if (mState == CallStateController.STATE_DIALING) {
                CallMgr.getInstance().cancelCall();
            } else {
                CallMgr.getInstance().endCall();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) return;
        if (buttonView.getId() == R.id.cb_voice_call_speaker) {
            CallMgr.getInstance().enableSpeaker(isChecked);
        } else if (buttonView.getId() == R.id.cb_voice_call_mute) {
            // The box means mute, so the mic is enabled exactly when it is unchecked.
            CallMgr.getInstance().enableMic(!isChecked);
        }
    }
}
