/*
 * Shows chat messages as notice cards about house listings: broadcasts, price-change requests and
 * price-change notices. Each row's message content is read as JSON into a BusinessFunctionMsgBean,
 * and its data field into a MsgEntrustBean whose type picks which parts of the card are shown.
 * Rows are recycled: getView inflates only when no old view is passed in, and bindView sets every
 * part again on each call. A time header shows on the first row or after a gap of over a minute,
 * and taps on the contact icons and detail button reach the listener given to the constructor.
 */
package com.cydetec.link.im.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.DateUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.MsgEntrustBean;
import com.cydetec.link.im.R;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.link.util.PriceUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.biz.msg.BusinessFunctionMsgBean;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.Date;

/**
 * List adapter over Msg rows, with one row layout for all three card types.
 */
public class PersonalServiceOwnerFeedAdapter extends com.cydetec.sdk.chatui.view.BaseListAdapter<Msg> {
    private static final String TAG = PersonalServiceOwnerFeedAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * May be null; MyClickListener checks for that before forwarding a tap.
     */
    private OnItemClickListener<MsgEntrustBean> mItemClickListener ;

    public PersonalServiceOwnerFeedAdapter(final Context context, OnItemClickListener<MsgEntrustBean> itemClickListener) {
        super(context);
        this.mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Each instance carries the bean of one row, so a tap tells the outer listener which message
     * it came from.
     */
    private class MyClickListener implements View.OnClickListener{
        public MsgEntrustBean mItem;
        public int mPosition;

        public MyClickListener(int position, MsgEntrustBean item) {
            this.mPosition = position;
            this.mItem = item;
        }
        @Override
        public void onClick(View v) {
            // When the analytics bridge returns 1 the tap ends here and the outer listener is not
            // called.
            if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(mPosition, mItem, v);
            }
        }
    }

    /**
     * Recycles views: a fresh row is inflated only when convertView is null, and bindView always
     * runs, so it must set every view state it changes.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);
        if (convertView == null) {
            convertView = newView(getContext(), position, parent);
        }
        bindView(convertView, getContext(), position);
        return convertView;
    }

    public View newView(Context context, int position, ViewGroup parent) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not applied; bindView sets the content margins in code instead.
        return mInflater.inflate(R.layout.view_personal_service_price_change_adapter, null);
    }

    /**
     * Looks up all views again on each call with no holder, then fills them from the message at
     * position and its neighbour before it.
     */
    public void bindView(View view, final Context context, final int position) {
        LinearLayout contentLayout = view.findViewById(R.id.ll_content);
        LinearLayout timeLayout = view.findViewById(R.id.view_chat_item_base_time);
        TextView tv_msg_title = view.findViewById(R.id.tv_msg_title);
        TextView tv_house_code = view.findViewById(R.id.tv_house_code);

        LinearLayout ll_price_change = view.findViewById(R.id.ll_price_change);
        TextView tv_change_reason = view.findViewById(R.id.tv_change_reason);
        LinearLayout ll_change_reason = view.findViewById(R.id.ll_change_reason);
        TextView tv_current_price = view.findViewById(R.id.tv_current_price);
        TextView tv_expect_price = view.findViewById(R.id.tv_expect_price);
        TextView tv_origin_price_title = view.findViewById(R.id.tv_origin_price_title);
        TextView tv_expect_price_title = view.findViewById(R.id.tv_expect_price_title);
        TextView tv_owner_name = view.findViewById(R.id.tv_owner_name);
        ImageView iv_owner_chat = view.findViewById(R.id.iv_owner_chat);
        ImageView iv_owner_call = view.findViewById(R.id.iv_owner_call);
        LinearLayout ll_op_contact = view.findViewById(R.id.ll_op_contact);
        TextView tv_op_name = view.findViewById(R.id.tv_op_name);
        ImageView iv_op_chat = view.findViewById(R.id.iv_op_chat);
        ImageView iv_op_call = view.findViewById(R.id.iv_op_call);
        TextView reason_title = view.findViewById(R.id.reason_title);
        TextView tv_desc = view.findViewById(R.id.tv_desc);
        Button btn_house_detail_action = view.findViewById(R.id.btn_house_detail_action);

        Msg item = getItem(position);
        BusinessFunctionMsgBean businessFunctionMsgBean = JsonTools.fromJson(item.getMsgContent(), BusinessFunctionMsgBean.class);
        // priceMsg may be null, also for a content that is no BusinessFunctionMsgBean. The contact
        // icons below still get listeners, which then pass a null item.
        MsgEntrustBean priceMsg = businessFunctionMsgBean == null ? null : JsonTools.fromJson(businessFunctionMsgBean.data, MsgEntrustBean.class);

        TextView tv_chat_time = view.findViewById(R.id.tv_chat_time);
        final long localTime = item.getSendTime();
        // The first row has no previous message, so 0 is used; the position == 0 check below shows
        // its header whatever this value gives.
        final long lastLocalTime = position > 0? getItem(position-1).getSendTime() : 0;

        // New params are built on every bind, so a recycled row that was last in the list does not
        // keep its extra bottom margin. Sides get dimen_15, the top dimen_13, and the bottom 0
        // except on the last row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(
                UIUtil.getDimens(mContext, R.dimen.dimen_15),
                UIUtil.getDimens(mContext, R.dimen.dimen_13),
                UIUtil.getDimens(mContext, R.dimen.dimen_15),
                0);
        if(position == getCount()-1){
            layoutParams.setMargins(
                    UIUtil.getDimens(mContext, R.dimen.dimen_15),
                    UIUtil.getDimens(mContext, R.dimen.dimen_13),
                    UIUtil.getDimens(mContext, R.dimen.dimen_15),
                    UIUtil.getDimens(mContext, R.dimen.dimen_13));
        }
        contentLayout.setLayoutParams(layoutParams);
        // Example: messages sent at 10:00:00 and 10:00:45 differ by 45000 ms, not over 60000, so
        // the second row hides its header; one at 10:02:00 after 10:00:45 differs by 75000 ms and
        // shows it.
        if(position ==0 || haveTimeGap(lastLocalTime, localTime)){
            Date date = new Date(localTime);
            timeLayout.setVisibility(View.VISIBLE);
            tv_chat_time.setText(DateUtil.getSafeSimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
        }else{
            timeLayout.setVisibility(View.GONE);
        }
        // All four icons get listeners even when priceMsg is null, and each passes 0 as position,
        // not the row index, so the outer listener tells rows apart only by the bean and the
        // tapped view.
        iv_op_call.setOnClickListener(new MyClickListener(0, priceMsg));
        iv_op_chat.setOnClickListener(new MyClickListener(0, priceMsg));
        iv_owner_chat.setOnClickListener(new MyClickListener(0, priceMsg));
        iv_owner_call.setOnClickListener(new MyClickListener(0, priceMsg));

        // Only the three types below have a card. Any other message shows none, rather than the
        // card a recycled row kept from the message it showed before.
        boolean hasCard = priceMsg != null && ("broadcast".equals(priceMsg.type)
                || "price_apply".equals(priceMsg.type) || "price_notify".equals(priceMsg.type));
        contentLayout.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        if(priceMsg != null){
            btn_house_detail_action.setOnClickListener(new MyClickListener(0, priceMsg));
            tv_msg_title.setText(priceMsg.msg_title);
            tv_house_code.setText(priceMsg.house_code);
            String op_name = priceMsg.op_name;
            String owner_name = priceMsg.owner_name;
            tv_op_name.setText(op_name);
            tv_owner_name.setText(owner_name);
            // Broadcast: the text comes from content under the shout_content title, the price and
            // operator rows are hidden, and tv_desc and the owner call icon are INVISIBLE, which
            // keeps their space.
            if("broadcast".equals(priceMsg.type)){
                if(!TextUtils.isEmpty(priceMsg.content)){
                    tv_change_reason.setText(priceMsg.content);
                    ll_change_reason.setVisibility(View.VISIBLE);
                } else{
                    ll_change_reason.setVisibility(View.GONE);
                }
                ll_op_contact.setVisibility(View.GONE);
                ll_price_change.setVisibility(View.GONE);
                tv_desc.setVisibility(View.INVISIBLE);
                btn_house_detail_action.setVisibility(View.VISIBLE);
                iv_owner_call.setVisibility(View.INVISIBLE);
                reason_title.setText(R.string.shout_content);
            } else if("price_apply".equals(priceMsg.type)){
                if(!TextUtils.isEmpty(priceMsg.reason)){
                    tv_change_reason.setText(priceMsg.reason);
                    ll_change_reason.setVisibility(View.VISIBLE);
                } else{
                    ll_change_reason.setVisibility(View.GONE);
                }
                ll_price_change.setVisibility(View.VISIBLE);
                tv_current_price.setText(PriceUtil.getSecondHandHousePrice(context, priceMsg.current_price));
                tv_expect_price.setText(PriceUtil.getSecondHandHousePrice(context, priceMsg.expect_price));
                tv_expect_price_title.setText(context.getResources().getString(R.string.expect_price));
                tv_origin_price_title.setText(context.getResources().getString(R.string.current_price));
                ll_op_contact.setVisibility(View.GONE);
                iv_owner_call.setVisibility(View.VISIBLE);
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(priceMsg.desc);
                btn_house_detail_action.setVisibility(View.VISIBLE);
                reason_title.setText(R.string.change_price_reason);
            } else if("price_notify".equals(priceMsg.type)){
                if(!TextUtils.isEmpty(priceMsg.reason)){
                    tv_change_reason.setText(priceMsg.reason);
                    ll_change_reason.setVisibility(View.VISIBLE);
                } else{
                    ll_change_reason.setVisibility(View.GONE);
                }
                ll_price_change.setVisibility(View.VISIBLE);
                tv_current_price.setText(priceMsg.current_price_new);
                tv_expect_price.setText(priceMsg.expect_price_new);
                tv_expect_price_title.setText(context.getResources().getString(R.string.changed_price));
                tv_origin_price_title.setText(context.getResources().getString(R.string.origin_price));

                // Both name views get one fixed width, the larger of the two values from
                // ViewHelper. These params replace the names' earlier layout params and are not
                // reset by the other branches.
                int width_owner_name = ViewHelper.getWidth(tv_owner_name);
                int width_op_name = ViewHelper.getWidth(tv_op_name);
                int max = Math.max(width_owner_name, width_op_name);
                LinearLayout.LayoutParams name_layoutParams = new LinearLayout.LayoutParams(max, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_owner_name.setLayoutParams(name_layoutParams);
                tv_op_name.setLayoutParams(name_layoutParams);

                // Only this branch shows the operator contact row and its call and chat icons; the
                // other two branches hide the whole row.
                iv_owner_call.setVisibility(View.VISIBLE);
                ll_op_contact.setVisibility(View.VISIBLE);
                tv_op_name.setText(priceMsg.op_name);
                iv_op_call.setVisibility(View.VISIBLE);
                iv_op_chat.setVisibility(View.VISIBLE);
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(priceMsg.desc);
                btn_house_detail_action.setVisibility(View.VISIBLE);
                reason_title.setText(R.string.change_price_reason);
            }
        }
    }

    /**
     * True only when the gap is strictly over 60000 ms: a gap of exactly 60000 gives false, and so
     * does a later message with an earlier send time, since the difference is then negative.
     */
    public static boolean haveTimeGap(long lastTime, long localTime){
        return (localTime - lastTime) > 2 * 30 * 1000;
    }
}
