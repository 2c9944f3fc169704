/*
 * Turns an HTML string into a Spannable for a TextView, replacing every URLSpan that Html.fromHtml
 * produced with a SchemeSpan bound to a conversation id. setupView resolves that id, converts line
 * breaks, trims trailing whitespace, swaps the spans, and turns on link movement when links exist.
 * A click passes through the analytics bridge before it reaches SchemeUtil.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 富文本（HTML标记，如&lt;a href="..."&gt;、&lt;b&gt;、&lt;br&gt;）的显示：链接点击交给SchemeUtil处理，
 * 网页打开网页页面，SDK的scheme在SDK内处理，其他scheme交给宿主。链接颜色由调用方设置(setLinkTextColor)
 */
public class RichTextHelper {

    /**
     * @param chatContext    当前聊天，为null时链接按消息所在的会话处理
     * @param richText       富文本
     * @param underlineLinks 链接是否加下划线
     */
    public static void setupView(Context context, @Nullable ChatContext chatContext, String richText,
                                 @NonNull TextView target, Msg msg, boolean underlineLinks) {
        // The conversation id comes from the chat context's conversation, then from the message,
        // and is 0 when both are missing.
        long convId = chatContext != null && chatContext.getConvBean() != null
                ? chatContext.getConvBean().convId : msg == null ? 0 : msg.getConvId();
        // Newlines become <br> because Html.fromHtml treats a raw newline as ordinary whitespace.
        // Null text renders as empty.
        String html = richText == null ? "" : richText.trim().replace("\n", "<br>");
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
        // 段落标签在末尾留下的换行不显示
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        URLSpan[] urlSpans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = text.getSpanStart(urlSpan);
            int end = text.getSpanEnd(urlSpan);
            int flags = text.getSpanFlags(urlSpan);
            // Start, end and flags are read before removeSpan because they are lost once the span
            // is removed. The new span then covers exactly the same range.
            text.removeSpan(urlSpan);
            text.setSpan(new SchemeSpan(context, urlSpan.getURL(), convId, underlineLinks), start, end, flags);
        }
        target.setText(text);
        // The movement method is set only when links exist and the view does not already use a
        // LinkMovementMethod, so a view without links keeps its current behaviour.
        if (urlSpans.length > 0 && !(target.getMovementMethod() instanceof LinkMovementMethod)) {
            target.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static class SchemeSpan extends ClickableSpan {
        private final Context mContext;
        private final String mUrl;
        private final long mConvId;
        private final boolean mUnderline;

        SchemeSpan(Context context, String url, long convId, boolean underline) {
            mContext = context;
            mUrl = url;
            mConvId = convId;
            mUnderline = underline;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A return value of 1 from the analytics bridge stops the click from being handled any
            // further.
            if (1 == AnalyticsEventsBridge.onViewClick(widget, this)) {
                return;
            }
            SchemeUtil.handUrlSchemeClick(mContext, mConvId, mUrl);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(mUnderline);
        }
    }
}
