/*
 * A bottom-styled dialog that shows a list of D items with one marked as current, reports a tapped
 * item to a listener and then closes. A constructor stores the title, the list and the starting
 * index. On first show, onCreate inflates the layout, then initView finds the views and applies
 * the height and title flags, then initData builds the subclass adapter and fills the list.
 * setHeightWrapContent has to be called before the dialog is first shown, because initView reads
 * the flag only once.
 */
package com.cydetec.link.im.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.adapter.BaseDialogListAdapter;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.List;

/**
 * 自定义基础dialog实现
 */
public abstract class BaseDialog<D> extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Field initializers run in the constructor that calls super. The no-title constructor
     * therefore has to set this to false after delegating, or the initializer would reset it.
     */
    private boolean isShowTitle = true;
    public int mDialogTitleId;
    public String mDialogTitle;
    public int mIndex;
    public List<D> mData;
    public ListView lv_item_list;
    public TextView tv_dialog_title;
    public BaseDialogListAdapter<D> mAdapter;
    public OnItemClickListener<D> mOnItemClickListener;
    public RelativeLayout rl_base_dialog;
    public RelativeLayout rl_dialog_title;
    private LinearLayout mWrapperLayout;

    /**
     * Called once from initData. It must return a non-null adapter, because setCurrentPosition is
     * called on the result straight away.
     */
    protected abstract BaseDialogListAdapter<D> initAdapter();

    public void setDialogItemClickListener(OnItemClickListener<D> dialogItemClickListener) {

        mOnItemClickListener = dialogItemClickListener;
    }

    /**
     * 不带标题的构造函数
     */
    public BaseDialog(Context context, List<D> list, int index) {

        // Passes an empty title so mDialogTitleId stays 0, although the title row is hidden
        // anyway.
        this(context, "", list, index);
        isShowTitle = false;
    }


    /**
     * A non-zero titleId makes initData use the string resource, and mDialogTitle stays null.
     */
    public BaseDialog(Context context, int titleId, List<D> list, int index) {

        super(context, R.style.dialog_bottom);
        mDialogTitleId = titleId;
        mData = list;
        mIndex = index;
    }


    public BaseDialog(Context context, String title, List<D> list, int index) {

        super(context, R.style.dialog_bottom);
        mDialogTitle = title;
        mData = list;
        mIndex = index;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_list);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initView() {

        rl_base_dialog = findViewById(R.id.base_dialog);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        lv_item_list = findViewById(R.id.lv_item_list);
        rl_dialog_title = findViewById(R.id.rl_dialog_title);
        mWrapperLayout = findViewById(R.id.ll_content);

        // Setting the flag after the dialog has been created has no effect, since the flag is only
        // read here during onCreate.
        if (isHeightWrapContent) {
            heightWrapContent();
        }

        if (isShowTitle) {
            rl_dialog_title.setVisibility(View.VISIBLE);
        } else {
            rl_dialog_title.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {

        rl_base_dialog.setOnClickListener(this);
        // A title id of 0 falls back to the text title. This is always the case for the String
        // constructor.
        if (mDialogTitleId == 0) {
            tv_dialog_title.setText(mDialogTitle);
        } else {
            tv_dialog_title.setText(mDialogTitleId);
        }

        mAdapter = initAdapter();
        // The adapter marks mIndex as current and the list scrolls to it. For example, index 5
        // highlights and shows the sixth row.
        mAdapter.setCurrentPosition(mIndex);
        lv_item_list.setAdapter(mAdapter);
        lv_item_list.setSelection(mIndex);
        mAdapter.setDatas(mData);
        lv_item_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A return value of 1 from the bridge ends handling here, so there is no selection update,
        // no callback and no dismiss.
        if (AnalyticsEventsBridge.onItemClick(parent, view, position, id) == 1) return;
        mAdapter.setCurrentPosition(position);
        mIndex = position;
        // The listener gets the tapped position and its item. The dialog closes whether or not a
        // listener is set.
        if (mOnItemClickListener != null && view != null) {
            mOnItemClickListener.onItemClick(mIndex, mAdapter.getItem(mIndex), view);
        }
        dismiss();
    }

    /**
     * mAdapter is only assigned in initData, so this needs the dialog to have been created first.
     */
    public void setCurrentPosition(int index) {

        mAdapter.setCurrentPosition(index);
        mIndex = index;
    }

    @Override
    public void onClick(View v) {
        // A click on the root layout, which is wired in initData, closes the dialog.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;
        dismiss();
    }

    public boolean isHeightWrapContent;

    /**
     * Replaces the content layout's height with WRAP_CONTENT so it sizes to its rows instead of
     * the layout-file height.
     */
    private void heightWrapContent() {
        ViewGroup.LayoutParams params = mWrapperLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWrapperLayout.setLayoutParams(params);

    }

    public void setHeightWrapContent(boolean heightWrapContent) {
        isHeightWrapContent = heightWrapContent;
    }

}
