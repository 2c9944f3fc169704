/*
 * Runs a remote contact search and lists the results as picker rows that share the host's
 * selection callback. performSearch may be called before or after the view exists, so both it and
 * onCreateView create the adapter lazily. Each new search cancels the previous subscription, and
 * onDestroy cancels the last one. The empty message appears only once a search has returned with
 * no rows.
 */
package com.cydetec.sdk.chatui.conv.group.create.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupContactsListCallback;
import com.cydetec.sdk.chatui.conv.group.create.contacts.childlist.CreateGroupContactsChildItem;
import com.cydetec.sdk.chatui.net.api.ContactsApi;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选人页的联系人搜索结果，选择经callback交给所在页面
 */
public class CreateGroupSearchContactsFragment extends Fragment {
    private static final String TAG = "CreateGroupSearchContactsFragment";

    /**
     * Must be set before any row is bound, since every row queries it for selection state.
     */
    private CreateGroupContactsListCallback mCallback;
    private ResultAdapter mAdapter;
    private TextView mEmptyView;
    private Subscription mSearchSubscription;
    /**
     * Stays false until the first response arrives, so an untouched screen shows no empty message.
     */
    private boolean mSearched;

    public void setCallback(CreateGroupContactsListCallback callback) {
        mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatui_fragment_group_create_search_contacts, container, false);
        mEmptyView = view.findViewById(R.id.chatui_tv_search_contacts_empty);
        ListView listView = view.findViewById(R.id.chatui_lv_search_contacts);
        // The adapter is kept across view recreation, and one made earlier by performSearch keeps
        // its results.
        if (mAdapter == null) {
            mAdapter = new ResultAdapter(inflater.getContext());
        }
        listView.setAdapter(mAdapter);
        showEmptyView();
        return view;
    }

    @Override
    public void onDestroy() {
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 搜索姓名或id包含keyword的联系人，新的搜索取消上一次还没返回的
     */
    public void performSearch(final Context context, String keyword) {
        if (mSearchSubscription != null) {
            // Dropping the old subscription means a slow earlier response can no longer overwrite
            // newer results.
            mSearchSubscription.unsubscribe();
        }
        if (mAdapter == null) {
            mAdapter = new ResultAdapter(context);
        }
        mSearchSubscription = IMNetManager.getInstance().createApi(ContactsApi.class).searchContacts(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ShortUserInfo>>>() {
                    @Override
                    public void call(BaseResponse<List<ShortUserInfo>> response) {
                        mSearched = true;
                        // A non-zero errno hands null to the adapter instead of response.data.
                        mAdapter.setDatas(response.errno == 0 ? response.data : null);
                        showEmptyView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the previous results and the empty message stay as they were;
                        // only a toast appears.
                        Logg.e(TAG, "search contacts error", throwable);
                        ToastUtil.toast(context, R.string.chatui_contacts_search_failed);
                    }
                });
    }

    /**
     * 所在页面改变了一个联系人的选择状态，刷新勾选
     */
    public void onSelectionStatusChanged(ShortUserInfo userInfo, boolean selected, int source) {
        // The arguments are not used; rebinding every row makes each one re-read its state from
        // the callback.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyView() {
        if (mEmptyView != null) {
            // Visible only after a response, and only when the adapter holds no rows.
            mEmptyView.setVisibility(mSearched && mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private class ResultAdapter extends BaseListAdapter<ShortUserInfo> {

        ResultAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item wraps each user on every call, with no conversation and no
            // IConversationInfoCallback, while convertView's tagged holder is still reused.
            return new CreateGroupContactsChildItem(getItem(position), null, mCallback)
                    .getView(mInflater, 0, position, position == getCount() - 1, convertView, parent, null);
        }
    }
}
