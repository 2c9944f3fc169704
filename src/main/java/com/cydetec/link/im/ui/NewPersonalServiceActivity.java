/*
 * Shows the message list of one conversation in one of two modes, chosen by the KEY_SERVICE_TYPE
 * extra: 0 for the feed list, 1 for the entrust list. onCreate reads the extras, then binds views,
 * builds the mode's adapter, attaches it and fetches messages, in that order, since each step uses
 * what the one before it set up. Both adapters report item clicks back to onItemClick, which can
 * claim a house over the network, open a house's details, or start a call or chat with an operator
 * or owner. The back and profile buttons are handled in onClick.
 */
package com.cydetec.link.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.link.bean.ChangeDelegationsRequest;
import com.cydetec.link.bean.MsgEntrustBean;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.adapter.PersonalServiceEntrustMsgAdapter;
import com.cydetec.link.im.ui.adapter.PersonalServiceOwnerFeedAdapter;
import com.cydetec.link.im.ui.view.XListView;
import com.cydetec.link.itf.OnItemClickListener;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.ContactUtils;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.BaseListAdapter;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * IM通用的个人服务
 */
public class NewPersonalServiceActivity extends ChatUiBaseActivity implements OnItemClickListener<MsgEntrustBean>, View.OnClickListener {
    //会话找服务时需传入的参数
    public static final String KEY_SERVICE_TYPE = "com.torneza.im.owner.KEY_SERVICE_TYPE";
    /**
     * The startActivity helper writes both keys and initIntentData reads them.
     */
    public static final String KEY_SERVICE_CONV_ID = "com.torneza.im.owner.KEY_SERVICE_CONV_ID";
    /**
     * Stays 0 when the extra is missing. init clears unread counts only for a positive id.
     */
    private long mConvID;
    private View ll_back;
    private TextView tv_name;
    private XListView lv_chat;
    /**
     * Compared with IListType values. It defaults to 0, which is agentFeed.
     */
    private int mListType;

    private BaseListAdapter<Msg> mListAdapter;

    public interface IListType {
        int agentFeed = 0;  //经纪人动态
        int agentEntrust = 1;  //经纪人委托
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_msg_detail);
        // When the login check fails, onCreate returns before reading extras or fetching data, so
        // only the empty layout is shown.
        if (!ChatUiSdk.checkIsLoginWithToast(this)) {
            return;
        }
        initIntentData(getIntent().getExtras());
        init();
        initAdapter();
        initListView();
        getList();
    }

    /**
     * IMRouterActivity calls this with the type and convId read from its own bundle.
     */
    public static void startActivity(Context context, int goType, Long convId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SERVICE_TYPE, goType);
        bundle.putLong(KEY_SERVICE_CONV_ID, convId);
        Intent intent = new Intent(context, NewPersonalServiceActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The title follows the list type. A positive conversation id also has its unread count
     * cleared when the screen opens.
     */
    private void init() {
        lv_chat = findView(R.id.lv_chat);
        tv_name = findView(R.id.tv_title);
        ll_back = findView(R.id.leftContainer);
        ll_back.setOnClickListener(this);
        if (IListType.agentEntrust == mListType) {
            // 经纪人委托
            tv_name.setText(R.string.owner_entrust_title);
        } else if (IListType.agentFeed == mListType) {
            // 经纪人动态
            tv_name.setText(R.string.owner_feed_title);
        }
        if (mConvID > 0) {
            ChatUiSdk.clearConvMsgUnreadCount(mConvID, null);
        }

        findViewById(R.id.btn_go_profile).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_go_profile).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A return value of 1 from the analytics bridge means the click is not handled any further
        // here.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        if (view.getId() == R.id.leftContainer) {
            finish();
        } else if (view.getId() == R.id.btn_go_profile) {
            // Each list type maps to a fixed account id, which opens that account's detail page.
            // Any other type leaves userId null and the click is ignored.
            String userId = null;
            if (IListType.agentEntrust == mListType) {
                // 经纪人委托
                userId = "yezhuweituo";
            } else if (IListType.agentFeed == mListType) {
                // 经纪人动态
                userId = "yezhudongtai_agent";
            }
            if (StringUtil.isBlanks(userId)) {
                return;
            }
            Intent chatIntent = AccountConvDetailActivity.getStartIntent(this, userId);
            startActivity(chatIntent);
        }
    }

    private void initListView() {
        lv_chat.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_chat.setAdapter(mListAdapter);
    }

    /**
     * The entrust adapter is started right after it is built. The feed adapter needs no start
     * call.
     */
    private void initAdapter() {
        if (IListType.agentEntrust == mListType) {
            // 经纪人委托
            mListAdapter = new PersonalServiceEntrustMsgAdapter(this, this);
            ((PersonalServiceEntrustMsgAdapter) mListAdapter).start();
        } else if (IListType.agentFeed == mListType) {
            // 经纪人动态
            mListAdapter = new PersonalServiceOwnerFeedAdapter(this, this);
        }
    }

    /**
     * The fetched messages replace the adapter's data. On error, the list is left as it was.
     */
    private void getList() {
        ChatUiSdk.fetchConvMsgList(mConvID, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> response) {
                mListAdapter.setDatas(response);
            }

            @Override
            public void onError(IMException e) {

            }
        });
    }

    @Override
    public void onItemClick(int position, MsgEntrustBean data, View v) {
        if (data == null) {
            return;
        }
        if (v.getId() == R.id.btn_get_house_action) {
            //查看详情，认领房源
            if ("valid".equals(data.status)) {// 认领提醒
                acceptHouse(data);
            } else if ("done".equals(data.status)) {// 查看详情
                // 认领成功，查看详情
                houseDetailClick(data);
            }
        } else if (v.getId() == R.id.btn_house_detail_action) {
            houseDetailClick(data);
        } else if (v.getId() == R.id.iv_op_call) {
            goToCall(data.op_mobile);
        } else if (v.getId() == R.id.iv_op_chat) {
            goToChat(data.op_ucid);

        } else if (v.getId() == R.id.iv_owner_call) {
            goToCall(data.owner_mobile);
        } else if (v.getId() == R.id.iv_owner_chat) {
            goToChat(data.owner_ucid);
        }

    }

    private void acceptHouse(MsgEntrustBean data) {
        // The request carries the delegation id, the action "claim", the house code and a
        // single-space fourth field. It is sent as a map, on an IO thread, and the result is
        // handled on the main thread.
        ChangeDelegationsRequest request = new ChangeDelegationsRequest(data.delegation_id,
                "claim",
                data.house_code, " ");

        LinkNetManager.getInstance().getLinkApi()
                .handleDelegationStates(CollectionUtil.parseBean2Map(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        // Only errno 0 counts as success. It shows a toast and closes the screen,
                        // while a refusal shows the server's error and keeps the screen.
                        if (baseResponseInfo != null
                                && baseResponseInfo.errno == 0) {
                            ToastUtil.toast(NewPersonalServiceActivity.this, getResources().getString(R.string.claim_success));
                            finish();
                        } else if (baseResponseInfo != null) {
                            ToastUtil.toast(NewPersonalServiceActivity.this, StringUtil.trim(baseResponseInfo.error));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A network or parsing failure is logged and shown as a generic
                        // network-error toast, and the screen stays open.
                        Logg.e(TAG, "handleDelegationStates.onError",  e);
                        ToastUtil.toast(NewPersonalServiceActivity.this, R.string.network_error);
                    }
                });
    }

    private void houseDetailClick(MsgEntrustBean data) {
        // An empty house code shows an error toast instead of opening the house page.
        if (TextUtils.isEmpty(data.house_code)) {
            ToastUtil.toast(NewPersonalServiceActivity.this, getResources().getString(R.string.enter_wap_house_error));
            return;
        }
        IntentUtil.startHouseSourceActivity(this, data.house_code);
    }

    private void goToChat(String targetUserId) {
        // A blank id or the literal "0" is treated as having no chat permission and only shows a
        // toast.
        if (StringUtil.isBlanks(targetUserId) || "0".equals(targetUserId)) {
            ToastUtil.toast(NewPersonalServiceActivity.this, R.string.no_chat_permission_prompt);
        } else {
            ChatDetailActivity.start(this,
                    ChatDetailActivity.buildExtras()
                            .userId(targetUserId)
                            .get());
        }
    }

    private void goToCall(String mobile) {
        ContactUtils.goToCall(this, mobile);
    }

    private void initIntentData(Bundle bundle) {
        // A null bundle leaves both fields at 0, which means feed mode and no conversation id.
        if (bundle == null) {
            return;
        }
        mListType = bundle.getInt(KEY_SERVICE_TYPE);
        mConvID = bundle.getLong(KEY_SERVICE_CONV_ID);
    }
}
