/*
 * Builds a bottom-anchored dialog in code: a title, a list filled by the subclass's adapter, and
 * an optional bottom button. Constructor arguments and setHeightWrapContent and setmBottomTextView
 * are read once in onCreate, so they must be set before the dialog is first shown. The item and
 * bottom-button listeners are read at click time and can change at any point. An item click passes
 * the position, the adapter's item and the row view to the listener.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.util.DpUtil;

import java.util.List;

/**
 * 底部弹出的选择列表：标题、选项列表和底部按钮（默认关闭对话框）。选项的显示由子类给的Adapter决定
 */
public abstract class BottomDialog<T> extends Dialog {

    private final int mTitleRes;
    private final List<T> mDatas;
    /**
     * Index the list scrolls to when opened. A negative value leaves the list at the top.
     */
    private final int mSelected;
    private boolean mHeightWrapContent;
    private String mBottomText;
    private View.OnClickListener mBottomClickListener;
    private OnItemClickListener<T> mItemClickListener;

    /**
     * @param selected 打开时滚动到的选项，-1为不指定
     */
    public BottomDialog(Context context, int titleRes, List<T> datas, int selected) {
        super(context);
        mTitleRes = titleRes;
        // Kept by reference and copied into the adapter only in onCreate, so edits made after the
        // dialog is created are not shown.
        mDatas = datas;
        mSelected = selected;
    }

    /**
     * Called once per onCreate. Each call should return a fresh adapter, since setDatas replaces
     * its contents.
     */
    protected abstract BaseDialogListAdapter<T> initAdapter();

    /**
     * @param wrapContent true时高度随内容，否则占屏幕一半
     */
    public void setHeightWrapContent(boolean wrapContent) {
        mHeightWrapContent = wrapContent;
    }

    /**
     * @param listener 为null时点击关闭对话框
     */
    public void setmBottomTextView(String text, View.OnClickListener listener) {
        mBottomText = text;
        mBottomClickListener = listener;
    }

    public void setDialogItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The 16dp padding is shared by the title and the bottom button.
        int padding = DpUtil.dip2px(context, 16);

        TextView title = new TextView(context);
        title.setText(mTitleRes);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        content.addView(title);

        final BaseDialogListAdapter<T> adapter = initAdapter();
        adapter.setDatas(mDatas);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the bridge call returns 1, the click goes no further and the listener is
                // not called.
                if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
                if (mItemClickListener != null) {
                    // The ListView has no header views, so the click position indexes the adapter
                    // directly.
                    mItemClickListener.onItemClick(position, adapter.getItem(position), view);
                }
            }
        });
        if (mSelected >= 0) {
            listView.setSelection(mSelected);
        }
        // Zero height with weight 1 lets the list take the space left between the title and the
        // bottom button.
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView bottom = new TextView(context);
        bottom.setText(mBottomText);
        bottom.setGravity(Gravity.CENTER);
        bottom.setPadding(padding, padding, padding, padding);
        // Only null hides the button. An empty string still shows an empty, clickable bar.
        bottom.setVisibility(mBottomText == null ? View.GONE : View.VISIBLE);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (mBottomClickListener != null) {
                    mBottomClickListener.onClick(v);
                } else {
                    // With no listener set, the button acts as a close button.
                    dismiss();
                }
            }
        });
        content.addView(bottom);
        setContentView(content);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView. When not wrapping content, the height is half the screen: a
        // screen 1920 pixels tall gives 960.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeightWrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT
                : context.getResources().getDisplayMetrics().heightPixels / 2);
    }

    /**
     * 选项列表的Adapter，每项显示getItemData给的文字
     */
    public abstract static class BaseDialogListAdapter<T> extends BaseListAdapter<T> {

        public BaseDialogListAdapter(Context context) {
            super(context);
        }

        protected abstract String getItemData(T datum);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are cast to TextView, which holds because every row comes from
            // simple_list_item_1 in this method.
            TextView itemView = convertView != null ? (TextView) convertView
                    : (TextView) mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            // Reapplied on every bind, because a recycled view is reused as-is.
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(getItemData(getItem(position)));
            return itemView;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View view);
    }
}
