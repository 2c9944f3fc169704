/*
 * Shows the saved common phrases for one conversation, loaded from the server using the
 * conversation id and port passed to start. onResume fetches the list only while isNeedRefresh is
 * set; onCreate sets it, every RefreshChatCommonLanguageEvent received over EventBus sets it
 * again, and a successful load clears it. Tapping a row hands the phrase to the chat screen
 * through a ClickCommonLanguageEvent and closes. Long-pressing offers delete and, when editing is
 * allowed, modify. The footer opens UsefulExpressionEditActivity, whose success event makes this
 * list reload on return. Requests go into mSubscriptions and are cancelled in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.ClickCommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 常用语列表界面
 */
public class ShowCommonLanguageActivity extends ChatUiBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListView;
    private View mFooterView;
    private ShowCommonLanguageAdapter mAdapter;
    private String mConvId;
    private String mPort;
    private TextView mTitleTextView;
    /**
     * When true, the next onResume requests the list; it stays true after a failed load, so the
     * request is retried on each resume until one succeeds.
     */
    private boolean isNeedRefresh = false;
    private TrimOnAddCompositeSubscription mSubscriptions = new TrimOnAddCompositeSubscription();

    public static final String CONV_ID = "convId";
    public static final String PORT = "port";

    /**
     * Dialog labels in click order: index 0 is always delete, and index 1 is modify only when
     * editing is allowed; the switch in onItemLongClick depends on this order.
     */
    private String[] menus;

    /**
     * The conversation id and port travel as intent extras under CONV_ID and PORT and are read
     * back in onCreate.
     */
    public static void start(Context context, String convId, String port) {
        Intent intent = new Intent(context, ShowCommonLanguageActivity.class);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(PORT, port);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_show_commonlanguage);
        mConvId = getIntent().getStringExtra(CONV_ID);
        mPort = getIntent().getStringExtra(PORT);
        initDialogMenu();
        initView();
        // Set here so that the onResume following onCreate performs the first load.
        isNeedRefresh = true;
        // Registered for the whole life of the screen so refresh events posted while another
        // screen is on top still mark the list stale.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen reloads only if a refresh event arrived in the meantime.
        if (isNeedRefresh) {
            mSubscriptions.add(getData());
        }
    }

    /**
     * Reads the edit permission stored by an earlier load; a value saved by this screen's own
     * getData only affects the menu the next time the screen is created.
     */
    private void initDialogMenu() {
        List<String> menu = new ArrayList<>(2);
        menu.add(getResources().getString(R.string.chatui_delete));
        if (ChatUiSp.getInstance().isAllowEditCommonLanguage()) {
            menu.add(getResources().getString(R.string.chatui_modify));
        }

        // Copies the labels into the array that the long-press dialog's setItems receives.
        menus = new String[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            menus[i] = menu.get(i);
        }
    }

    private void initView() {
        findView(R.id.base_title_action_back).setOnClickListener(this);
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_useful_expression);
        findView(R.id.base_title_right_text_btn).setVisibility(View.GONE);

        mListView = findViewById(R.id.lv_useful_expression);
        mAdapter = new ShowCommonLanguageAdapter(this);
        mFooterView = initFooterView();
        // The footer is added before setAdapter and sits at position getCount(), so with 3 phrases
        // it is position 3; both item handlers return early for that position.
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    private View initFooterView() {
        View footView = LayoutInflater.from(this).inflate(R.layout.chatui_activity_useful_expression_list_footer, null);
        footView.setOnClickListener(this);
        footView.findViewById(R.id.tv_add_useful_expression).setOnClickListener(this);
        footView.findViewById(R.id.ll_add_useful_expression).setOnClickListener(this);
        return footView;
    }

    @Override
    public void onClick(View view) {

        // A return value of 1 from the analytics bridge consumes the click and skips the action;
        // the same check guards every other handler in this screen.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this))
            return;


        int id = view.getId();
        if (id == R.id.base_title_action_back) {
            // 通知聊天界面刷新常用语
            EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
            // The event is posted before finishing so the chat screen reloads its phrases even
            // when nothing changed here.
            finish();
        } else if (id == R.id.tv_add_useful_expression || id == R.id.ll_add_useful_expression) {
            //添加常用语
            Intent intent = new Intent(this, UsefulExpressionEditActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (1 == AnalyticsEventsBridge.onItemClick(parent, view, position, id))
            return;

        // FooterView
        if (position >= mAdapter.getCount()) {
            return;
        }

        UsefulExpressionInfo.UsefulExpressionItem item = mAdapter.getItem(position);
        // EventBus发送事件，把点击的常用语内容交给聊天界面
        EventBus.getDefault().post(new ClickCommonLanguageEvent(item.phrase));
        finish();
    }

    /**
     * Runs the request on the IM scheduler and delivers the result on the main thread. A null
     * response is ignored; missing data, a null voList or a nonzero errno is logged, and all of
     * these leave isNeedRefresh set. Only a full success clears the flag, stores allowEdit and
     * replaces the adapter's rows.
     */
    private Subscription getData() {

        return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).checkUsefulExpression(mConvId, StringUtil.trim(mPort))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UsefulExpressionInfo>>() {
                    @Override
                    public void call(BaseResponse<UsefulExpressionInfo> allUsefulExpressionInfoBaseResponse) {
                        if (allUsefulExpressionInfoBaseResponse == null) {
                            return;
                        }
                        if (allUsefulExpressionInfoBaseResponse.data == null ||
                                allUsefulExpressionInfoBaseResponse.data.voList == null ||
                                allUsefulExpressionInfoBaseResponse.errno != 0) {
                            Logg.e(TAG, "get common language list fail, errorCode = " +
                                    allUsefulExpressionInfoBaseResponse.errno);
                            return;
                        }
                        isNeedRefresh = false;
                        // Saved for initDialogMenu, which reads it when a later instance of this
                        // screen is created.
                        ChatUiSp.getInstance().setAllowEditCommonLanguage(allUsefulExpressionInfoBaseResponse.data.allowEdit);
                        mAdapter.setDatas(allUsefulExpressionInfoBaseResponse.data.voList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // isNeedRefresh stays true here, so the next onResume tries again.
                        Logg.e(TAG, "getCommonLanguageInfo exception:" + throwable.getMessage());
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Long-pressing the footer is consumed without showing a menu.
        if (position >= mAdapter.getCount()){
            return true;
        }
        // 底层对话框
        MyAlertDialog alert = new MyAlertDialog(this);
        alert.setIcon(R.drawable.chatui_icon_alert_prompt).
                setItems(menus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {

                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                            return;

                        switch (which) {
                            // 删除
                            case 0:
                                deleteUsefulExpression(position);
                                break;
                            // 修改
                            case 1:
                                modifyUsefulExpression(position);
                                break;
                            default:
                                break;
                        }
                    }
                });
        alert.setCancelable(true);
        alert.show();
        // Returning true consumes the long press so onItemClick does not also fire and close the
        // screen.
        return true;
    }

    /**
     * The phrase id and text are passed under the keys phrase_id and phrase_content; the modify
     * screen must read them under those same keys.
     */
    public void modifyUsefulExpression(int position){

        UsefulExpressionInfo.UsefulExpressionItem item = mAdapter.getItem(position);
        Intent intent = new Intent(this,ModifyExpressionEditActivity.class);
        intent.putExtra("phrase_id",item.id);
        intent.putExtra("phrase_content",item.phrase);
        startActivity(intent);
    }

    /**
     * The item and position are captured when the dialog opens; the request is only sent after the
     * user confirms.
     */
    public void deleteUsefulExpression(final int position){

        final UsefulExpressionInfo.UsefulExpressionItem info = mAdapter.getItem(position);
        if (info == null) {
            ToastUtil.toast(this, R.string.chatui_select_delete_useful_expression_prompt);
            return;
        }
        // 底层对话框
        MyAlertDialog alert = new MyAlertDialog(this);
        alert.setIcon(R.drawable.chatui_icon_alert_prompt).
                setMessage(R.string.chatui_delete_useful_expression_prompt).
                setPositiveButton(R.string.chatui_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                            return;

                        dialog.dismiss();
                        // The dialog is dismissed before the request so the modal loading view is
                        // the only thing on screen.
                        delUsefulExpression(position,info.id);
                    }
                })
                .setNegativeButton(R.string.chatui_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {

                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which))
                                    return;

                                dialog.dismiss();
                            }
                        });
        alert.setCancelable(true);
        alert.show();
    }


    /**
     * Shows a modal loading view, then sends the delete by phrase id. On errno 0 the row is
     * removed locally instead of refetching, and a refresh event is posted. Any other errno shows
     * the server's message, and an exception is logged. All three paths dismiss the loading view.
     */
    public void delUsefulExpression(final int position, String phraseId){

        final ModalLoadingView progressBar = new ModalLoadingView(this);
        progressBar.show();
        mSubscriptions.add(IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).
                delUsefulExpression(phraseId).subscribeOn(IMExecutor.getIMScheduler()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        progressBar.dismiss();
                        if (baseResponseInfo == null) {
                            return;
                        }
                        if (baseResponseInfo.errno == 0) {
                            ToastUtil.toast(ShowCommonLanguageActivity.this, R.string.chatui_delete_useful_expressions_succeed);
                            // Removes by the position captured at long press, so it relies on the
                            // list order not having changed while the dialog and request were
                            // pending.
                            mAdapter.getDatas().remove(position);
                            mAdapter.notifyDataSetChanged();
                            // This screen is registered too, so besides telling the chat screen,
                            // the event sets its own isNeedRefresh and the list is fetched again
                            // on the next resume.
                            EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
                        } else {
                            ToastUtil.toast(ShowCommonLanguageActivity.this, baseResponseInfo.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "delete common language fail", throwable);
                        progressBar.dismiss();
                    }
                }));

    }

    /**
     * Runs on the main thread and only marks the list stale; several events while the screen is in
     * the background still cause just one fetch, in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCommonLanguageEvent(RefreshChatCommonLanguageEvent refreshChatCommonLanguageEvent) {
        isNeedRefresh = true;
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending list load and delete so their callbacks do not touch the adapter
        // after the screen is gone.
        mSubscriptions.unsubscribe();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
