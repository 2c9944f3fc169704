/*
 * Edits the auto-reply settings: an on/off switch, a wait time in minutes, and reply text of up to
 * 70 characters. On create, cached values from MsgOptionsConfigSP fill the form first. A server
 * query then replaces them and writes them back to the cache when it succeeds. The finish button
 * checks the text, writes the cache, and sends the settings to the server, closing the page once
 * the server reports errno 0. Each request shows a modal loading view and goes into one composite
 * subscription, which onDestroy unsubscribes.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AutoReplyActivity extends ChatUiBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Limit on the reply text length. It is checked when saving and shown in the counter as
     * "n/70".
     */
    private final static int TOTAL_NUM = 70;

    /**
     * True while the text field is enabled for editing. The edit button toggles it through
     * setReplyContent.
     */
    private boolean mIsCanEdit;
    private boolean mIsAutoReply;
    private int mAutoReplyTime;
    private String mAutoReplyContent;

    private LinearLayout ll_auto_reply;
    private CheckBox cb_reply;
    private ImageView btn_add_min;
    private ImageView btn_sub_min;
    private TextView tv_auto_reply_min;
    private TextView btn_edit;
    private TextView tv_num;
    private EditText et_reply_content;

    private ModalLoadingView mLoadingView;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the edit mode starts off for each new instance.
        mIsCanEdit = false;

        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.chatui_activity_setting_auto_reply);

        // Views are bound before the query starts, because its success callback calls
        // initReplyData, which writes to these views.
        bindView();
        // Runs before initView so that initView's initReplyData shows the cached values while the
        // server query is still pending.
        getAutoReplySetting();
        initView();
    }

    private void bindView() {
        ll_auto_reply = findViewById(R.id.ll_auto_reply);
        cb_reply = findViewById(R.id.cb_reply);
        btn_add_min = findViewById(R.id.btn_add_min);
        btn_sub_min = findViewById(R.id.btn_sub_min);
        tv_auto_reply_min = findViewById(R.id.tv_auto_reply_min);
        btn_edit = findViewById(R.id.btn_edit);
        tv_num = findViewById(R.id.tv_num);
        et_reply_content = findViewById(R.id.et_reply_content);
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_title_set_auto_reply));

        btn_edit.setOnClickListener(this);
        btn_sub_min.setOnClickListener(this);
        btn_add_min.setOnClickListener(this);

        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                finish();
            }
        });

        TextView finish_tv = findView(R.id.base_title_right_text_btn);
        finish_tv.setVisibility(View.VISIBLE);
        finish_tv.setText(getString(R.string.chatui_finish));
        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                // If the text is too long, saveAutoReplyContent returns false after a toast, and
                // nothing is saved or sent.
                if (saveAutoReplyContent()) {
                    saveAutoReplySetting();
                }
            }
        });

        // Both listeners are attached before initReplyData below. Its setChecked and setText calls
        // therefore go through onCheckedChanged and the text watcher.
        cb_reply.setOnCheckedChangeListener(this);
        et_reply_content.addTextChangedListener(mReplyContentWatcher);

        initReplyData(mAutoReplyTime, mAutoReplyContent);
    }

    private void initReplyData(int autoReplyTime, String autoReplyContent) {
        // Visibility and the checkbox come from the mIsAutoReply field, not from a parameter.
        // Callers must set that field first.
        ll_auto_reply.setVisibility(mIsAutoReply ? View.VISIBLE : View.GONE);
        cb_reply.setChecked(mIsAutoReply);
        updateReplyMin(autoReplyTime);
        updateReplyContent(autoReplyContent);
        // Counts the untrimmed text. For example, 12 characters shows "12/70".
        tv_num.setText(et_reply_content.getText().toString().length() + "/" + TOTAL_NUM);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_add_min) {
            // The plus button stops at 10 and the minus button stops at 1. For example, at 10 a
            // further plus tap changes nothing.
            if (mAutoReplyTime < 10) {
                mAutoReplyTime++;
                updateReplyMin(mAutoReplyTime);
            }
        } else if (id == R.id.btn_sub_min) {
            if (mAutoReplyTime > 1) {
                mAutoReplyTime--;
                updateReplyMin(mAutoReplyTime);
            }
        } else if (id == R.id.btn_edit) {
            setReplyContent();
        }
    }

    private void setReplyContent() {
        // Entering edit mode always succeeds. Leaving it needs a successful save, so 71 characters
        // keeps the field editable and shows the limit toast.
        if (!mIsCanEdit || saveAutoReplyContent()) {
            mIsCanEdit = !mIsCanEdit;
            updateEditBtn(mIsCanEdit);
        }
    }

    private void updateEditBtn(boolean canEdit) {
        et_reply_content.setEnabled(canEdit);
        btn_edit.setText(getString(canEdit ? R.string.chatui_save : R.string.chatui_edit_item));
    }

    private boolean saveAutoReplyContent() {
        // Blank or whitespace-only text is replaced by the default reply. The field is refilled
        // with it, and the save counts as successful.
        if (TextUtils.isEmpty(StringUtil.trim(et_reply_content.getText().toString()))) {
            mAutoReplyContent = getString(R.string.chatui_chat_reply_content_default);
            updateReplyContent(mAutoReplyContent);
            return true;
        }
        // The limit is checked on the untrimmed length. Only text that passes is trimmed and
        // stored, for example "  hi  " is stored as "hi".
        if (et_reply_content.getText().toString().length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_text_beyond_limit);
            return false;
        } else {
            mAutoReplyContent = StringUtil.trim(et_reply_content.getText().toString());
            return true;
        }
    }

    private void updateReplyContent(String autoReplyContent) {
        et_reply_content.setText(autoReplyContent);
    }

    private void updateReplyMin(int time) {
        tv_auto_reply_min.setText(getString(R.string.chatui_minute_unit, time));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A result of 1 from the analytics bridge means the change is already handled. In that
        // case mIsAutoReply and the panel visibility are not updated.
        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) return;
        if (buttonView.getId() == R.id.cb_reply) {
            mIsAutoReply = isChecked;
            // Unchecking only hides the time and text panel. Their values are kept and sent again
            // on save.
            ll_auto_reply.setVisibility(mIsAutoReply ? View.VISIBLE : View.GONE);
        }
    }

    private void saveAutoReplySetting() {
        // The cache is written before the request, so it holds the new values even when the server
        // call fails.
        MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
        MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTime);
        MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);

        showLoadingView();
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(MsgOptionAPI.class).
                setAutoReply(mIsAutoReply ? 1 : 0, mAutoReplyTime, mAutoReplyContent)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        dismissLoadingView();
                        // Only errno 0 counts as saved and closes the page. Any other response is
                        // logged, and the page stays open with the loading view dismissed.
                        if (response != null && response.errno == 0) {
                            ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_save_success);
                            finish();
                        } else {
                            Logg.e(TAG, "saveAutoReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "saveAutoReplySetting exception : ", throwable);
                    }
                }));
    }

    private void getAutoReplySetting() {
        // Cached values fill the fields first. If the query fails or returns no data, these remain
        // what the form shows.
        mAutoReplyTime = MsgOptionsConfigSP.getInstance().getAutoReplyTime();
        mAutoReplyContent = MsgOptionsConfigSP.getInstance().getAutoReplyContent(this);
        mIsAutoReply = MsgOptionsConfigSP.getInstance().getAutoReplySwitcher();
        showLoadingView();
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(MsgOptionAPI.class).queryAutoReply()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AutoReplyBean>>() {
                    @Override
                    public void call(BaseResponse<AutoReplyBean> response) {
                        dismissLoadingView();
                        if (response != null && response.errno == 0 && response.data != null) {
                            // The server switch is on only when enable is exactly 1. Its wait time
                            // and text replace the cached ones without further checks.
                            mIsAutoReply = response.data.enable == 1;
                            mAutoReplyTime = response.data.wait;
                            mAutoReplyContent = response.data.content;
                            initReplyData(mAutoReplyTime, mAutoReplyContent);
                            MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTime);
                            MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);
                        } else {
                            Logg.e(TAG, "getAutoReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "getAutoReplySetting exception : ", throwable);
                    }
                }));

    }

    private void showLoadingView() {
        // Prevents a second loading view when a request is already showing one, and skips showing
        // while the page is closing.
        if (mLoadingView != null || isFinishing()) {
            return;
        }
        mLoadingView = new ModalLoadingView(this);
        mLoadingView.show();
    }

    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
        // Cleared every time, even if the dialog was already hidden, so the next showLoadingView
        // creates a new one.
        mLoadingView = null;
    }

    @Override
    protected void onDestroy() {
        // A request still in flight answers no destroyed page.
        mCompositeSubscription.unsubscribe();
        dismissLoadingView();
        super.onDestroy();
    }

    TextWatcher mReplyContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Updates the counter on every edit, including programmatic setText calls. The count
            // can go above 70, because only the save step enforces the limit.
            tv_num.setText(s.toString().length() + "/" + TOTAL_NUM);
        }
    };
}
