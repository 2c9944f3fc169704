/*
 * A FrameLayout that stacks a pull-down header, a background page and one content child, and lets
 * the user drag the content down to reveal the background. Nested scrolls from the content's
 * scrolling child move the content and header in onNestedPreScroll, while nested scrolls from the
 * background RecyclerView move that list upward. dispatchTouchEvent handles drags on a bottom bar
 * strip while opened, and on release starts Scroller animations that computeScroll applies by
 * offsetting child tops. onFinishInflate picks the content child, onLayout records the resting
 * tops the animations return to, and DigCallback reports when the background is revealed.
 */
package com.cydetec.bkm.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingParent;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.bkm.R;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.util.DpUtil;
import com.cydetec.bkm.util.LogUtilM;

/**
 * Children are moved only with offsetTopAndBottom on top of the normal FrameLayout layout, so
 * "opened" or "pulled" is read from mContentView's current top rather than from a stored flag.
 */
public class PullEnterParentView extends FrameLayout implements NestedScrollingParent {


    private static final String TAG = "hhhh";
    /**
     * mDownY is the Y at ACTION_DOWN on the bottom bar and mLastY the Y of the previous event; the
     * difference from mLastY gives each move's delta, and the distance from mDownY decides whether
     * the gesture is still a tap.
     */
    private float mDownY, mLastY;
    private View mContentView;
    /**
     * Strip of height mBottomBarHeight along the bottom edge, set in onLayout; a down inside it
     * while opened starts a bar drag.
     */
    private Rect mBottomBarBounds = new Rect();
    private boolean isMovingBottomBar, isClickedBottomBar;
    private int mHeaderHeight;
    /**
     * Pull threshold of 160dp: a content top beyond it makes a release open the background and
     * starts fading the header.
     */
    private int mOpenFromTopHeight;
    /**
     * Close threshold of 70dp: if the background list or view is dragged more than this above its
     * resting top, a release closes everything.
     */
    private int mCloseFromBottomHeight;
    /**
     * When opened, the content top sits at getHeight() minus this value, leaving a 48dp strip
     * visible as the bottom bar.
     */
    private int mBottomBarHeight;
    private Scroller mHeaderScroller;
    private Scroller mContentScroller;
    private int mHeaderViewGoneHeight;
    private int mTouchSlop;
    private boolean canPullEnter = true;
    /**
     * Per-gesture flags, both cleared on up or cancel: pullToCanOpen is set once the content
     * crosses mOpenFromTopHeight, and pullFromTop when the gesture began with the content at top
     * 0.
     */
    boolean pullToCanOpen, pullFromTop;
    private Scroller mBgViewScroller;
    private PullEnterBgView mBgView;
    private Scroller mBgListScroller;


    public void setCanPullEnter(boolean canPullEnter) {
        this.canPullEnter = canPullEnter;
    }

    public PullEnterParentView(Context context) {
        super(context);
        init(context);

    }

    public PullEnterParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullEnterParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private View mHeaderView;
    private DigCallback digCallback;
    private RecyclerView mBgList;
    /**
     * Resting tops captured after layout; every close animation targets these values.
     */
    private int mBgListInitTop;
    private int mContentViewInitTop;
    private int mHeaderViewInitTop;

    /**
     * Runs in the constructor, so the header and background view are added before any XML
     * children; onFinishInflate relies on that to tell them apart from the content child.
     */
    public void init(Context context) {
        LogUtilM.log("PullEnterParentView========init   ");
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_header, this, false);
        addView(mHeaderView);
        mBgView = new PullEnterBgView(context);
        addView(mBgView);
        mOpenFromTopHeight = DpUtil.dip2px(context, 160);
        mHeaderViewGoneHeight = DpUtil.dip2px(context, 250);
        mBottomBarHeight = DpUtil.dip2px(context, 48);
        mCloseFromBottomHeight = DpUtil.dip2px(context, 70);
        mHeaderScroller = new Scroller(context);
        mContentScroller = new Scroller(context);
        mBgListScroller = new Scroller(context);
        mBgViewScroller = new Scroller(context);
        LogUtilM.log("getChildCount=" + getChildCount());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                LogUtilM.log("PullEnterParentView========onGlobalLayout   ");
                // The listener removes itself, so mBgListInitTop is taken from the first global
                // layout only.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mBgList = mBgView.findViewById(R.id.pull_enter_bg_recycler);
                if (mBgList != null) {
                    mBgListInitTop = mBgList.getTop();
                }
                for (int i = 0; i < getChildCount(); i++) {
                    LogUtilM.log("onGlobalLayout child=" + getChildAt(i));

                }
            }
        });
    }


    @Override
    public void onStopNestedScroll(View target) {
    }


    /**
     * Accepts a nested scroll on any axis whenever pulling is enabled; setCanPullEnter(false)
     * turns off the whole pull behaviour.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return canPullEnter;
    }

    /**
     * Positive dy means the finger moves up. Content-side scrolls move the content and header
     * down, and background-list scrolls move the list up; consumed[1] tells the child how much it
     * must not scroll itself.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        /*
          开关逻辑主方法
         */
        LogUtilM.log("1 onNestedPreScroll target=" + target);
        LogUtilM.log("onNestedPreScroll dy=" + dy);
        LogUtilM.log("canScrollVertically -1=" + target.canScrollVertically(-1));
        LogUtilM.log("canScrollVertically 1=" + target.canScrollVertically(1));
        LogUtilM.log("getScrollY()=" + getScrollY());

        if (target != mBgList) {
            // 下滑到contentview顶部之后而且contentview还是打开的状态
            if (!(!(target.canScrollVertically(-1)) && mContentView.getTop() >= 0)) { // 系统认为可以滑动(之前的上次滑动后导致的可以滑动
                LogUtilM.log("====== canScrollVertically -1=" + target.canScrollVertically(-1));
                LogUtilM.log("====== onNestedPreScroll dy=" + dy);
                return;
            }
            LogUtilM.log("updateHeaderHeight=" + dy);
            LogUtilM.log("onNestedPreScroll mBgView.getTop() =" + mBgView.getTop());
            // Stops any background animation and snaps the background view to top 0 and its list
            // to the resting top, so a content pull always starts over a settled background.
            mBgViewScroller.forceFinished(true);
            mBgView.offsetTopAndBottom(-mBgView.getTop());
            mBgList.offsetTopAndBottom(mBgListInitTop - mBgList.getTop());
            // Clamps at 0: with the content top at 10 and dy 25, 10 - 25 = -15, so the content is
            // set to 0 and the header returns to its resting top instead of moving above it.
            if (mContentView.getTop() - dy < 0) {
                //之前contentview才到接触到顶部, 不打开这次的矫正量(因为要覆盖headerview
                mContentView.offsetTopAndBottom(-mContentView.getTop());
                mHeaderView.offsetTopAndBottom(mHeaderViewInitTop - mHeaderView.getTop());

            } else {
                //距离正常, 都会打开
                mContentView.offsetTopAndBottom(-dy);
                // Keeps the header at its resting offset plus the content's top, so it moves with
                // the content by the same amount.
                mHeaderView.offsetTopAndBottom(mHeaderViewInitTop + mContentView.getTop() - mHeaderView.getTop());

            }
            //不是刚拉下的时候 拉到顶部就拒绝内部控件滑动了(父view就可以移动了
            if (mContentView.getTop() > 0) {
                consumed[1] = dy;
            }

            if (mContentView.getTop() > mOpenFromTopHeight) {
                //打开
                pullToCanOpen = true;
                // Alpha falls as the pull grows: with a 160px threshold and the content top at
                // 320, 0.6 * 160 / 320 = 0.3; just past the threshold it is about 0.6, so the
                // header dims as soon as it crosses.
                float alpha = ((0.6f * mOpenFromTopHeight) / mContentView.getTop());
                LogUtilM.log("=======  alpha=" + alpha);
                mHeaderView.setAlpha(alpha);
            } else {
                mHeaderView.setAlpha(1);
            }
        } else {
            // The background list only moves itself once it cannot scroll further down and is not
            // below its resting top.
            if (target.canScrollVertically(1) || mBgList.getTop() > mBgListInitTop || mBgList == null) {
                return;
            }
            LogUtilM.log("mBgListInitTop=" + mBgListInitTop);
            // A downward finger move (negative dy) that would push the list below its resting top
            // is clamped to that top.
            if (mBgList.getTop() - dy > mBgListInitTop) {
                mBgList.offsetTopAndBottom(mBgListInitTop - mBgList.getTop());

            } else {
                mBgList.offsetTopAndBottom(-dy);
            }
            // In this branch the whole dy is taken every time, so the list's own content does not
            // scroll while it is being moved.
            consumed[1] = dy;
        }

    }


    @Override
    public int getNestedScrollAxes() {
        return 0;
    }


    /**
     * Swallows flings while the content is pulled down, so the inner list does not fling during a
     * displaced state; flings from the background list pass through.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {

        if (target == mBgList) {
            return false;
        }

        if (mContentView.getTop() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
    }


    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    /**
     * True only when the content top equals exactly getHeight() - mBottomBarHeight; any position
     * between, including mid-animation, counts as not opened. For example, a 1920px view with a
     * 144px bar is opened only at top 1776.
     */
    public boolean isOpened() {
        if (mContentView == null) {
            return false;
        }
        if ((getHeight() - mBottomBarHeight) == mContentView.getTop()) {
            return true;
        }
        return false;
    }


    /**
     * Handles touches before the children see them; when pulling is disabled it only forwards to
     * super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canPullEnter) {
            return super.dispatchTouchEvent(ev);
        }
        LogUtilM.log("dispatchTouchEvent event.getActionMasked()=" + ev.getActionMasked());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Records that the gesture began with the content at top 0; the open callbacks on
            // release depend on this.
            if (mContentView.getTop() == 0) {
                pullFromTop = true;
            }
            // 上滑到了内部scroview
            if (isOpened() && mBottomBarBounds.contains((int) ev.getX(), (int) ev.getY())) {
                isMovingBottomBar = true;
                isClickedBottomBar = true;
                mLastY = ev.getY();
                mDownY = ev.getY();
                return true;
            }
            LogUtilM.log("dispatchTouchEvent mContentView.getTop() =" + mContentView.getTop());
            LogUtilM.log("dispatchTouchEvent mBgView.getTop() =" + mBgView.getTop());

        }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (ev.getY() - mLastY);
            // Once the finger has moved more than the touch slop from the down point, the gesture
            // is no longer treated as a tap on the bar.
            if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                isClickedBottomBar = false;
            }
            mLastY = ev.getY();
            LogUtilM.log("dispatchTouchEvent event.getY()=" + ev.getY());
            LogUtilM.log("dispatchTouchEvent getBottom()=" + getBottom());

            // During a bar drag the content and background view move together by the raw delta
            // with no clamping, and the event is not passed on.
            if (isMovingBottomBar) {
                LogUtilM.log("dispatchTouchEvent   isMovingBottomBar 0 =" + isMovingBottomBar);
                mContentView.offsetTopAndBottom(dy);
                mBgView.offsetTopAndBottom(dy);

                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            LogUtilM.log("dispatchTouchEvent mContentView.getTop()=" + mContentView.getTop());
            LogUtilM.log("dispatchTouchEvent isClickedBottomBar=" + isClickedBottomBar);
            // A tap on the bar closes: the content animates to its resting top and the background
            // view to top -getHeight(), fully above this view.
            if (isClickedBottomBar) {
                isClickedBottomBar = false;
                mContentScroller.startScroll(0, mContentView.getTop(), 0, mContentViewInitTop - mContentView.getTop(), 400);
                mBgViewScroller.startScroll(0, mBgView.getTop(), 0, -mBgView.getHeight() - mBgView.getTop(), 400);
                invalidate();
            } else if (isOpened()) {
                if (mBgList.getTop() < -mCloseFromBottomHeight) {
                    LogUtilM.log("isOpened() 上拉背景的list中  收起所有");
                    mContentScroller.startScroll(0, mContentView.getTop(), 0, mContentViewInitTop - mContentView.getTop(), 400);
                    invalidate();
                } else {
                    LogUtilM.log("isOpened() 回退mBgList");
                    mBgListScroller.startScroll(0, mBgList.getTop(), 0, mBgListInitTop - mBgList.getTop(), 400);
                    invalidate();
                }

            } else {
                // 即, contentview是关闭状态, 而且不是一开始就是打开状态
                if (isMovingBottomBar || mContentView.getTop() > mContentViewInitTop) {
                    // 展开
                    LogUtilM.log("dispatchTouchEvent isMovingBottomBar=" + isMovingBottomBar);
                    if (isMovingBottomBar) {
                        // A bar drag that lifted the background view past the close threshold
                        // closes everything; a smaller lift returns the background to 0 and the
                        // content to the bar position, staying opened.
                        if (mBgView.getTop() < -mCloseFromBottomHeight) {
                            LogUtilM.log("dispatchTouchEvent  1 isMovingBottomBar=" + isMovingBottomBar);
                            LogUtilM.log("isMovingBottomBar  收起所有");
                            mContentScroller.startScroll(0, mContentView.getTop(), 0, mContentViewInitTop - mContentView.getTop(), 400);
                            mBgViewScroller.startScroll(0, mBgView.getTop(), 0, -mBgView.getHeight() - mBgView.getTop(), 400);
                            invalidate();
                        } else {
                            LogUtilM.log("dispatchTouchEvent 2 isMovingBottomBar=" + isMovingBottomBar);
                            LogUtilM.log("isMovingBottomBar  回退到底部bar");
                            mBgViewScroller.startScroll(0, mBgView.getTop(), 0, -mBgView.getTop(), 400);
                            mContentScroller.startScroll(0, mContentView.getTop(), 0, getHeight() - mBottomBarHeight - mContentView.getTop(), 400);
                            invalidate();
                        }
                    } else if (mContentView.getTop() > mOpenFromTopHeight) {
                        LogUtilM.log("拉动外层list中  打开所有");
                        mContentScroller.startScroll(0, mContentView.getTop(), 0, getHeight() - mBottomBarHeight - mContentView.getTop(), 400);
                        mHeaderScroller.startScroll(0, mHeaderView.getTop(), 0, getHeight() - mBottomBarHeight - mHeaderView.getTop(), 400);
                        invalidate();

                        // The reveal callback and the background fetch happen only if this gesture
                        // started with the content at top 0.
                        if (pullFromTop) {
                            LogUtilM.log("dig 背景页完全曝光");
                            if (digCallback != null) {
                                digCallback.bgOpened();
                            }
                            mBgView.fetchData();
                        }
                    } else {
                        // Below the threshold the pull is undone, with the content and header
                        // animating back to their resting tops.
                        LogUtilM.log("拉动外层list中  收起所有");
                        mContentScroller.startScroll(0, mContentView.getTop(), 0, mContentViewInitTop - mContentView.getTop(), 400);
                        mHeaderScroller.startScroll(0, mHeaderView.getTop(), 0, mHeaderViewInitTop - mHeaderView.getTop(), 400);
                        invalidate();
                    }
                }

            }

            // Reports the threshold crossing once per release, and only for gestures that began at
            // top 0, whichever branch above ran.
            if (pullToCanOpen && pullFromTop) {
                LogUtilM.log("dig 下拉区域曝光");
                if (digCallback != null) {
                    digCallback.pullToCanOpen();
                }
            }
            isMovingBottomBar = false;
            pullFromTop = false;
            pullToCanOpen = false;

        }
        // Every event not returned early above still reaches the children through super.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Each Scroller is advanced on its own and applied as the difference between its current Y and
     * the view's current top, so targets are absolute positions; invalidate keeps frames coming
     * until each finishes. super runs only when pulling is disabled, while the scrollers run
     * either way.
     */
    @Override
    public void computeScroll() {
        if (!canPullEnter) {
            super.computeScroll();
        }

        if (mHeaderScroller.computeScrollOffset()) {
            mHeaderView.offsetTopAndBottom(mHeaderScroller.getCurrY() - mHeaderView.getTop());
            invalidate();

        }
        if (mContentScroller.computeScrollOffset()) {
            mContentView.offsetTopAndBottom(mContentScroller.getCurrY() - mContentView.getTop());
            invalidate();

        }
        if (mBgViewScroller.computeScrollOffset()) {
            mBgView.offsetTopAndBottom(mBgViewScroller.getCurrY() - mBgView.getTop());

            invalidate();

        }
        if (mBgListScroller.computeScrollOffset()) {
            mBgList.offsetTopAndBottom(mBgListScroller.getCurrY() - mBgList.getTop());

            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtilM.log("PullEnterParentView========onFinishInflate   ");
        LogUtilM.log("getChildCount()=" + getChildCount());
        LogUtilM.log("mHeaderView=" + mHeaderView);
        LogUtilM.log("mBgView=" + mBgView);
        // The last child other than the header and background becomes the content, and every child
        // except the background is brought to front, leaving the background lowest in drawing
        // order.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LogUtilM.log("child=" + child);
            if (child != mBgView&& child != mHeaderView) {
                mContentView = child;
            }
            if (child != mBgView) {
                bringChildToFront(child);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured header height is used in onLayout to place the header fully above the top
        // edge.
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        LogUtilM.log("onMeasure mHeaderHeight=" + mHeaderHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read before super.onLayout, which puts the content back at its laid-out top and would
        // make an opened view look closed.
        boolean isOpened = isOpened();
        LogUtilM.log("onLayout isOpened=" + isOpened);
        LogUtilM.log("onLayout mContentView.getTop()=" + mContentView.getTop());

        super.onLayout(changed, l, t, r, b);

        LogUtilM.log("onLayout mHeaderHeight=" + mHeaderHeight);
        // 重新布局header pading
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        LogUtilM.log("onLayout isOpened1=" + isOpened);
        LogUtilM.log("onLayout mContentView.getTop()1=" + mContentView.getTop());
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int left = paddingLeft + lp.leftMargin;
            // Places the header its own height above the padded top, hidden until the content is
            // pulled down.
            int top = -mHeaderHeight + lp.topMargin + getPaddingTop();
            LogUtilM.log("onLayout mHeaderView lp.topMargin=" + lp.topMargin);
            int right = left + mHeaderView.getMeasuredWidth();
            int bottom = top + mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, top, right, bottom);
        }
        // Resting tops are re-recorded on every layout, after the header has been placed.
        mHeaderViewInitTop = mHeaderView.getTop();
        mContentViewInitTop = mContentView.getTop();
        LogUtilM.log("onLayout  mHeaderViewInitTop=" + mHeaderViewInitTop);
        LogUtilM.log("onLayout  mContentViewInitTop=" + mContentViewInitTop);
        mBottomBarBounds.set(0, getHeight() - mBottomBarHeight, getWidth(), getHeight());

        // Restores the opened position that super.onLayout reset, so a relayout does not close the
        // view.
        if (isOpened) {
            mContentView.offsetTopAndBottom(getHeight() - mBottomBarHeight - mContentView.getTop());
            LogUtilM.log("onLayout isOpened again  mContentView.getTop()=" + mContentView.getTop());
        }
    }


    /**
     * The same callback is handed to the background view, which may be null only if init has not
     * run.
     */
    public void setDigCallback(DigCallback digCallback) {
        this.digCallback = digCallback;
        if (mBgView != null) {
            mBgView.setDigCallback(digCallback);
        }

    }


    /**
     * Clears the shared in-memory list before asking the background view to fetch.
     */
    public void fetchDataFromNet() {
        // 清除内存缓存
        BkMDataManager.getInstance().clearMemoryList();
        if (mBgView != null) {
            mBgView.fetchData();
        }
    }

    /**
     * Implemented by the host; bgOpened and pullToCanOpen are called from dispatchTouchEvent on
     * release, and the callback is also handed to the background view.
     */
    public interface DigCallback {
        void bgOpened();

        void pullToCanOpen();

        void itemClick(String name);
    }
}
