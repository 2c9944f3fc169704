/*
 * Searches workmates by a typed keyword and relays a shared message to the one the user taps. The
 * keyboard's search action trims the text, rejects an empty keyword with a hint, stores the rest
 * in mKeyword and calls the base class's onRefresh; getDatas queries with mKeyword and fills the
 * list through setDatas. A tap writes the recipient and message keys into the launch Bundle and
 * calls ChatRelayNewActivity.relayMsg with the conversation from conv_bean. Cancel and back both
 * hide the keyboard, report result code 1 and finish. Requests live in mCompositeSubscription,
 * which getDatas clears before each new one and onDestroy cancels.
 */
package com.cydetec.link.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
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
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChooseWorkmateSearchActivity extends BaseListActivity<AgentInfoVo, Result<ListVo<AgentInfoVo>>> implements OnItemClickListener<AgentInfoVo>, TextView.OnEditorActionListener, View.OnClickListener {
    protected CompositeSubscription mCompositeSubscription;
    private EditText et_search;
    private String mKeyword;
    /**
     * The launch Bundle, which goToChat writes into; when opened from ChooseWorkmateActivity it
     * holds the share extras forwarded from there.
     */
    private Bundle mBundle;
    private ConvBean mConvBean;


    @Override
    protected void initIntentData(Bundle bundle) {
        mBundle = bundle;
        mConvBean = bundle.getParcelable("conv_bean");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because getDatas clears and adds to it, so it must exist
        // before any list load.
        mCompositeSubscription = new CompositeSubscription();
        isNeedRefresh = false;
        super.onCreate(savedInstanceState);
        init();
        // et_search is only looked up in init, so the editor listener can be attached only after
        // init has run.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_search.setOnEditorActionListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_workmate_search);
    }

    private void init() {
        et_search = findViewById(R.id.et_search);

    }

    @Override
    protected void initLoading() {
        setListShown(true);
    }

    @Override
    public void onClick(View view) {
        if(1== AnalyticsEventsBridge.onViewClick(view,this)){
            return;
        }
        if (view.getId() == R.id.tv_cancel) {
            back();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action starts a query. Returning false leaves the event
        // unconsumed, so the editor's default handling for the action still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = StringUtil.trim(et_search.getText().toString());
            goToSearch(keyword);
        }
        return false;
    }

    private void goToSearch(String keyword) {
        // Whitespace-only input trims to empty, for example "  " becomes "". It then shows the
        // search hint and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.toast(ChooseWorkmateSearchActivity.this, R.string.workmate_search_hint);
        } else {
            UIUtils.hideInputWindow(ChooseWorkmateSearchActivity.this);
            // mKeyword is set before onRefresh so that getDatas reads the new keyword.
            mKeyword = keyword;
            onRefresh();
        }
    }


    @Override
    public void onItemClick(int position, AgentInfoVo data, View view) {
        goToChat(data);
    }

    private void goToChat(AgentInfoVo data) {
        // A null entry or one with an empty id does nothing. Otherwise the same keys as on the
        // chooser screen are written: msg_content is copied to data, and msg_type to type, which
        // is 0 when absent because Bundle.getInt defaults to 0. The picked id is added as userId.
        if (data != null && !TextUtils.isEmpty(data.id)) {
            mBundle.putString("userId", data.id);
            mBundle.putString("data", mBundle.getString("msg_content"));
            mBundle.putInt("type", mBundle.getInt("msg_type"));
            mBundle.putBoolean("from_out_side", true);
            ChatRelayNewActivity.relayMsg(mConvBean, mBundle, data.id, data.name, this);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        UIUtils.hideInputWindow(ChooseWorkmateSearchActivity.this);
        setResult(1);
        finish();
    }


    @Override
    protected View initNoDataView() {
        return LayoutInflater.from(this).inflate(R.layout.view_no_data, null);
    }

    @Override
    protected BaseListAdapter<AgentInfoVo> getAdapter() {
        return new ChooseSearchWorkmateListAdapter(this, this);
    }

    @Override
    protected void getDatas() {
        // Each submitted keyword cancels the request still running for the keyword before, so an
        // older reply never replaces the newer results.
        mCompositeSubscription.clear();
        // Asks for up to 200 matches from offset 0 for the keyword last stored by goToSearch.
        Subscription subscription = LinkNetManager.getInstance()
                .getLinkApi()
                .getWorkmateSearchList(mKeyword, 0, 200)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ListVo<AgentInfoVo>>>() {
                    @Override
                    public void call(BaseResponse<ListVo<AgentInfoVo>> response) {
                        if (response != null && response.data != null && response.data.voList != null) {
                            List<AgentInfoVo> datas = response.data.voList;
                            // isRefresh is set just before setDatas, so the results replace those
                            // of the keyword before, an empty list too. A missing list or an error
                            // also clears them and ends the loading.
                            isRefresh = true;
                            setDatas(datas);
                        } else {
                            setDatas(new ArrayList<AgentInfoVo>());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getWorkmateSearchList.onError", throwable);
                        // Unlike the chooser screen, a failed search also tells the user by toast.
                        ToastUtil.toast(ChooseWorkmateSearchActivity.this, R.string.network_error);
                        setDatas(new ArrayList<AgentInfoVo>());
                    }
                });
        // Held so that onDestroy, or the next getDatas call, can cancel it.
        mCompositeSubscription.add(subscription);

    }
}
