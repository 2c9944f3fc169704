/*
 * Builds one row view per answer in a smart assistant notice card, choosing a text or image layout
 * from the answer's type code and attaching each row's tap handler. A text row tap reports a
 * statistics event and logs it. It then sends a custom scheme URL whose query carries the answer
 * as a JSON message element and the click data as JSON, so the text goes to the current input box.
 * An image row loads a thumbnail or original URL and opens the smart image screen on tap. Every
 * report carries the message id and question type given at construction.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.ChatSmartImageActivity;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.SmartAssistantNoticeMsgBean;

public class SmartAssistantNoticeListAdapter extends FullListAdapter<SmartAssistantNoticeMsgBean.AnswerInfo> {

    /**
     * Message id of the notice card that holds these answers; it goes into every click report, log
     * line and scheme payload that a row produces.
     */
    private final long mMsgId;
    /**
     * Question type of the notice card; it travels with the message id in click reports and scheme
     * payloads.
     */
    private final String mQuestionType;


    public SmartAssistantNoticeListAdapter(
            Context context,
            long msgId,
            String questionType) {
        super(context);
        this.mMsgId = msgId;
        this.mQuestionType = questionType;
    }


    /**
     * Inflates a fresh view on every call instead of reusing one. Any type other than -1 or -2
     * falls through the switch and returns null, so no row view exists for such answers.
     */
    @Override
    public View getView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        // -1: text answer, -2: image answer
        switch (answerInfo.type) {
            case -1:
                return initTextMsgNoticeView(parent, position, answerInfo);
            case -2:
                return initImageMsgNoticeView(parent, position, answerInfo);
        }
        return null;
    }


    /**
     * 构建文本消息-通知消息 View
     */
    private View initTextMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        // Inflated with attachToRoot false so the parent list adds the row itself; the payload is
        // trimmed before it is shown.
        View view = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_text, parent, false);
        TextView noticeMsgTextView = ViewHelper.findView(view, R.id.tv_smart_assistant_content);
        noticeMsgTextView.setText(StringUtil.trim(answerInfo.payload));

        // 埋点
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge means the click is consumed there,
                // and none of the report, log or scheme steps below run.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                // Rows pass 2 as the ninth argument and as the click data's source; the card's
                // copy-to-chat button passes 1, so the two tap sources stay distinguishable.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(
                        null,
                        position,
                        answerInfo.id,
                        answerInfo.payload,
                        mMsgId,
                        mQuestionType,
                        -1,
                        null,
                        2,
                        null);

                Logg.i("SmartAssistantNotice", "click TextMsg Item : answerPosition = " + position +
                        "; answerInfoId = " + answerInfo.id + "; answerPayload = " + answerInfo.payload + "; msgid = " + mMsgId + "; msgType = " + mQuestionType);

                // Both JSON parts are passed through Uri.encode so that characters such as & or =
                // inside the payload cannot split the query. The handler call below passes null
                // where the card handler passes the chat message.
                String schemeEvent = "lianjiaim://ljim/sendTextToCurrentInputBox?im_msg_data=" +
                        Uri.encode(JsonTools.toJson(new MsgKernelElement(answerInfo.type, answerInfo.payload, null))) +
                        "&im_dig_data=" +
                        Uri.encode(JsonTools.toJson(new SmartAssistantNoticeItemClickEvent(
                                null,
                                position,
                                answerInfo.id,
                                answerInfo.type,
                                answerInfo.payload,
                                null,
                                mMsgId,
                                mQuestionType,
                                null,
                                2)));
                SchemeUtil.handUrlSchemeClick(mContext, null, schemeEvent, null);
            }
        });


        return view;
    }


    /**
     * 构建图片消息-通知消息 View
     */
    private View initImageMsgNoticeView(ViewGroup parent, final int position, final SmartAssistantNoticeMsgBean.AnswerInfo answerInfo) {
        View view = mInflate.inflate(R.layout.chatui_chat_item_smart_assistant_notice_img, parent, false);
        ImageView imageView = ViewHelper.findView(view, R.id.smart_assistant_img);

        // An image answer's payload is itself JSON that is parsed into an image bean. If parsing
        // gives null, no image is loaded, but the view still gets its click listener.
        ImageMsgBean imageMsgBean = JsonTools.fromJson(answerInfo.payload, ImageMsgBean.class);
        if (imageMsgBean != null) {
            loadImageFromNetwork(mContext, imageMsgBean, imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                // Same report as a text row tap, except that -2 marks the answer as an image.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(
                        null,
                        position,
                        answerInfo.id,
                        answerInfo.payload,
                        mMsgId,
                        mQuestionType,
                        -2,
                        null,
                        2,
                        null);


                Logg.i("SmartAssistantNotice", "click ImageMsg Item : answerPosition = " + position +
                        "; answerInfoId = " + answerInfo.id + "; answerPayload = " + answerInfo.payload + "; msgid = " + mMsgId + "; msgType = " + mQuestionType);

                // The tap hands the raw payload to the image screen, not the parsed bean, together
                // with the same message id, question type and source 2.
                ChatSmartImageActivity.startSmartImageActivity(mContext, null, answerInfo.id, answerInfo.type, answerInfo.payload, position, null, mMsgId, null, mQuestionType, 2);

            }
        });

        return view;
    }


    /**
     * Prefers the thumbnail and falls back to the original. For example, an empty thumbnail and an
     * original of "a.jpg" loads "a.jpg". When both are empty, no load starts and the view keeps
     * its current content.
     */
    private void loadImageFromNetwork(@NonNull Context context, @NonNull ImageMsgBean imageMsgBean, ImageView imageView) {
        String url = null;
        if (!TextUtils.isEmpty(imageMsgBean.thumbnail)) {
            url = imageMsgBean.thumbnail;
        } else if (!TextUtils.isEmpty(imageMsgBean.original)) {
            url = imageMsgBean.original;
        }
        if (!TextUtils.isEmpty(url)) {
            CydetecImageLoader.loadCenterInside(
                    context,
                    url,
                    UiConstant.getImageLoadingPlaceholder(),
                    UiConstant.getImageDownloadFailPlaceholder(),
                    imageView);
        }
    }

}
