/*
 * Routes link clicks from chat messages. The message overload handles card-update links first by
 * asking IM for the refreshed card and passing it back asynchronously. Every other link, or a
 * card-update link without a message, goes through interceptUrlSchemeInSDK. That method checks
 * prefixes in a fixed order: the two SDK actions are posted on the default EventBus, http and
 * https links open the host's web page, and anything else goes to the host's scheme page.
 * parseOther skips prefix checks and picks the target from a numeric jump type.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天中的链接和scheme：SDK自己的lianjiaim://ljim/…在SDK内处理，网页交给宿主的网页页面，其他scheme交给宿主
 */
public class SchemeUtil {
    private static final String TAG = "SchemeUtil";

    /**
     * Shared prefix for the three action constants below. They are matched with startsWith, so a
     * URL that carries a query string after the action name still matches.
     */
    private static final String SDK_SCHEME_PREFIX = "lianjiaim://ljim/";
    /**
     * 把im_msg_data中的消息发送到当前会话
     */
    private static final String SEND_MSG_TO_CURRENT_CONV = SDK_SCHEME_PREFIX + "sendMsgToCurrentConv";
    /**
     * 把im_msg_data中的文本放入当前会话的输入框
     */
    private static final String SEND_TEXT_TO_CURRENT_INPUT_BOX = SDK_SCHEME_PREFIX + "sendTextToCurrentInputBox";
    /**
     * 卡片操作：按参数scheme向服务端取回这条消息更新后的通用卡片
     */
    private static final String UPDATE_UNIVERSAL_CARD = SDK_SCHEME_PREFIX + "updateUniversalCard";

    /**
     * 卡片操作取回了更新后的卡片
     */
    public interface NotifyCallback {
        void notifyUpdate(UniversalCardBean bean);
    }

    /**
     * 卡片按钮和卡片条目的链接：卡片操作向服务端取回更新后的卡片交给callback(没有callback时不再处理)，
     * 其余链接同{@link #handUrlSchemeClick(Context, long, String)}
     */
    public static void handUrlSchemeClick(Context context, @Nullable Msg msg, final String url,
                                          @Nullable final NotifyCallback callback) {
        // A message is required because the fetch needs its conversation and message ids. With a
        // null message, a card-update link falls through to the generic handler and, not being
        // http, reaches the host scheme page.
        if (msg != null && url != null && url.startsWith(UPDATE_UNIVERSAL_CARD)) {
            // Null when the URL has no such parameter; it is passed on unchanged.
            String scheme = Uri.parse(url).getQueryParameter("scheme");
            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), scheme, new CallBackListener<UniversalCardBean>() {
                @Override
                public void onResponse(UniversalCardBean bean) {
                    // Runs when the fetch completes, not before this method returns. Without a
                    // callback, the fetched card is discarded.
                    if (callback != null) {
                        callback.notifyUpdate(bean);
                    }
                }

                @Override
                public void onError(IMException e) {
                    // A failure is only logged. The callback is not told, so the card stays as it
                    // was.
                    Logg.e(TAG, "card action failed: " + url, e);
                }
            });
            return;
        }
        // A null message maps to conversation id 0.
        handUrlSchemeClick(context, msg == null ? 0 : msg.getConvId(), url);
    }

    public static void handUrlSchemeClick(Context context, long convId, String url) {
        interceptUrlSchemeInSDK(context, convId, url);
    }

    /**
     * SDK能处理的scheme在这里处理，其余打开网页或交给宿主
     */
    public static void interceptUrlSchemeInSDK(Context context, long convId, String url) {
        Logg.i(TAG, "handle url: " + url + ", convId: " + convId);
        // A null or empty URL is dropped silently, after the log line above.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The event carries the whole URL, not parsed data, so the im_msg_data parameter is read
        // by whoever receives the event.
        if (url.startsWith(SEND_MSG_TO_CURRENT_CONV)) {
            EventBus.getDefault().post(new SendTextToCurrentConvEvent(url));
        } else if (url.startsWith(SEND_TEXT_TO_CURRENT_INPUT_BOX)) {
            // The parameter is decoded and parsed as JSON into a MsgKernelElement. If the
            // parameter is missing, or the parsed element or its payload is null, nothing is
            // posted.
            String data = Uri.parse(url).getQueryParameter("im_msg_data");
            MsgKernelElement element = data == null ? null : JsonTools.fromJson(Uri.decode(data), MsgKernelElement.class);
            if (element != null && element.msg_payload != null) {
                EventBus.getDefault().post(new ClickCommonLanguageEvent(element.msg_payload));
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
        } else {
            // This also catches SDK-prefixed URLs whose action is not one of the two checked
            // above.
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
        }
    }

    /**
     * 业务的跳转(如顶部提示条)：jumpType 1打开网页，2打开VR页面，其余交给宿主的scheme页面
     */
    public static void parseOther(Context context, int jumpType, String scheme) {
        Logg.i(TAG, "parse other: " + scheme + ", jumpType: " + jumpType);
        // The value passed as scheme is used unchanged as the URL for whichever page is chosen.
        if (jumpType == 1) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, scheme);
        } else if (jumpType == 2) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToVRWebActivity(context, scheme);
        } else {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, scheme);
        }
    }
}
