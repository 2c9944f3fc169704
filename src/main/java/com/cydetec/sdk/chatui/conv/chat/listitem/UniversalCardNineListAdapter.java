/*
 * Builds one row per item in a nine-style card's list, each row showing the item's trimmed payload
 * text. A row with a non-empty action opens that action through the scheme handler. It passes the
 * item's payload and attributes as JSON in an im_msg_data query value. For a type 331 message, it
 * also reports the click with the card's event_id and the row position.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.fulllist.FullListAdapter;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;

public class UniversalCardNineListAdapter extends FullListAdapter<CardModelNine.Item> {

    /**
     * The message whose card owns these rows; it is passed to the scheme handler and supplies the
     * content and ids for the click statistics.
     */
    private Msg mMsg;

    public UniversalCardNineListAdapter(Context context, Msg msg) {
        super(context);
        mMsg = msg;
    }

    @Override
    public View getView(ViewGroup parent, final int position, final CardModelNine.Item data) {
        // A new row view is inflated on every call; no earlier view is reused.
        View view = mInflate.inflate(R.layout.chatui_chat_item_universal_card_nine_notice_text, parent, false);
        TextView tvContent = ViewHelper.findView(view, R.id.tv_content);
        tvContent.setText(StringUtil.trim(data.msg_payload));
        if (!TextUtils.isEmpty(data.action)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    MsgKernelElement msgKernelElement = new MsgKernelElement(-1,
                            data.msg_payload,
                            data.msg_attr
                    );
                    // Uri.encode escapes the JSON so it travels as a single query value. No notify
                    // callback is passed for item clicks.
                    SchemeUtil.handUrlSchemeClick(mContext,
                            mMsg,
                            data.action
                                    + "?im_msg_data="
                                    + Uri.encode(JsonTools.toJson(msgKernelElement)),
                            null);
                    //点击事件的数据统计
                    if (mMsg.getMsgType() == 331) {
                        // Statistics are sent only for 331, whose content is the card itself. The
                        // event is skipped when the content, its uiModel or its event_id is
                        // missing.
                        UniversalCardBean universalCardBean =
                                JsonTools.fromJson(mMsg.getMsgContent(), UniversalCardBean.class);
                        if (universalCardBean == null) {
                            return;
                        }
                        CardModelNine cardModelNine = JsonTools.fromJson(universalCardBean.uiModel, CardModelNine.class);
                        if (cardModelNine == null || TextUtils.isEmpty(cardModelNine.event_id)) {
                            return;
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onUniversalCardNineListItemCLickEvent(cardModelNine.event_id,
                                position, data, mMsg.getConvId(), mMsg.getMsgId());
                    }
                }
            });
        }
        return view;
    }
}
