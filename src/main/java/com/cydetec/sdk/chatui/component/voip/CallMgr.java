/*
 * Routes voice call push commands to handlers and exposes call controls through a single
 * process-wide instance. init must be called before most other methods. It creates the
 * CallStateController and builds a table from command id to handler, with each handler sharing
 * that controller. It then registers a push listener that looks up each arriving command id in the
 * table. Outgoing actions such as making, accepting, rejecting or ending a call are passed to the
 * same controller, while speaker-mode and mic-state queries go straight to the SDK's RTC
 * dependency. release stops the controller and unregisters the listener.
 */
package com.cydetec.sdk.chatui.component.voip;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.cmd.response.AcceptCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.BaseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.BusyCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingAckCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingRequestCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.DialingTerminateCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HangUpCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.HeartBeatExceptionCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.QueryResponseCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.RejectCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.SponsorExtablishCmd;
import com.cydetec.sdk.chatui.component.voip.cmd.response.UiResponseCmd;
import com.cydetec.sdk.chatui.component.voip.state.CallStateController;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import java.util.HashMap;
import java.util.Map;

public class CallMgr implements ICallManager {
    private static final String TAG = "CallMgr";
    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check.
     */
    private static volatile CallMgr mInstance = null;

    private Context mContext;
    private CallStateController mCallStateController;
    /**
     * Command id to handler table, rebuilt on each init; ids not in it are ignored by the
     * listener.
     */
    private Map<Integer, BaseCmd> mConcreteCmds;
    private MarsPushDataListener mMarsPushDataListener;

    private CallMgr() {

    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static ICallManager getInstance() {
        if (mInstance == null) {
            synchronized (CallMgr.class) {
                if (mInstance == null) {
                    mInstance = new CallMgr();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int init(Context context) {
        mContext = context;
        // A new controller per init. The handlers built next are bound to this one, so it must
        // exist before initCmdHandleMap.
        mCallStateController = new CallStateController();
        mCallStateController.init(context);

        initCmdHandleMap();

        // A later init replaces the earlier listener, so that each push is handled once.
        if (mMarsPushDataListener != null) {
            IM.getInstance().unregisterMarsPushDataListener(mMarsPushDataListener);
        }
        mMarsPushDataListener = new MarsPushDataListener() {
            @Override
            public void onMarsPushDataArrived(MarsPushData marsPushData) {
                Logg.i(TAG, "onMarsPushDataArrived, cmd = " + marsPushData.cmdId);
                // The table is read on every push, so this lookup sees the table from the latest
                // init.
                BaseCmd cmdAction = mConcreteCmds.get(marsPushData.cmdId);
                Logg.i(TAG, "onMarsPushDataArrived:" + cmdAction);
                if (cmdAction != null) {
                    cmdAction.action(mContext, marsPushData);
                }
            }
        };
        IM.getInstance().registerMarsPushDataListener(mMarsPushDataListener);

        // Always 0; no failure code is produced here.
        return 0;
    }

    // Maps push command ids to their handlers
    private void initCmdHandleMap() {
        // HashMap.put replaces an earlier entry for the same key, so each command id keeps only
        // its last handler; some keys are constants on CallStateController and some are written as
        // numbers.
        mConcreteCmds = new HashMap<>();
        mConcreteCmds.put(CallStateController.CMD_DIALING_REQUEST, new DialingRequestCmd(mCallStateController));
        mConcreteCmds.put(769, new DialingResponseCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_DIALING_ACK, new DialingAckCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_DIALING_TERMINATE, new DialingTerminateCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_ACCEPT, new AcceptCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_REJECT, new RejectCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_SPONSOR_EXTABLISH, new SponsorExtablishCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_HANG_UP, new HangUpCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_BUSY, new BusyCmd(mCallStateController));
        mConcreteCmds.put(778, new HeartBeatExceptionCmd(mCallStateController));
        mConcreteCmds.put(780, new QueryResponseCmd(mCallStateController));
        mConcreteCmds.put(782, new UiResponseCmd(mCallStateController));
        mConcreteCmds.put(CallStateController.CMD_HEART_BEAT, new HeartBeatCmd(mCallStateController));
    }

    @Override
    public void release() {
        // Requires a prior init, since the controller is used directly. mMarsPushDataListener is
        // kept after unregistering, so a later init unregisters it again before registering a new
        // one.
        mCallStateController.release(mContext);
        IM.getInstance().unregisterMarsPushDataListener(mMarsPushDataListener);
    }

    @Override
    public void makeCall(DialingRequestBean bean, String agentId) {
        mCallStateController.makeCallCmd(mContext, bean, agentId);
    }

    @Override
    public void receiveCallFromPush(String agentId, String hotlineId, String extensionId) {
        mCallStateController.receiveCallFromPush(mContext, agentId, hotlineId, extensionId);
    }

    @Override
    public void cancelCall() {
        // Unlike most controls, this and logout check for a controller, so they do nothing before
        // init.
        if (mCallStateController != null) {
            mCallStateController.sendCancelCallCmd();
        }
    }

    @Override
    public void acceptCall() {
        mCallStateController.sendAcceptCallCmd();
    }

    @Override
    public void rejectCall() {
        mCallStateController.sendRejectCallCmd();
    }

    @Override
    public void endCall() {
        mCallStateController.sendEndCallCmd();
    }

    @Override
    public void enableSpeaker(boolean enable) {
        mCallStateController.enableSpeaker(enable);
    }

    @Override
    public boolean isSpeakerMode() {
        // Asks the RTC dependency directly rather than the controller, so it does not need init.
        return ChatUiSdk.getChatRtcDependency().isSpeakerMode();
    }

    @Override
    public void enableMic(boolean enable) {
        mCallStateController.enableMic(enable);
    }

    @Override
    public void getMicState(IChatRtcDependency.LJRtcErrorCallback errorCallback) {
        // Also goes straight to the RTC dependency and needs no init.
        ChatUiSdk.getChatRtcDependency().getMicState(errorCallback);
    }

    @Override
    public void uploadUiClick(Context context, String agentId, String hotlineId, String extension, String triggeredUri, boolean isMicDenied){
        mCallStateController.uploadUiClick(context, agentId, hotlineId, extension, triggeredUri, isMicDenied);
    }

    @Override
    public boolean isBusyState() {
        return mCallStateController.isBusyState();
    }

    @Override
    public void setVrScreenPrompt(boolean isVrScreenPrompt) {
        mCallStateController.setVrScreenPrompt(isVrScreenPrompt);
    }

    @Override
    public void logout(){
        if(mCallStateController != null) {
            mCallStateController.logout();
        }
    }
}
