/*
 * Renders owner entrust messages. Each Msg's content is parsed as JSON into
 * BusinessFunctionMsgBean, and that bean's data string is parsed again into MsgEntrustBean.
 * getView decides whether to show the time header, binds one shared click listener to six action
 * views, then fills the texts and sets the claim button by status. start() records a reference
 * time that getEntrustTime uses to show how long an entrust has waited. Until start() is called
 * the time stays 0 and the raw delegate time is shown instead.
 */
package com.cydetec.link.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydetec.common.utils.base.DateUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.MsgEntrustBean;
import com.cydetec.link.im.R;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.link.util.PriceUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.biz.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Date;

/**
 * 业主委托消息：消息内容是BusinessFunctionMsgBean，其data是MsgEntrustBean。
 * 委托有效(valid)时可认领，已认领(done)时查看详情，其余状态已失效
 */
public class PersonalServiceEntrustMsgAdapter extends BaseListAdapter<Msg> {
    /**
     * All six views share one listener, so the receiver tells them apart by the view passed to
     * onItemClick. Every id must exist in the row layout, or findViewById returns null and binding
     * throws.
     */
    private static final int[] CLICKABLE_IDS = {R.id.btn_get_house_action, R.id.btn_house_detail_action,
            R.id.iv_op_call, R.id.iv_op_chat, R.id.iv_owner_call, R.id.iv_owner_chat};

    private final OnItemClickListener<MsgEntrustBean> mItemClickListener;
    /**
     * 委托等了多久以此刻为准，列表滚动时不变
     */
    private long mStartTime;

    public PersonalServiceEntrustMsgAdapter(Context context, OnItemClickListener<MsgEntrustBean> itemClickListener) {
        super(context);
        mItemClickListener = itemClickListener;
    }

    /**
     * 开始计时：此后显示的委托等待时长都以此刻为准
     */
    public void start() {
        mStartTime = System.currentTimeMillis();
        // Rebinds the visible rows so they switch from the delegate time to the elapsed waiting
        // time.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_personal_service_entrust_adapter, parent, false);
        }
        Msg item = getItem(position);
        BusinessFunctionMsgBean function = JsonTools.fromJson(item.getMsgContent(), BusinessFunctionMsgBean.class);
        // Either parse may yield null; a null outer bean short-circuits to a null entrust.
        final MsgEntrustBean entrust = function == null ? null : JsonTools.fromJson(function.data, MsgEntrustBean.class);

        // 与上一条相隔超过一分钟时显示时间
        long lastTime = position > 0 ? getItem(position - 1).getSendTime() : 0;
        // The first row always shows its header, so the 0 used for lastTime there never reaches
        // the gap check.
        boolean showTime = position == 0 || PersonalServiceOwnerFeedAdapter.haveTimeGap(lastTime, item.getSendTime());
        convertView.findViewById(R.id.view_chat_item_base_time).setVisibility(showTime ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_chat_time)).setText(
                DateUtil.getSafeSimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.getSendTime())));

        // The listener captures this row's position and parsed entrust. The entrust can be null,
        // in which case the listener receives null.
        final int itemPosition = position;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(itemPosition, entrust, v);
                }
            }
        };
        // Listeners are bound before the null check, so even a row with unparsable content carries
        // this bind's listener.
        for (int id : CLICKABLE_IDS) {
            convertView.findViewById(id).setOnClickListener(clickListener);
        }
        // Without an entrust, the fields below keep whatever the inflated or recycled view already
        // held.
        if (entrust == null) {
            return convertView;
        }
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(entrust.msg_title);
        ((TextView) convertView.findViewById(R.id.tv_entrust_community)).setText(
                mContext.getString(R.string.entrust_community, nonNull(entrust.community_name), nonNull(entrust.building_name)));
        ((TextView) convertView.findViewById(R.id.tv_entrust_expect)).setText(mContext.getString(R.string.entrust_expect,
                PriceUtil.getSecondHandHousePrice(mContext, entrust.expect_price), entrust.expect_month));
        ((TextView) convertView.findViewById(R.id.tv_entrust_time)).setText(getEntrustTime(entrust));
        ((TextView) convertView.findViewById(R.id.tv_owner_name)).setText(mContext.getString(R.string.entrust_owner, nonNull(entrust.owner_name)));
        ((TextView) convertView.findViewById(R.id.tv_op_name)).setText(mContext.getString(R.string.entrust_op, nonNull(entrust.op_name)));
        // The operator contact row is hidden when op_name is null or empty.
        convertView.findViewById(R.id.ll_op_contact).setVisibility(TextUtils.isEmpty(entrust.op_name) ? View.GONE : View.VISIBLE);

        Button claim = convertView.findViewById(R.id.btn_get_house_action);
        // Putting the constant first lets a null status fall through safely. "valid" enables
        // claiming, "done" enables viewing details, and any other value, null included, shows the
        // invalid text with the button disabled.
        if ("valid".equals(entrust.status)) {
            claim.setText(R.string.entrust_claim);
            claim.setEnabled(true);
        } else if ("done".equals(entrust.status)) {
            claim.setText(R.string.entrust_view_detail);
            claim.setEnabled(true);
        } else {
            claim.setText(R.string.entrust_invalid);
            claim.setEnabled(false);
        }
        return convertView;
    }

    /**
     * 开始计时后显示委托等了多久，否则显示委托时间
     */
    private String getEntrustTime(MsgEntrustBean entrust) {
        // Falls back to the delegate time before start() or when send_time is not positive.
        if (mStartTime == 0 || entrust.send_time <= 0) {
            return mContext.getString(R.string.entrust_time, nonNull(entrust.delegate_time));
        }
        // A negative difference is clamped to 0. Example: start at 10,000,000 ms and send at
        // 6,400,000 ms gives 3,600,000 / 60000 = 60 minutes, which takes the hours branch as 1.
        // Integer division truncates, so 119 minutes also shows as 1 hour.
        long minutes = Math.max(0, mStartTime - entrust.send_time) / 60000;
        return minutes < 60 ? mContext.getString(R.string.entrust_waited_minutes, minutes)
                : mContext.getString(R.string.entrust_waited_hours, minutes / 60);
    }

    /**
     * String.format renders a null argument as the text "null", so null fields are replaced with
     * an empty string before formatting.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
