/*
 * Keeps the host-supplied dependencies in static fields so that any part of the chat SDK can reach
 * them without passing them around. init must run first. It stores the base and function item
 * dependencies as given, and it calls each getter of the business dependency once, so every later
 * caller sees the same instance. Before init, every getter returns null and the login helpers
 * report no user. A few static helpers forward to the IM core and the call manager for read
 * marking, message loading and call state.
 */
package com.cydetec.sdk.chatui.init;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.dependency.IChatFunctionItemDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * 聊天SDK入口：宿主初始化时传入依赖项，SDK各处通过这里取用
 */
public class ChatUiSdk {

    /**
     * 正在直播
     */
    public static boolean sIsLive;
    /**
     * 正在显示VR带看的屏幕提示
     */
    public static boolean gIsVrScreenPrompt;

    /**
     * These fields are shared by every getter and set only by init, which never clears them. A
     * second init replaces all eight values together.
     */
    private static IChatUiSdkDependency sChatUiDependency;
    private static IChatFunctionItemDependency sChatFunctionItemDependency;
    private static IChatUiPageConfigDependency sChatUiPageConfigDependency;
    private static IChatJumpActivityDependency sChatJumpActivityDependency;
    private static IChatConvListDependency sChatConvListDependency;
    private static IChatMsgOperationDependency sChatMsgOperationDependency;
    private static IChatStatisticalAnalysisDependency sChatStatisticalAnalysisDependency;
    private static IChatRtcDependency sChatRtcDependency;

    /**
     * 初始化。业务依赖项的getter每次可能返回新对象，这里各取一次并保存
     */
    public static void init(IChatUiSdkDependency sdkDependency,
                            IChatUiBusinessDependency businessDependency,
                            IChatFunctionItemDependency functionItemDependency) {
        sChatUiDependency = sdkDependency;
        sChatFunctionItemDependency = functionItemDependency;
        // businessDependency must be non-null. The two direct arguments are stored even when they
        // are null, and later callers then get null.
        sChatUiPageConfigDependency = businessDependency.getChatUiPageConfigDependency();
        sChatJumpActivityDependency = businessDependency.getChatJumpActivityDependency();
        sChatConvListDependency = businessDependency.getChatConvListDependency();
        sChatMsgOperationDependency = businessDependency.getChatMsgOperationDependency();
        sChatStatisticalAnalysisDependency = businessDependency.getChatStatisticalAnalysisDependency();
        sChatRtcDependency = businessDependency.getChatRtcDependency();
    }

    /**
     * @return 未初始化时为null
     */
    public static IChatUiSdkDependency getChatUiDependency() {
        return sChatUiDependency;
    }

    /**
     * @return 当前登录用户，未初始化或未登录时为null
     */
    public static MyInfoBean getMyInfo() {
        // This is null-safe so callers can ask before init. A null MyInfoBean from the host also
        // counts as logged out.
        return sChatUiDependency == null ? null : sChatUiDependency.getMyInfo();
    }

    /**
     * @return 是否有登录的用户
     */
    public static boolean isLogin() {
        // Depends only on the host's MyInfoBean, not on the IM user id that checkIsLoginWithToast
        // checks.
        return getMyInfo() != null;
    }

    public static IChatFunctionItemDependency getChatFunctionItemDependency() {
        return sChatFunctionItemDependency;
    }

    public static IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return sChatUiPageConfigDependency;
    }

    public static IChatJumpActivityDependency getChatJumpActivityDependency() {
        return sChatJumpActivityDependency;
    }

    public static IChatConvListDependency getChatConvListDependency() {
        return sChatConvListDependency;
    }

    public static IChatMsgOperationDependency getChatMsgOperationDependency() {
        return sChatMsgOperationDependency;
    }

    public static IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return sChatStatisticalAnalysisDependency;
    }

    public static IChatRtcDependency getChatRtcDependency() {
        return sChatRtcDependency;
    }

    /**
     * @return 是否正在语音通话
     */
    public static boolean isBusyCallState() {
        // Reads the call manager's state rather than the IChatRtcDependency stored by init.
        return CallMgr.getInstance().isBusyState();
    }

    /**
     * @return 是否已登录IM，未登录时提示
     */
    public static boolean checkIsLoginWithToast(Context context) {
        // Uses the IM user id from ConvUiHelper. The toast shows, with the given context, only
        // when that id is null.
        if (ConvUiHelper.getMyUserId() != null) {
            return true;
        }
        ToastUtil.toast(context, R.string.chatui_please_login);
        return false;
    }

    /**
     * 会话的消息全部标为已读
     */
    public static void clearConvMsgUnreadCount(long convId, CallBackListener<Boolean> callback) {
        // Passes the callback straight to the IM singleton. The default conversation list passes
        // null because it ignores the result.
        IM.getInstance().markRead(convId, callback);
    }

    /**
     * 会话的全部消息，从旧到新
     */
    public static void fetchConvMsgList(long convId, CallBackListener<List<Msg>> callback) {
        IM.getInstance().fetchConvMsgList(convId, callback);
    }
}
