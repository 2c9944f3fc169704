/*
 * Lets the user type a new common phrase and save it to the server. After every text change the
 * save button is enabled only when the trimmed text is non-empty, and the counter shows the raw
 * length out of TOTAL_NUM. Saving checks that the trimmed text is 1 to 200 characters, shows a
 * modal loading view and sends the request. On errno 0 it posts RefreshChatCommonLanguageEvent so
 * the phrase list reloads on resume, then closes. The pending request is kept in
 * mCompositeSubscription and cancelled in onDestroy.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 添加常用语输入界面
 */

public class UsefulExpressionEditActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {
    private TextView mTitleTextView;
    private TextView mSaveTextView;
    private TextView mNumTextView;
    private EditText et_content;
    /**
     * Upper limit on the trimmed phrase length checked at save, and the denominator shown by the
     * counter.
     */
    private static final int TOTAL_NUM = 200;
    /**
     * A new loading view is created on each save and dismissed by whichever callback of that
     * request runs.
     */
    private ModalLoadingView progressBar;

    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflated
        // afterwards use it.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit);
        init();
    }

    @Override
    protected void onDestroy() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 界面初始化
     **/
    private void init() {
        // 左侧标题栏返回按钮
        findView(R.id.base_title_action_back).setOnClickListener(this);
        // 中间标题栏标题
        mTitleTextView = findView(R.id.base_title_center_title);
        mTitleTextView.setText(R.string.chatui_add_useful_expressions);
        // 右侧标题栏标题
        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        // Made visible here because this title bar is also used by screens that hide the right
        // button.
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        mSaveTextView = findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setOnClickListener(this);
        mSaveTextView.setText(R.string.chatui_save);

        mNumTextView = findViewById(R.id.tv_num);
        et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(this);
        // Puts the cursor at the trimmed length of the initial text, which is 0 for an empty
        // field; the counter and save button keep their layout state until the first text change.
        et_content.setSelection(StringUtil.trim(et_content.getText().toString()).length());
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this))
            return;

        int id = view.getId();
        if (id == R.id.base_title_action_back) {
            // 左侧标题栏返回按钮
            finish();
        } else if (id == R.id.base_title_right_text_btn) {
            // 右侧标题栏“保存”
            editUsefulExpression();
        }
    }

    /**
     * 添加常用语
     **/
    private void editUsefulExpression() {
        // Leading and trailing blanks are dropped, so "  hi  " is saved as "hi" and checked as 2
        // characters.
        String content = StringUtil.trim(et_content.getText().toString());
        // 限输不超过200个字符
        if (content.length() > TOTAL_NUM) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_input_limit);
            return;
        }
        // 内容不能为空
        if (content.length() == 0) {
            ToastUtil.toast(this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }
        // The loading view is shown before the request starts so the user cannot tap save again
        // while it is pending.
        progressBar = new ModalLoadingView(this);
        progressBar.show();
        mCompositeSubscription.add(addUsefulExpression(content));
    }

    /**
     * 网络请求
     **/
    private Subscription addUsefulExpression(final String content) {
       return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class).addUsefulExpression(content)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        // Dismissed before any other check so every response, including null,
                        // clears the loading view.
                        progressBar.dismiss();
                        if (baseResponseInfo == null) {
                            return;
                        }
                        // For a nonzero errno the screen stays open with the text kept and no
                        // message shown.
                        if (baseResponseInfo.errno == 0) {
                            // 用于通知ShowCommonLanguageActivity更新列表数据
                            EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
                            ToastUtil.toast(UsefulExpressionEditActivity.this, R.string.chatui_add_useful_expressions_succeed);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "editUsefulExpression error ", throwable);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 更新保存按钮状态和已输入字数
    @Override
    public void afterTextChanged(Editable s) {
        String content = StringUtil.trim(et_content.getText().toString());
        // Text made only of spaces trims to empty and keeps save disabled.
        mSaveTextView.setEnabled(!StringUtil.isEmpty(content));
        // Uses the untrimmed length, so "hi" followed by 203 spaces shows 205/200 even though save
        // accepts it as 2 characters.
        mNumTextView.setText(et_content.getText().toString().length() + "/" + TOTAL_NUM);
    }
}
