/*
 * Fills reused row views with an AgentInfoVo's avatar, name and organization name. Each row tap is
 * reported to the listener given at construction, with the row's position, the agent and the
 * tapped view.
 */
package com.cydetec.link.im.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.im.R;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

/**
 * 选择同事的列表：头像、姓名和所在门店，点击一行交给listener
 */
public class ChooseSearchWorkmateListAdapter extends BaseListAdapter<AgentInfoVo> {

    /**
     * Invoked on every row tap without a null check, so callers must pass a non-null listener.
     */
    private final OnItemClickListener<AgentInfoVo> mListener;

    public ChooseSearchWorkmateListAdapter(Context context, OnItemClickListener<AgentInfoVo> listener) {
        super(context);
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled row is fully rebound
        // below, including its click listener, so nothing from its previous position survives.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_choose_workmate, parent, false);
        }
        final AgentInfoVo agent = getItem(position);
        ConvUiHelper.loadAvatar(mContext, agent.avatar, (ImageView) convertView.findViewById(R.id.iv_workmate_avatar),
                R.dimen.chatui_contacts_list_avatar_size, R.dimen.chatui_contacts_list_avatar_size, true);
        ((TextView) convertView.findViewById(R.id.tv_workmate_name)).setText(agent.name);
        ((TextView) convertView.findViewById(R.id.tv_workmate_org)).setText(agent.orgName);
        // Replaced on every bind; it captures this bind's final position and agent, so a recycled
        // row reports its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mListener.onItemClick(position, agent, v);
            }
        });
        return convertView;
    }
}
