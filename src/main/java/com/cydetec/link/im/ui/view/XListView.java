/*
 * A ListView that, when the user stops scrolling at the top of a list longer than the screen,
 * shows a spinner in a header row and asks a registered listener to load more items. It registers
 * itself as its own scroll listener. onScroll records whether the top is reached,
 * onScrollStateChanged acts on that flag once scrolling is idle, and both forward every event to
 * any outside listener. Only setHeadVisible(false) hides the spinner again.
 */
package com.cydetec.link.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cydetec.link.im.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    private boolean mLoadFirstItemVisible;
    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private View mHeaderView;
    private ProgressBar mProgressBar;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The super call is needed because the overridden setOnScrollListener only stores the
        // outside listener and would never register this view with ListView.
        super.setOnScrollListener(this);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // Only the spinner is hidden, so the header row itself stays in the list and counts toward
        // totalItemCount.
        mProgressBar.setVisibility(View.GONE);
        addHeaderView(mHeaderView);
    }

    // The list keeps itself as the real scroll listener and forwards events to this one.
    @Override
    public void setOnScrollListener(OnScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // This fires on every idle state while the flag holds, so settling at the top again calls
        // onLoadMore again.
        if (scrollState == SCROLL_STATE_IDLE && mListViewListener != null && mLoadFirstItemVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Posting runs onLoadMore after the current scroll callback returns, on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mListViewListener.onLoadMore();
                }
            });
        }

        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * For example, 5 of 20 items visible from index 0 sets the flag, while 20 of 20 visible clears
     * it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loading is possible when the top is reached and not every item fits on screen.
        mLoadFirstItemVisible = (totalItemCount > 0) && (firstVisibleItem == 0) && visibleItemCount < totalItemCount;

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(IXListViewListener mListViewListener) {
        this.mListViewListener = mListViewListener;
    }

    public interface IXListViewListener {
        void onLoadMore();
    }

    public void setHeadVisible(boolean visible) {
        if (visible) {
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(GONE);
        }
    }

}
