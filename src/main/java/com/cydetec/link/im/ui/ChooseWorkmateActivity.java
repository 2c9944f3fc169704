/*
 * Lists workmates so the user can pick one to receive a shared message, then passes the message on
 * through ChatRelayNewActivity.relayMsg. initIntentData keeps the launch Bundle as mToShareBundle
 * and takes the conversation from its conv_bean extra. getDatas loads up to 200 workmates into the
 * list. A tap on one writes the recipient and message keys into that same Bundle before relaying.
 * The search entry in the list header hands the same Bundle to ChooseWorkmateSearchActivity and
 * closes this screen, and network requests go into mCompositeSubscription, which onDestroy
 * cancels.
 */
package com.cydetec.link.im.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.bean.ListVo;
import com.cydetec.link.bean.Result;
import com.cydetec.link.im.R;
import com.cydetec.link.im.relay.ChatRelayNewActivity;
import com.cydetec.link.im.ui.adapter.BaseListAdapter;
import com.cydetec.link.im.ui.adapter.ChooseSearchWorkmateListAdapter;
import com.cydetec.link.im.ui.base.BaseListActivity;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.UIUtils;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChooseWorkmateActivity extends BaseListActivity<AgentInfoVo, Result<ListVo<AgentInfoVo>>> implements OnItemClickListener<AgentInfoVo>, View.OnClickListener {
    protected CompositeSubscription mCompositeSubscription;
    private Bundle mToShareBundle;
    private ConvBean mConvBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because getDatas adds to it, so it has to exist before any
        // list load is requested.
        mCompositeSubscription = new CompositeSubscription();
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops delivery of a reply still in flight, so setDatas is not called after
        // the screen is destroyed.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        // The launch Bundle itself is kept, not a copy, and onItemClick later writes the relay
        // keys into it.
        mToShareBundle = bundle;
        mConvBean = bundle.getParcelable("conv_bean");

        Uri uri = getIntent().getData();
        Logg.d(TAG, " Uri = " + uri);
        // Only when started from a data Uri is msg_type treated as a string. It is rewritten as an
        // int under the same key because onItemClick reads it with getInt, for example "1" becomes
        // 1. An empty or missing value leaves the key as it was.
        if (uri != null) {
            String msgType = bundle.getString("msg_type", "");
            if (!TextUtils.isEmpty(msgType)) {
                mToShareBundle.putInt("msg_type", Integer.valueOf(msgType));
            }
        }
    }

    private void init() {
        TextView textView = findViewById(R.id.tv_title);
        textView.setOnClickListener(this);
        textView.setText(R.string.choose_workmate);
        findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }


    @Override
    protected View initHeaderChildView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.fragment_workmate_list_header, null);
        headView.findViewById(R.id.ll_search).setOnClickListener(this);
        return headView;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click counts as handled and nothing else runs.
        if(1== AnalyticsEventsBridge.onViewClick(v,this)){
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            finish();
        } else if (v.getId() == R.id.ll_search) {
            goToSearch();
        }
    }

    /**
     * Forwards the share extras so a pick on the search screen relays the same message, then
     * finishes this screen so going back from search does not land here.
     */
    private void goToSearch() {
        Intent intent = new Intent(ChooseWorkmateActivity.this, ChooseWorkmateSearchActivity.class);
        if (null != mToShareBundle) {
            intent.putExtras(mToShareBundle);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
       back();
    }

    private void back() {
        UIUtils.hideInputWindow(ChooseWorkmateActivity.this);
        // Result code 1 is reported to the caller after the keyboard is hidden; it is neither
        // RESULT_OK nor RESULT_CANCELED.
        setResult(1);
        finish();
    }

    @Override
    protected BaseListAdapter<AgentInfoVo> getAdapter() {
        return new ChooseSearchWorkmateListAdapter(this, this);
    }

    @Override
    protected void getDatas() {
        // Loads up to 200 workmates from offset 0 with no keyword. A null or empty list leaves the
        // current list untouched, and an error is only logged, so a failed load shows the user
        // nothing.
        Subscription subscription = LinkNetManager.getInstance()
                .getLinkApi()
                .getWorkmateSearchList(null, 0, 200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ListVo<AgentInfoVo>>>() {
                    @Override
                    public void call(BaseResponse<ListVo<AgentInfoVo>> response) {
                        if (response != null && response.data != null && response.data.voList != null)
                            if (!response.data.voList.isEmpty()) {
                                List<AgentInfoVo> datas = response.data.voList;
                                setDatas(datas);
                            }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getWorkmateSearchList.onError", throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.fragment_workmate_list);
    }

    @Override
    public void onItemClick(int position, AgentInfoVo data, View view) {
        if (data != null && !TextUtils.isEmpty(data.id)) {
            Logg.i(TAG, "msgContent onItemClick = " + mToShareBundle.getString("msg_content"));
            mToShareBundle.putString("userId", data.id);
            mToShareBundle.putString("data", mToShareBundle.getString("msg_content"));
            mToShareBundle.putInt("type", mToShareBundle.getInt("msg_type"));
            mToShareBundle.putBoolean("from_out_side", true);
            ChatRelayNewActivity.relayMsg(mConvBean, mToShareBundle, data.id, data.name, this);
        }
    }
}
