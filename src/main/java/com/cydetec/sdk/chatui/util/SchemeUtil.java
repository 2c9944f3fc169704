package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天中的链接和scheme：SDK自己的lianjiaim://ljim/…在SDK内处理，网页交给宿主的网页页面，其他scheme交给宿主
 */
public class SchemeUtil {
    private static final String TAG = "SchemeUtil";

    private static final String SDK_SCHEME_PREFIX = "lianjiaim://ljim/";
    /**
     * 把im_msg_data中的消息发送到当前会话
     */
    private static final String SEND_MSG_TO_CURRENT_CONV = SDK_SCHEME_PREFIX + "sendMsgToCurrentConv";
    /**
     * 把im_msg_data中的文本放入当前会话的输入框
     */
    private static final String SEND_TEXT_TO_CURRENT_INPUT_BOX = SDK_SCHEME_PREFIX + "sendTextToCurrentInputBox";

    public static void handUrlSchemeClick(Context context, long convId, String url) {
        interceptUrlSchemeInSDK(context, convId, url);
    }

    /**
     * SDK能处理的scheme在这里处理，其余打开网页或交给宿主
     */
    public static void interceptUrlSchemeInSDK(Context context, long convId, String url) {
        Logg.i(TAG, "handle url: " + url + ", convId: " + convId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(SEND_MSG_TO_CURRENT_CONV)) {
            EventBus.getDefault().post(new SendTextToCurrentConvEvent(url));
        } else if (url.startsWith(SEND_TEXT_TO_CURRENT_INPUT_BOX)) {
            String data = Uri.parse(url).getQueryParameter("im_msg_data");
            MsgKernelElement element = data == null ? null : JsonTools.fromJson(Uri.decode(data), MsgKernelElement.class);
            if (element != null && element.msg_payload != null) {
                EventBus.getDefault().post(new ClickCommonLanguageEvent(element.msg_payload));
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(context, null, url);
        } else {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, url);
        }
    }
}
