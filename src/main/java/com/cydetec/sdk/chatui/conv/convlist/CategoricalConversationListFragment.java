/*
 * Hosts one child list fragment per category under a tab bar and shows only the selected one.
 * onCreateView inflates the layout from getPluginContext() and calls initView. initView asks the
 * subclass for fragments and adds each to the child FragmentManager under a position-based tag, or
 * adopts the one already there. It then builds one tab per fragment and selects a tab. selectTab
 * pairs mTabs and mFragments by index, so both lists must keep the same length and order.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cydetec.bkm.view.PullEnterParentView;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的会话列表：标题栏中每个分类一个标签（消息、通知），点击标签切换列表。
 * 分类由子类在initFragments中按mMsgSwitch、mNotificationSwitch加入mFragments；界面由getPluginContext()加载
 */
public class CategoricalConversationListFragment extends Fragment {
    /**
     * Tags are this prefix plus the position, e.g. conv_list_tab_1 for the second category.
     * initFragments must therefore add categories in the same order every time, or a recreated
     * view would adopt the wrong fragment.
     */
    private static final String TAB_TAG = "conv_list_tab_";

    protected final String TAG = getClass().getSimpleName();
    protected boolean mMsgSwitch = true;
    protected boolean mNotificationSwitch = true;
    protected List<Fragment> mFragments = new ArrayList<>();

    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * Survives view recreation because the fragment instance outlives its view; starts at 0, the
     * first category.
     */
    private int mCurrentTab;

    /**
     * 加载界面和资源的Context，默认为所在的Activity
     */
    public Context getPluginContext() {
        return getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getPluginContext()).inflate(R.layout.chatui_fragment_categorical_conv_list, container, false);
        initView(view);
        return view;
    }

    /**
     * 加入各分类的列表，由子类实现
     */
    protected void initFragments() {
    }

    /**
     * 标题栏的状态栏和返回按钮，由子类实现
     */
    protected void initStatusBar(View view) {
    }

    /**
     * 标题栏、分类标签和列表；下拉入口默认关闭。有分类时返回true
     */
    protected boolean initView(View view) {
        initStatusBar(view);
        ((PullEnterParentView) ViewHelper.findView(view, R.id.pullEnterParentView)).setCanPullEnter(false);
        // initView runs on every onCreateView, so the list is rebuilt from scratch instead of
        // gaining a second set of categories.
        mFragments.clear();
        initFragments();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LinearLayout tabBar = ViewHelper.findView(view, R.id.chatui_conv_list_tabs);
        mTabs.clear();
        for (int i = 0; i < mFragments.size(); i++) {
            // 界面重建时沿用已加入的列表
            Fragment added = fragmentManager.findFragmentByTag(TAB_TAG + i);
            if (added != null) {
                // selectTab shows and hides the entries of mFragments, so they must be the
                // instances the manager actually holds, not the new ones initFragments just
                // created.
                mFragments.set(i, added);
            } else {
                transaction.add(R.id.chatui_conv_list_content, mFragments.get(i), TAB_TAG + i);
            }
            mTabs.add(addTab(tabBar, i));
        }
        transaction.commit();
        if (mFragments.isEmpty()) {
            return false;
        }
        // Clamps a remembered tab that no longer exists; e.g. mCurrentTab 1 with only one category
        // selects index 0.
        selectTab(Math.min(mCurrentTab, mFragments.size() - 1));
        return true;
    }

    private TextView addTab(LinearLayout tabBar, final int index) {
        TextView tab = (TextView) LayoutInflater.from(getPluginContext()).inflate(R.layout.chatui_conv_list_tab, tabBar, false);
        // An AccountConversationListFragment gets the notification label; every other fragment is
        // labelled as messages.
        tab.setText(mFragments.get(index) instanceof AccountConversationListFragment
                ? R.string.chatui_conv_list_tab_notification : R.string.chatui_conv_list_tab_msg);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AnalyticsEventsBridge.onViewClick returns 1 the click is dropped and the
                // tab does not change.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                selectTab(index);
            }
        });
        tabBar.addView(tab);
        return tab;
    }

    private void selectTab(int index) {
        mCurrentTab = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Exactly one fragment is shown and its tab selected; every other one is hidden and its
        // tab unselected.
        for (int i = 0; i < mFragments.size(); i++) {
            mTabs.get(i).setSelected(i == index);
            if (i == index) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commit();
    }

    /**
     * 当前分类的列表滚动到下一个有未读的会话
     */
    protected void notifyPositionEvent() {
        // The bounds check covers an empty category list; a current fragment of any other type is
        // left unscrolled.
        if (mCurrentTab < mFragments.size() && mFragments.get(mCurrentTab) instanceof BaseConversationListFragment) {
            ((BaseConversationListFragment) mFragments.get(mCurrentTab)).scrollToNextUnread();
        }
    }
}
