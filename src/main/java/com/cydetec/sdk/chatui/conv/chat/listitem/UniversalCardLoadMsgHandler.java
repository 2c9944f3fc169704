/*
 * Shows a loading prompt for a card message whose card data has to be fetched, and stores that
 * data in the message once it arrives. bindCardLoadView parses the message content into
 * UniversalCardMsgBean. If cardData is already present, it goes straight to the callback.
 * Otherwise it shows the loading prompt and calls loadCardData, which fetches the card through
 * UniversalCardMsgHelper. On success the card goes to the callback, and on failure the prompt
 * turns into a reload action that starts the same fetch again. The callback from bindDetailView
 * writes the card into the message content as cardData and asks the adapter to refresh that
 * message's row.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;

public class UniversalCardLoadMsgHandler extends BaseCardMsgHandler<UniversalCardLoadMsgHandler.UniversalCardLoadViewHolder> {
    private static final String TAG = "UniversalCardLoadMsgHandler";

    @Override
    protected int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_load_content;
    }

    @Override
    protected UniversalCardLoadViewHolder newDetailViewHolder(@NonNull View contentView) {
        return new UniversalCardLoadViewHolder(contentView);
    }

    @Override
    protected void bindDetailView(@NonNull final Context context, @NonNull final ChatContext chatContext,
                                  @NonNull final ChatAdapter chatAdapter,
                                  @NonNull UniversalCardLoadViewHolder viewHolder, @NonNull final Msg msg, final int position) {
        // Unlike the other card handlers, this one sends every message type down this single path.
        bindCardLoadView(context, viewHolder, msg, new SchemeUtil.NotifyCallback() {
            @Override
            public void notifyUpdate(UniversalCardBean universalCardBean) {
                if (universalCardBean == null) {
                    return;
                }

                if (msg == null) {
                    return;
                }

                // The content is parsed again when the callback runs, so the message's other
                // fields are kept as they are at that moment and only cardData is replaced.
                UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                        UniversalCardMsgBean.class);

                if (universalCardMsgBean == null) {
                    return;
                }

                // After this write, the next bind of this message finds cardData set and takes the
                // early branch instead of fetching.
                universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));

                // The row is looked up now: messages may have been added or loaded above it while
                // the card was fetched.
                UniversalCardMsgHelper.notifyMsgItemChanged(chatAdapter, msg);
            }
        });
    }

    void bindCardLoadView(@NonNull final Context context,
                          @NonNull UniversalCardLoadViewHolder viewHolder, @NonNull final Msg msg,
                          SchemeUtil.NotifyCallback callback) {
        final UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(),
                UniversalCardMsgBean.class);
        if (universalCardMsgBean == null) {
            return;
        }

        // messages in status 6, 4 or 1 are not loaded
        if (msg.getStatus() == 6
                || msg.getStatus() == 4
                || msg.getStatus() == 1) {
            return;
        }

        // Cached card data is parsed and passed to the same callback. If it fails to parse, the
        // callback gets null and returns, and no fetch is made.
        if (!TextUtils.isEmpty(universalCardMsgBean.cardData)) {
            UniversalCardBean universalCardBean = JsonTools.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
            callback.notifyUpdate(universalCardBean);
            return;
        }

        // The prompt is switched to loading and its click listener cleared before the fetch
        // starts, so a later result or error replaces that state.
        initLoadView(context, viewHolder);
        loadCardData(context, viewHolder, msg, callback);
    }

    void initLoadView(@NonNull final Context context,
                      @NonNull UniversalCardLoadViewHolder viewHolder) {
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_is_loading);
        // 加载中不能再点击重新加载
        viewHolder.mLoadPromptTextView.setOnClickListener(null);
    }

    void initErrorView(@NonNull final Context context,
                       @NonNull final UniversalCardLoadViewHolder viewHolder,
                       @NonNull final Msg msg,
                       final SchemeUtil.NotifyCallback callback) {
        // The reload click reuses the same holder, message and callback. A retry therefore goes
        // through the same success and error handling as the first fetch.
        viewHolder.mLoadPromptTextView.setText(R.string.chatui_reload);
        viewHolder.mLoadPromptTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                initLoadView(context, viewHolder);
                loadCardData(context, viewHolder, msg, callback);
            }
        });
    }

    void loadCardData(@NonNull final Context context,
                      @NonNull final UniversalCardLoadViewHolder viewHolder,
                      @NonNull final Msg msg, @NonNull final SchemeUtil.NotifyCallback callback) {
        UniversalCardMsgHelper.fetchUniversalCardBean(msg, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean universalCardBean) {
                Logg.d(TAG, "fetchUniversalCardBean,universalCardBean=" + JsonTools.toJson(universalCardBean));
                // A null card is handled the same way as an error and offers a reload.
                if (universalCardBean == null) {
                    initErrorView(context, viewHolder, msg, callback);
                    return;
                }
                callback.notifyUpdate(universalCardBean);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "loadCardData error", e);
                initErrorView(context, viewHolder, msg, callback);
            }
        });
    }

    /**
     * Holds the two views of the load layout. They are looked up once when the holder is built,
     * and the loading, error and reload steps write only to mLoadPromptTextView.
     */
    static class UniversalCardLoadViewHolder {
        final ImageView mLoadImageView;
        final TextView mLoadPromptTextView;

        public UniversalCardLoadViewHolder(View contentView) {
            mLoadImageView = ViewHelper.findView(contentView, R.id.iv_load);

            mLoadPromptTextView = ViewHelper.findView(contentView, R.id.tv_load_prompt);
        }
    }
}
