/*
 * Binds each phrase item to a list row that shows its trimmed text. A row view is inflated only
 * when no recycled one is offered, and its ViewHolder is kept in the view's tag so later binds
 * skip the view lookup.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.view.BaseListAdapter;

/**
 * 常用语Adapter
 */

public class ShowCommonLanguageAdapter extends BaseListAdapter<UsefulExpressionInfo.UsefulExpressionItem> {

    public ShowCommonLanguageAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AnalyticsEventsBridge.onListAdapterGetView(this, parent, position);

        ViewHolder viewHolder;
        // A recycled convertView already carries its ViewHolder in the tag set below, so only new
        // views need inflating and tagging.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chatui_chat_item_commonlanguage_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UsefulExpressionInfo.UsefulExpressionItem item = getItem(position);
        // The text is trimmed only for display; the stored phrase is left unchanged.
        viewHolder.mItemListView.setText(StringUtil.trim(item.phrase));
        return convertView;
    }

    public static class ViewHolder {
        TextView mItemListView;

        public ViewHolder(View convertView) {

            mItemListView = convertView.findViewById(R.id.tv_commonlanguage_list_item_content);
        }
    }
}
