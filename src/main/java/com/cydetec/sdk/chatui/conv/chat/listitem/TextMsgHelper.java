/*
 * Shows plain chat text in a TextView and, when asked, turns phone numbers and http or https URLs
 * into clickable links. interceptHyperLink rebuilds the view's text with Linkify using the shared
 * patterns. It then swaps each URLSpan for a CustomURLSpan that carries the chat context and
 * message details. On a tap, web links open the common web screen through the jump dependency.
 * Phone links report a statistic when a conversation bean exists and open the dialer only if some
 * activity can handle the dial intent.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CommonPatterns;

/**
 * 普通文本消息 View 设置
 */
class TextMsgHelper {

    private static final String TAG = "TextMsgHelper";

    /**
     * Prefix that Linkify gives phone matches; CustomURLSpan checks for it to route a tap to the
     * dialer.
     */
    private static final String PHONE_SCHEME = "tel:";

    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";

    /**
     * 普通文本 View 设置
     */
    static void setTextView(ChatContext chatContext,
                            TextView content,
                            String text,
                            int msgType,
                            long msgId,
                            String sendUcid,
                            boolean needHandleHyperLink) {
        // The text must be set first because interceptHyperLink reads it back from the view. Empty
        // text is still set and only logged. Without needHandleHyperLink the text stays plain.
        content.setText(text);
        if (needHandleHyperLink) {
            interceptHyperLink(content, chatContext, msgType, msgId, sendUcid);
        }
        if (TextUtils.isEmpty(text)) {
            Logg.e(TAG, "msg is empty: " + text);
        }
    }

    /**
     * 对文本中的超链接文本进行处理
     */
    public static void interceptHyperLink(TextView view, ChatContext chatContext, int msgType, long msgId, String sendUcid) {
        // LinkMovementMethod is needed for taps on ClickableSpan ranges to reach onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = view.getText();

        // Only Spannable text is processed; any other CharSequence leaves the view's text without
        // links.
        if (text instanceof Spannable) {
            // Built from text.toString(), so any spans already on the text are dropped before the
            // linkify passes.
            SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
            // Each pass adds URLSpans for its pattern's matches and prefixes the given scheme to
            // any match that lacks it.
            Linkify.addLinks(ssb, CommonPatterns.CHINESE_PHONE_NUMBER, PHONE_SCHEME);
            Linkify.addLinks(ssb, CommonPatterns.WEB_URL_HTTP, HTTP_SCHEME);
            Linkify.addLinks(ssb, CommonPatterns.AUTOLINK_WEB_URL_HTTP, HTTP_SCHEME);
            Linkify.addLinks(ssb, CommonPatterns.WEB_URL_HTTPS, HTTPS_SCHEME);
            Linkify.addLinks(ssb, CommonPatterns.AUTOLINK_WEB_URL_HTTPS, HTTPS_SCHEME);

            URLSpan[] urlSpans = ssb.getSpans(0, ssb.length(), URLSpan.class);
            // With no links found, the method returns before setText, so the view keeps the text
            // it already had.
            if (urlSpans.length == 0) {
                return;
            }

            // Each URLSpan is replaced over the same range by a CustomURLSpan, so taps run the
            // routing below instead of the default URL handling.
            for (URLSpan urlSpan : urlSpans) {
                String url = urlSpan.getURL();
                CustomURLSpan customURLSpan = new CustomURLSpan(url, chatContext, msgType, msgId, sendUcid);

                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                ssb.removeSpan(urlSpan);
                ssb.setSpan(customURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Setting the rebuilt text is what puts the custom spans on the view.
            view.setText(ssb);
        }
    }

    /**
     * True when some activity resolves the intent; the phone branch uses it to avoid starting a
     * dial intent that nothing can handle.
     */
    public static boolean verifyIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static class CustomURLSpan extends ClickableSpan {
        private String url;
        private int mMsgType;
        private long mMsgId;
        private String mSendUcid;
        private ChatContext mChatContext;

        public CustomURLSpan(String url, ChatContext chatContext, int msgType, long msgId, String sendUcid) {
            this.url = url;
            this.mMsgType = msgType;
            this.mMsgId = msgId;
            this.mSendUcid = sendUcid;
            this.mChatContext = chatContext;
        }

        /**
         * Routing depends only on the URL prefix; a URL that starts with neither a web prefix nor
         * the phone prefix does nothing on tap.
         */
        @Override
        public void onClick(View widget) {
            if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
                ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(widget.getContext(), null, url);
            } else if (url.startsWith(PHONE_SCHEME)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    // The statistic needs the conversation type and id, so it is skipped when no
                    // conversation bean is set; dialing still goes ahead.
                    if (mChatContext.getConvBean() != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onTextMsgTelClickEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, mMsgType, mMsgId, mSendUcid);
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    // FLAG_ACTIVITY_NEW_TASK lets the dialer start from the widget's context even
                    // when that context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (verifyIntent(widget.getContext(), intent)) {
                        widget.getContext().startActivity(intent);
                    } else {
                        Logg.e(TAG, "no_tele_service...");
                    }
                }
            }
        }
    }
}
