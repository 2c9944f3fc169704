/*
 * Base activity for a pull-to-refresh list that loads data page by page. onCreate runs a fixed
 * order: intent extras, layout, refresh view, empty, no-network and footer views, the list and its
 * listeners, the adapter, then the first load. Subclasses supply the views and the adapter, and
 * load data in getDatas; a loaded page goes to setDatas, which appends it to mItems, hands mItems
 * to the adapter and updates the empty view and footer. Paging compares mPageIndex with
 * mTotalPages; when scrolling stops near the bottom and more pages remain, the next page is
 * requested.
 */
package com.cydetec.link.im.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.adapter.BaseListAdapter;
import com.cydetec.link.im.ui.view.swipeback.MySwipeRefreshLayout;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉刷新和翻页的基类Activity
 * <p/>
 * abstract void initAdapterView()：说明此Activity要用的列表，如：ListView
 * abstract BaseListAdapter<D> getAdapter()：Activity中使用的适配器
 * abstract void getDatas()：回调方法，加载列表的数据
 * protected View initHeaderChildView()：ListView中的HeaderView
 * abstract void setContentView()：回调方法，列表的布局
 */
public abstract class BaseAdapterViewActivity<D, L, T extends AbsListView> extends ChatUiBaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MySwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * 刷新组件
     */
    protected MySwipeRefreshLayout mRefreshView;
    /**
     * 多条数据展示的组件
     */
    protected T mAdapterView;
    /**
     * 用来装填无数据页面的容器
     */
    protected LinearLayout ll_no_data;
    /**
     * 默认的无数据页面
     */
    protected View defultNoDataView;
    /**
     * 无网络页面
     */
    protected View noNetView;
    /**
     * 底部自动加载的布局
     */
    protected View autoLoadingView;
    /**
     * 加载进度条的容器
     */
    protected LinearLayout progressBar;

    /**
     * 存放数据的列表
     */
    protected List<D> mItems;
    /**
     * 列表的适配器
     */
    protected BaseListAdapter<D> mAdapter;
    /**
     * 总页数
     */
    protected int mTotalPages = 0;
    /**
     * 所要请求的页面的下标
     */
    protected int mPageIndex = 0;
    /**
     * 是否是下拉刷新，默认是false
     */
    protected boolean isRefresh = false;

    /**
     * 是否需要滚动监听器，默认是需要的
     */
    protected boolean isNeedScrollListener = true;
    /**
     * 是否可以下拉刷新，默认是可以的
     */
    protected boolean isNeedRefresh = true;
    /**
     * Set on every onScroll and read when scrolling stops, so loading more waits until the list
     * comes to rest.
     */
    private boolean mLastItemVisible;

    /**
     * 主线程handler
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so initIntentData never gets null.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        initIntentData(extras);
        // Created with no Looper argument, so it posts to the thread running onCreate, the main
        // thread.
        mHandler = new Handler();
        // Must run before the findViewById calls below; the layout has to contain ll_no_data,
        // ll_loading and the views the subclass looks up.
        setContentView();

        mRefreshView = initRefreshView();
        mRefreshView.setRefreshStyle(0);

        ll_no_data = findViewById(R.id.ll_no_data);
        progressBar = findViewById(R.id.ll_loading);
        noNetView = initNoNetView();

        // Built before initAdapterView so a subclass can add it to the list as a footer there.
        autoLoadingView = initAutoLoadingView();
        autoLoadingView.setVisibility(View.GONE);

        defultNoDataView = initNoDataView();
        // If a subclass returns null, the container keeps whatever the layout put in it.
        if (defultNoDataView != null) {
            ll_no_data.removeAllViews();
            ll_no_data.addView(defultNoDataView);
        }

        initAdapterView();
        mRefreshView.setOnRefreshListener(this); // 设置刷新的监听器
        if (isNeedScrollListener) {
            mAdapterView.setOnScrollListener(this); // 设置滚动的监听器
        }

        // Runs after initAdapterView, because setAdapter attaches the adapter to mAdapterView.
        initAdapter();

        // Starts empty; every page passed to setDatas is appended here.
        mItems = new ArrayList<>();

        // 首次加载数据
        initLoading();
        // Set after the first load, so a subclass can change isNeedRefresh up to this point.
        mRefreshView.setEnabled(isNeedRefresh);
    }

    /**
     * 初始化时加载数据
     */
    protected void initLoading() {
        // Reads the adapter's data, not mItems, so a new adapter with no data shows the progress
        // bar while the first page loads.
        if (getItems() == null || getItems().isEmpty()) {
            setListShown(false);
        } else {
            setListShown(true);
        }
        getDatas();
    }

    /**
     * 初始化适配器
     */
    protected void initAdapter() {
        mAdapter = getAdapter();
        setAdapter();
    }

    /**
     * 获取列表，T=ListView等AbsListView
     */
    protected T getListView() {
        return mAdapterView;
    }

    /**
     * 初始化适配器组件
     */
    protected abstract void initAdapterView();

    /**
     * 初始化下拉刷新的组件
     */
    protected abstract MySwipeRefreshLayout initRefreshView();

    /**
     * 回调方法，给mAdapterView设置适配器
     */
    protected abstract void setAdapter();

    /**
     * 获取数据适配器
     */
    protected abstract BaseListAdapter<D> getAdapter();

    /**
     * 回调方法，得到列表的数据
     */
    protected abstract void getDatas();

    /**
     * 回调方法，列表的布局
     */
    protected abstract void setContentView();

    /**
     * 为mAdapterView设置HeaderView，不设置模板方法默认返回null
     */
    protected View initHeaderChildView() {
        return null;
    }

    /**
     * 默认的无数据页面
     */
    protected View initNoDataView() {
        return LayoutInflater.from(this).inflate(R.layout.progresslayout_no_data_copy, null);
    }

    /**
     * 无网络页面
     */
    protected View initNoNetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_no_net, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                noNetClick();
            }
        });
        return view;
    }

    /**
     * 底部自动加载的布局
     */
    protected View initAutoLoadingView() {
        return LayoutInflater.from(this).inflate(R.layout.lib_view_footer, null);
    }

    /**
     * 初始化没有数据时的布局容器，重新点击刷新
     */
    protected void initNoDataContainer() {
        // Picks the container content from connectivity at the moment of the call; the no-network
        // view triggers a refresh when tapped.
        ll_no_data.removeAllViews();
        if (NetworkUtil.isConnected(this)) {
            ll_no_data.addView(defultNoDataView);
        } else { // 无网络时，显示无网络页面，点击重新刷新
            ll_no_data.addView(noNetView);
        }
    }

    /**
     * 网络问题，点击重新刷新
     */
    protected void noNetClick() {
        onRefresh();
    }

    /**
     * 设置列表的显示
     */
    protected void setListShown(boolean shown) {
        if (shown) {
            mAdapterView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            mAdapterView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据加载完成
     */
    protected void dataLoadFinish() {
        setListShown(true);
        onLoad();
    }

    /**
     * 设置总页面数
     */
    protected void setTotalPages(int totalCount) {
        // Stores the argument unchanged as the page count, which onLoad, onLoadMore and
        // onLastItemVisible compare with mPageIndex.
        mTotalPages = totalCount;
    }

    /**
     * 返回总页面数
     */
    protected int getTotalPages(int totalCount) {
        // Ceiling division by 4: 8 gives 2, 9 gives 3, and 0 gives 0.
        return totalCount % 4 == 0 ?
                totalCount / 4 : totalCount / 4 + 1;
    }

    /**
     * 返回当前页面的下标值
     */
    protected int getPageIndex() {
        return mPageIndex;
    }

    // *******************************Swipe***************************************

    /**
     * 下拉刷新，从第一页重新加载
     */
    @Override
    public void onRefresh() {
        // Goes back to page 0 and sets isRefresh, so the next setDatas clears the old items before
        // adding the new page.
        ll_no_data.setVisibility(View.GONE);

        mPageIndex = 0;
        isRefresh = true;
        mAdapterView.setSelection(0);
        // With pull-to-refresh off, the progress bar replaces the list while data loads.
        if (isNeedRefresh) {
            startRefreshView();
        } else {
            setListShown(false);
        }
        getDatas();
    }

    /**
     * 开启刷新控制下拉的状态
     */
    protected void startRefreshView() {
        // Posted, so the spinner is turned on when the main thread next handles its queue, not
        // during this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // The index is raised before the check, so past the last page it stays raised with no
        // load; for example, with 3 pages, index 2 becomes 3 and the method returns.
        mPageIndex++;
        if (mPageIndex >= mTotalPages) {
            return;
        }
        getDatas();
    }

    /**
     * 数据加载完成
     */
    protected void setDatas(List<D> datas) {
        // The clear happens even when datas is null, so a refresh that returns null leaves mItems
        // empty.
        if (isRefresh) {
            mItems.clear();
            isRefresh = false;
        }
        if (datas == null) {
            dataLoadFinish();
            return;
        }
        // The empty view shows only when both the new page and the adapter's current data are
        // empty, so an empty later page keeps the list already shown.
        if (datas.size() == 0 && mAdapter.getDatas().size() == 0) {
            initNoDataContainer();
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            ll_no_data.setVisibility(View.GONE);
        }
        for (D d : datas) {
            mItems.add(d);
        }
        mAdapter.setDatas(mItems);
        dataLoadFinish();
    }

    /**
     * 返回列表
     */
    protected List<D> getItems() {
        return mAdapter.getDatas();
    }

    /**
     * 下载数据之后处理的方法，更新UI
     */
    protected void onLoad() {
        mRefreshView.setRefreshing(false);
        // The footer shows while more pages remain: with 3 pages, index 0 or 1 shows it and index
        // 2 hides it; with 1 page it is always hidden.
        if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
            setLoadingMore(true);
        } else {
            setLoadingMore(false);
        }
    }

    /**
     * 设置是否加载更多
     */
    protected void setLoadingMore(boolean isLoadingMore) {
        if (isLoadingMore) {
            mAdapterView.setPadding(0, 0, 0, 0);
            autoLoadingView.setVisibility(View.VISIBLE);
        } else {
            // The negative bottom padding, the footer's current height, pulls the list's bottom
            // edge up over the hidden footer's space.
            mAdapterView.setPadding(0, 0, 0, -autoLoadingView.getHeight());
            autoLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动到底部
     */
    public void onLastItemVisible() {
        if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
            onLoadMore();
        }
    }

    // ***************ScrollListener中的方法**********************************
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as at the bottom when the visible range reaches the next-to-last item: first 7
        // and visible 5 with 13 in total gives 12 >= 12, which is true.
        mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More is loaded only when scrolling stops at the bottom, not on each scroll event.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
            onLastItemVisible();
        }
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id)) return;
        // Position 0 is ignored and others shift down by one, so a tap at list position 3 calls
        // onRealItemClick with 2.
        if (position < 1) { // 第一项不响应点击
            return;
        }
        onRealItemClick(parent, view, position - 1, id);
    }

    /**
     * 额外的列表事件
     */
    public void onRealItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 长按列表事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false at position 0, so that long press is not marked as handled.
        if (position < 1) {// 第一项不响应长按
            return false;
        }
        onRealItemLongClick(parent, view, position - 1, id);
        return true;
    }

    /**
     * 长按列表事件
     */
    public void onRealItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 初始化intent数据，可以做参数校验
     */
    protected void initIntentData(Bundle params) {
    }
}
