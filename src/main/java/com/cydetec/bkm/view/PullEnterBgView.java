/*
 * A LinearLayout that inflates its own layout and waits for the first global layout pass before it
 * sets up a four-column vertical grid RecyclerView and the title's click handler. fetchData loads
 * up to 50 items from BkMDataManager and hands them to the grid adapter. Tapping a cell starts a
 * file download for that item. When the download reports OK, the item's first page is opened on
 * the UI thread, and the item's abbr is passed at once to any DigCallback set through
 * setDigCallback. mAdapter stays null until that first layout pass has run.
 */
package com.cydetec.bkm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cydetec.bkm.R;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.net.BkMItem;
import com.cydetec.bkm.net.IActEnd;
import com.cydetec.bkm.service.BkMServiceManager;
import com.cydetec.bkm.util.LogUtilM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;
import java.util.List;

public class PullEnterBgView extends LinearLayout {
    private static final String TAG = "hhhh";

    private RecyclerView mRecyclerView;
    private RecyclerViewGridAdapter mAdapter;
    private PullEnterParentView.DigCallback digCallback;

    private TextView mTitleTextView;

    /**
     * Every constructor calls this after super, so the content is inflated straight into this
     * view, and the lookups by id run later inside the listener.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.pull_enter_bg_view,this,true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtilM.log("PullEnterBgView========onGlobalLayout   ");
                // Global layout fires on every layout pass. Removing the listener on its first
                // call means the layout manager, adapter and title listener are created only once.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LogUtilM.log("PullEnterBgView onFinishInflate");
                mRecyclerView = findViewById(R.id.pull_enter_bg_recycler);
                GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter = new RecyclerViewGridAdapter(context);
                mRecyclerView.setAdapter(mAdapter);

                mTitleTextView = findViewById(R.id.pull_enter_bg_title);
                LogUtilM.log("PullEnterBgView mTitleTextView"+ mTitleTextView.getText());
                mTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the analytics bridge returns 1, the click counts as handled and the
                        // rest of the handler is skipped.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                            return;
                        LogUtilM.log("mTitleTextView onClick");
                    }
                });
            }
        });
    }


    public PullEnterBgView(Context context) {
        super(context);
        init(context);
    }

    public PullEnterBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public PullEnterBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * Asks for 50 items starting at offset 0. It passes the application context so the request
     * does not hold this view's context.
     */
    public void fetchData(){
        if(getContext() == null){
            return;
        }
        BkMDataManager.getInstance().getList(getContext().getApplicationContext(),50, 0, new BkMDataManager.IGetListCallback() {
            @Override
            public void onCallback(ArrayList<BkMItem> list) {
                LogUtilM.log("BkMDownloadManager onCallback getList="+list);
                // The adapter only exists after the first layout pass. A list delivered before
                // that pass is not stored anywhere, and a later fetchData call is needed.
                if(mAdapter != null) {
                    mAdapter.setData(list);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtilM.log("PullEnterBgView onMeasure ");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtilM.log("PullEnterBgView onLayout ");
    }

    /**
     * The callback is read each time a cell is clicked, so it can be set or replaced at any time;
     * while it is null, clicks are not reported.
     */
    public void setDigCallback(PullEnterParentView.DigCallback callback){
        this.digCallback = callback;
    }


    public class RecyclerViewGridAdapter extends RecyclerView.Adapter<RecyclerViewGridAdapter.GridViewHolder> implements View.OnClickListener {

        private List<BkMItem> items = new ArrayList<>();

        private Context mContext;
        public RecyclerViewGridAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list reference instead of a copy and redraws the whole grid. A null list
         * is treated as empty by getItemCount.
         */
        public void setData(List<BkMItem> list){
            items = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with no parent means layout params on the item layout's root are not
            // applied; the grid manager assigns its own.
            View rootView = View.inflate(mContext, R.layout.enter_bg_list_item, null);
            return new GridViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
            final BkMItem bkMItem = items.get(position);
            holder.setData(bkMItem);
            // The listener is set again on every bind, so a recycled holder always acts on the
            // item bound to it now rather than an earlier one.
            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                        return;

                    LogUtilM.log("PullEnterBgView=====itemLayout===onClick   ");
                    // The download is tied to the application context. Its result goes to onDone,
                    // and only code OK leads to opening the page.
                    BkMDataManager.getInstance().downloadFile(holder.itemLayout.getContext().getApplicationContext(), bkMItem, new IActEnd() {
                        @Override
                        public void onDone(int code, Object data) {
                            if(code == IActEnd.OK){
                                // Posting through the item view runs openFirstPage on the main
                                // thread, whichever thread delivers onDone.
                                holder.itemLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BkMServiceManager.getInstance().openFirstPage(bkMItem);
                                    }
                                });
                            }
                        }
                    });

                    // This runs right after the download is started and does not wait for its
                    // result, so it is reported even if the download later fails.
                    if(digCallback != null){
                        digCallback.itemClick(bkMItem.abbr);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the RecyclerView never calls onBindViewHolder on it.
            return items == null ? 0 : items.size();
        }

        @Override
        public void onClick(View v) {

        }

        public class GridViewHolder extends RecyclerView.ViewHolder {
            private View itemLayout;
            private ImageView itemIcon;
            private TextView itemName;

            public GridViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.bkm_item_layout);
                itemIcon = itemView.findViewById(R.id.bkm_item_icon);
                itemName = itemView.findViewById(R.id.bkm_item_name);
            }

            public void setData(BkMItem item) {
                // For example, "Shanghai" (8 characters) becomes "Shan…", while "Hello" (5) stays
                // as it is. A null abbr is passed to setText unchanged.
                String name = item.abbr;
                // Names longer than five characters are cut to four plus an ellipsis
                if(name != null && name.length() > 5) {
                    name = name.substring(0, 4) + "\u2026";
                }
                itemName.setText(name);

                // Glide ties the load to the icon's context, so the request follows that context's
                // lifecycle, and the logo replaces any image left over from a recycled cell.
                Glide.with(itemIcon.getContext()).load(item.logo).into(itemIcon);
            }
        }
    }
}
