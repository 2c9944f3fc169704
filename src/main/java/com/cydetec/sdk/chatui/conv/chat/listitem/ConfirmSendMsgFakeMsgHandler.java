/*
 * Renders a local-only preview of messages that wait for a second confirmation, and on tapping
 * send posts a SendSecondConfirmMsgEvent carrying the bound Msg on the default EventBus. getView
 * inflates the layout and builds the ViewHolder once per view. bindView then parses the message
 * content as a MsgBodyTransferBean, builds the preview text and wires the button. The handler
 * never sends anything itself; the receiver of the event does.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.db.table.Msg;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 发送前的二次确认(-9999，只在本地列表中)：预览要发送到当前会话的消息，文本显示原文，其他类型显示类型名，
 * 点击发送后由BaseChatPresenter.sendSecondConfirmMsg移除预览并发送
 */
public class ConfirmSendMsgFakeMsgHandler extends ChatMsgHandlerBase<ConfirmSendMsgFakeMsgHandler.ViewHolder> {

    public ConfirmSendMsgFakeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.chatui_chat_item_confirm_send, parent, false);
        return tagged(view, new ViewHolder(view));
    }

    @Override
    protected void bindView() {
        // A null bean or null body list leaves the preview empty, so the text left in a recycled
        // view is still replaced.
        MsgBodyTransferBean bean = JsonTools.fromJson(mMsg.getMsgContent(), MsgBodyTransferBean.class);
        StringBuilder preview = new StringBuilder();
        if (bean != null && bean.msgBodyList != null) {
            // first and second are parallel lists: the type at index i belongs to the content at
            // index i.
            Pair<List<Integer>, List<String>> msgs = bean.parseToMsgTypeListAndMsgContentList();
            for (int i = 0; i < msgs.first.size(); i++) {
                // A newline goes only between entries, never before the first or after the last.
                if (preview.length() > 0) {
                    preview.append('\n');
                }
                int msgType = msgs.first.get(i);
                // Type -1 shows its content verbatim; any other type shows the string resource
                // returned for that type. For example, types [-1, -2] with contents ["hi", x] give
                // "hi", a newline, then the name string for -2.
                preview.append(msgType == -1 ? msgs.second.get(i) : mContext.getString(MsgContentUtils.getMsgTypeName(msgType)));
            }
        }
        mViewHolder.mPreviewTextView.setText(preview);
        // Copied into a final local so the listener posts the message bound now, even if mMsg is
        // later changed by a rebind.
        final Msg msg = mMsg;
        mViewHolder.mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click stops here and no event is posted.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                EventBus.getDefault().post(new SendSecondConfirmMsgEvent(msg));
            }
        });
    }

    /**
     * Has no custom detail view; the preview and the send button are looked up directly in the
     * item root.
     */
    static class ViewHolder extends ChatViewHolderBase {
        final TextView mPreviewTextView;
        final TextView mSendButton;

        ViewHolder(View contentView) {
            super(contentView, null);
            mPreviewTextView = ViewHelper.findView(contentView, R.id.tv_chat_confirm_send_preview);
            mSendButton = ViewHelper.findView(contentView, R.id.tv_chat_confirm_send_btn);
        }
    }
}
