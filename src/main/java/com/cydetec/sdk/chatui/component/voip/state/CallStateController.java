/*
 * Holds the one voice call the app can have at a time, as a state (idle, dialing, ringing,
 * connecting, talking) plus the call's bean. Outgoing commands go through sendCmd, which turns a
 * bean into UTF-8 JSON and sends it over the IM long connection. The send* methods first check the
 * current state, then send the command, then move the local state without waiting for any answer.
 * Every state change goes through setState, which posts a sticky CallStateEvent, so
 * VoiceCallActivity gets the latest state even when it registers after the change. Audio steps use
 * the host's IChatRtcDependency and are skipped when it is null.
 */
package com.cydetec.sdk.chatui.component.voip.state;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.mars.MarsPushData;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * 语音通话的状态：同一时间最多一通通话。发起、接听、挂断等指令经IM长连接发给服务端，
 * 服务端推来的指令（cmd.response）据此改变状态；声音经宿主的语音通话引擎(IChatRtcDependency)。
 * 状态变化以粘性的CallStateEvent通知通话页面
 */
public class CallStateController {
    private static final String TAG = "CallStateController";

    /**
     * Command ids that sendCmd writes into each MarsPushData; this class itself sends the request,
     * terminate, accept, reject, hang-up, query and UI click ids.
     */
    public static final int CMD_DIALING_REQUEST = 768;
    public static final int CMD_DIALING_ACK = 770;
    public static final int CMD_DIALING_TERMINATE = 771;
    public static final int CMD_ACCEPT = 772;
    public static final int CMD_REJECT = 773;
    public static final int CMD_SPONSOR_EXTABLISH = 774;
    public static final int CMD_HANG_UP = 775;
    public static final int CMD_BUSY = 776;
    public static final int CMD_HEART_BEAT = 777;
    public static final int CMD_QUERY = 779;
    public static final int CMD_UI_CLICK = 781;

    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 我发起，等对方接听
     */
    public static final int STATE_DIALING = 1;
    /**
     * 来电，等我接听
     */
    public static final int STATE_RINGING = 2;
    /**
     * 我已接听，等主叫建好房间
     */
    public static final int STATE_CONNECTING = 3;
    /**
     * 通话中
     */
    public static final int STATE_TALKING = 4;

    /**
     * 通话状态的变化；tip为结束或等待时的提示，没有时为null
     */
    public static class CallStateEvent {
        public final int state;
        public final DialingRequestBean call;
        public final String tip;

        CallStateEvent(int state, DialingRequestBean call, String tip) {
            this.state = state;
            this.call = call;
            this.tip = tip;
        }
    }

    private Context mContext;
    /**
     * Only setState writes it, and isBusyState counts every non-idle value as busy.
     */
    private int mState = STATE_IDLE;
    /**
     * Set by startCall and cleared by endCall only after the idle event is posted, so that event
     * still carries the ended call.
     */
    private DialingRequestBean mCall;

    public void init(Context context) {
        // startCall and getString use this context, so init must run before either of them.
        mContext = context.getApplicationContext();
    }

    /**
     * 结束当前的通话并释放语音通话引擎
     */
    public void release(Context context) {
        // Ends any call first, so the matching command is sent and the room is quit while the
        // engine still exists; the engine is destroyed afterwards.
        logout();
        IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        if (rtc != null) {
            rtc.onDestory();
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isBusyState() {
        return mState != STATE_IDLE;
    }

    /**
     * 指令是否属于当前的通话
     */
    public boolean isCurrentCall(DialingRequestBean call) {
        // Matches on callId only, and an idle controller matches nothing.
        return mCall != null && mState != STATE_IDLE && TextUtils.equals(mCall.callId, call.callId);
    }

    public DialingRequestBean getCall() {
        return mCall;
    }

    /**
     * 发起通话：空闲时把拨号请求发给服务端并打开通话页面，通话中不能发起
     */
    public void makeCallCmd(Context context, DialingRequestBean bean, String agentId) {
        // Only one call at a time: a second dial while any call is active is logged and dropped,
        // and the bean is left untouched.
        if (isBusyState()) {
            Logg.w(TAG, "makeCall while busy");
            return;
        }
        // The bean is filled in place. The callee is the given agent and the caller is the
        // logged-in user, whose id is null when nobody is logged in.
        bean.toUcid = agentId;
        bean.fromUcid = ConvUiHelper.getMyUserId();
        // State and page are set up before the request goes out, so the dialing screen shows
        // without waiting for the server.
        startCall(bean, STATE_DIALING);
        sendCmd(CMD_DIALING_REQUEST, bean);
    }

    /**
     * 通知栏推送了来电：向服务端查询这通来电，还在呼叫时由查询结果(QueryResponse)响铃
     */
    public void receiveCallFromPush(Context context, String agentId, String hotlineId, String extensionId) {
        // A pushed call is ignored while any call is active. Otherwise only a query is sent, and
        // this method changes no state.
        if (isBusyState()) {
            return;
        }
        DialingRequestBean query = new DialingRequestBean();
        query.fromUcid = agentId;
        query.hotlineId = hotlineId;
        query.extensionId = extensionId;
        sendCmd(CMD_QUERY, query);
    }

    public void sendCancelCallCmd() {
        if (mState == STATE_DIALING) {
            // Only the call id is sent, and the state drops to idle at once.
            sendCmd(CMD_DIALING_TERMINATE, callIdOnly());
            endCall(null);
        }
    }

    public void sendAcceptCallCmd() {
        if (mState == STATE_RINGING) {
            sendCmd(CMD_ACCEPT, callIdOnly());
            // Accepting moves to connecting, not talking; no room is entered here.
            setState(STATE_CONNECTING, null);
        }
    }

    public void sendRejectCallCmd() {
        if (mState == STATE_RINGING) {
            sendCmd(CMD_REJECT, callIdOnly());
            endCall(null);
        }
    }

    public void sendEndCallCmd() {
        // Applies only after acceptance. In dialing or ringing the cancel or reject command is
        // used instead, as logout shows.
        if (mState == STATE_CONNECTING || mState == STATE_TALKING) {
            sendCmd(CMD_HANG_UP, callIdOnly());
            endCall(null);
        }
    }

    public void enableSpeaker(boolean enable) {
        // Forwarded to the engine; does nothing when the host supplies none.
        IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        if (rtc != null) {
            rtc.enableSpeaker(enable);
        }
    }

    public void enableMic(boolean enable) {
        IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        if (rtc != null) {
            rtc.enableMic(enable);
        }
    }

    /**
     * 上报用户在页面上点了通话入口，服务端以UiResponse应答
     */
    public void uploadUiClick(Context context, String agentId, String hotlineId, String extension, String triggeredUri, boolean isMicDenied) {
        // Sent in any call state; the bean carries only the click details and no call id.
        DialingRequestBean click = new DialingRequestBean();
        click.toUcid = agentId;
        click.hotlineId = hotlineId;
        click.extensionId = extension;
        click.triggeredUri = triggeredUri;
        click.micDenied = isMicDenied;
        sendCmd(CMD_UI_CLICK, click);
    }

    /**
     * 通话中显示着VR带看的屏幕提示
     */
    public void setVrScreenPrompt(boolean isVrScreenPrompt) {
        // Kept in a global flag on ChatUiSdk, not in this controller's state.
        ChatUiSdk.gIsVrScreenPrompt = isVrScreenPrompt;
    }

    /**
     * 退出登录：挂断当前的通话
     */
    public void logout() {
        // Each state gets its own command: dialing cancels, ringing rejects, connecting or talking
        // hangs up, idle sends nothing. Each path also ends the call locally.
        switch (mState) {
            case STATE_DIALING:
                sendCancelCallCmd();
                break;
            case STATE_RINGING:
                sendRejectCallCmd();
                break;
            case STATE_CONNECTING:
            case STATE_TALKING:
                sendEndCallCmd();
                break;
            default:
                break;
        }
    }

    /**
     * 开始一通通话并打开通话页面
     */
    public void startCall(DialingRequestBean call, int state) {
        // Stored before setState so the posted event carries the call.
        mCall = call;
        setState(state, null);
        Intent intent = new Intent(mContext, VoiceCallActivity.class);
        // An application context has no task of its own, so NEW_TASK is needed to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setState(int state, String tip) {
        mState = state;
        // Sticky posting keeps the last event, so the call page that startCall opens right after
        // still gets the current state when it registers.
        EventBus.getDefault().postSticky(new CallStateEvent(state, mCall, tip));
    }

    /**
     * 通话结束：离开语音房间，通话页面显示提示后关闭
     */
    public void endCall(String tip) {
        // Only connecting or talking calls can have entered a room. This check has to run before
        // the state is set to idle.
        if (mState == STATE_CONNECTING || mState == STATE_TALKING) {
            IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
            if (rtc != null) {
                rtc.quitRoom(null);
            }
        }
        setState(STATE_IDLE, tip);
        // Cleared after posting, so later isCurrentCall checks fail.
        mCall = null;
    }

    /**
     * 进入当前通话的语音房间：主叫创建，被叫加入；引擎报错时挂断
     */
    public void enterRoom(boolean create) {
        IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        if (rtc == null) {
            return;
        }
        // The id is captured so that an engine error arriving after this call ended, or after a
        // newer call began, never hangs up the wrong call.
        final String callId = mCall.callId;
        IChatRtcDependency.LJRtcErrorCallback callback = new IChatRtcDependency.LJRtcErrorCallback() {
            @Override
            public void onError(String errorMessage) {
                // Errors with an empty message are ignored, and sendEndCallCmd itself acts only
                // when connecting or talking.
                if (!TextUtils.isEmpty(errorMessage) && mCall != null && TextUtils.equals(callId, mCall.callId)) {
                    sendEndCallCmd();
                }
            }
        };
        // Needs a current call. The engine is initialised on every entry, before the room named by
        // roomId is created or joined.
        rtc.initApp(mContext);
        if (create) {
            rtc.createRoomWithIdentifier(rtc.getAVLibVersion(), ConvUiHelper.getMyUserId(), mCall.roomId, callId, callback);
        } else {
            rtc.joinRoomWithIdentifier(rtc.getAVLibVersion(), ConvUiHelper.getMyUserId(), mCall.roomId, callId, callback);
        }
    }

    /**
     * Sends without waiting for an answer; replies come back as separate pushed commands.
     */
    public void sendCmd(int cmdId, DialingRequestBean data) {
        IM.getInstance().sendMarsData(new MarsPushData(cmdId, JsonUtil.toJson(data).getBytes(StandardCharsets.UTF_8)));
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Builds a bean carrying only the current call's id; needs a current call.
     */
    private DialingRequestBean callIdOnly() {
        DialingRequestBean data = new DialingRequestBean();
        data.callId = mCall.callId;
        return data;
    }
}
