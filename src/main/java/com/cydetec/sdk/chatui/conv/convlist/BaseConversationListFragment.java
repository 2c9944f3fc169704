/*
 * Shows one group of IM conversations, chosen by the subclass's getConvTypes, in a RecyclerView.
 * onStart registers this fragment as the IM conversation listener and loads at once. Each change
 * notice cancels the running fetch and starts a new one, whose result replaces the adapter data
 * and toggles the empty view. onStop unregisters and cancels the fetch. Clicks go to the subclass,
 * and long clicks go to the conversation list dependency.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.ConvListener;

import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * 一类会话的列表：取IM中这几种类型的会话，最新的在前，IM中会话变化时刷新；长按交给会话列表依赖项。
 * 界面由getPluginContext()加载
 */
public abstract class BaseConversationListFragment extends Fragment implements ConvListener {
    /**
     * Uses the runtime subclass name, so log lines name the concrete fragment.
     */
    protected final String TAG = getClass().getSimpleName();

    private RecyclerView mListView;
    private View mEmptyView;
    private ConversationListAdapter mAdapter;
    /**
     * The fetch in progress, kept so that a newer fetch or onStop can cancel it.
     */
    private Subscription mFetching;

    /**
     * 加载界面和资源的Context，默认为所在的Activity
     */
    public Context getPluginContext() {
        return getActivity();
    }

    /**
     * 列表中会话的类型
     */
    protected abstract List<Integer> getConvTypes();

    /**
     * 点击会话
     */
    protected abstract void onConvClicked(ConvBean conv, View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the plugin context, not the inflater passed in, so layouts and resources
        // come from getPluginContext.
        View view = LayoutInflater.from(getPluginContext()).inflate(R.layout.chatui_fragment_conv_list, container, false);
        mListView = ViewHelper.findView(view, R.id.chatui_conv_list);
        mListView.setLayoutManager(new LinearLayoutManager(getPluginContext()));
        mAdapter = new ConversationListAdapter(getPluginContext(), new ConversationListAdapter.OnConvClickListener() {
            @Override
            public void onConvClick(ConvBean conv, View view) {
                onConvClicked(conv, view);
            }

            @Override
            public void onConvLongClick(ConvBean conv, View view) {
                ChatUiSdk.getChatConvListDependency().onConvItemLongClicked(getActivity(), conv, view);
            }
        });
        mListView.setAdapter(mAdapter);
        ViewGroup emptyContainer = ViewHelper.findView(view, R.id.chatui_conv_list_empty);
        // A null view leaves the empty container with no content, but the container is still shown
        // or hidden as the empty view.
        View noData = ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(getPluginContext(), emptyContainer, false, 1);
        if (noData != null) {
            emptyContainer.addView(noData);
        }
        mEmptyView = emptyContainer;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IM.getInstance().registerConvListener(this);
        // Loads right away because changes made while the fragment was stopped were not received.
        onConvListChanged();
    }

    @Override
    public void onStop() {
        // Unregisters first so no new fetch is started after the cancel.
        IM.getInstance().unregisterConvListener(this);
        if (mFetching != null) {
            mFetching.unsubscribe();
        }
        super.onStop();
    }

    /**
     * 重新取会话；未登录或出错时列表为空
     */
    @Override
    public void onConvListChanged() {
        if (mFetching != null) {
            mFetching.unsubscribe();
        }
        mFetching = IM.getInstance().fetchSpecificConvList(getConvTypes(), new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                mAdapter.setDatas(convs);
                mEmptyView.setVisibility(convs.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetch conversations failed", e);
                // An error clears the list and shows the empty view instead of keeping old
                // conversations.
                mAdapter.setDatas(Collections.<ConvBean>emptyList());
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 滚动到第一个可见会话之后的下一个有未读的会话，后面没有或已到底部时从头找
     */
    public void scrollToNextUnread() {
        if (mListView == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        List<ConvBean> convs = mAdapter.getDatas();
        // When the list cannot scroll further down, the search starts from -1, so it begins at
        // position 0 instead of after the top visible item.
        int first = mListView.canScrollVertically(1) ? Math.max(layoutManager.findFirstVisibleItemPosition(), 0) : -1;
        for (int i = 1; i <= convs.size(); i++) {
            // Wraps around: with 5 conversations and first at 2, the order is 3, 4, 0, 1, 2. An
            // empty list skips the loop, so the modulo never divides by zero.
            int position = (first + i) % convs.size();
            if (convs.get(position).unReadCount > 0) {
                // Puts the found conversation at the top; if no conversation has unread messages,
                // nothing scrolls.
                layoutManager.scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }
}
