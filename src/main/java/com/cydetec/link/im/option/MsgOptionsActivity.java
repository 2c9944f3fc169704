/*
 * Message settings screen that shows auto-reply, system notification, strong-reminder and sound
 * states, and routes each row to its own settings page. initView binds the rows once, and onResume
 * re-reads the states each time the screen returns, so changes made on the pages it opens show up
 * on return. Auto-reply and sound come from the per-user MsgOptionsConfigSP store, strong reminder
 * from UserConfigSP, and notification state from the system. Every click and toggle first goes
 * through AnalyticsEventsBridge; a return of 1 stops further handling. Most handled row clicks
 * also report an analytics event with the row's name and current label.
 */
package com.cydetec.link.im.option;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.link.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.MsgStrongeRemindOptionsActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.UserConfigSP;

public class MsgOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout mAutoReplyLinearLayout;
    private TextView mAutoReplyValueTextView;
    private LinearLayout mNotificationEnableLinearLayout;
    private TextView mNotificationEnableValueTextView;
    private LinearLayout mForceRemindLinearLayout;
    private TextView mForceRemindValueTextView;
    private CheckBox mCbvoice;
    private LinearLayout mTextSizeSettingLinearLayout;
    private LinearLayout mBlockedListLinearLayout;
    private LinearLayout mMyUserCardLinearLayout;//我的名片
    /**
     * Cleared only after the enable-notifications dialog has been shown, so the dialog appears at
     * most once per activity instance: on the first resume that finds notifications off, even if
     * earlier resumes found them on.
     */
    private boolean isFirstOnResume = true;

    /**
     * Plain launch with no extras; the caller's activity is used as the context.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MsgOptionsActivity.class);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and window settings are applied before super.onCreate and setContentView so
        // the transparent, non-animated window takes effect when the layout is inflated.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_options);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateReplyStatus();
        updateMsgNoticationsStatus();
        updateForceRemindStatus();
    }

    /**
     * The label always follows the live system setting. The row is clickable only while
     * notifications are off, and that overrides the clickable state set by setOnClickListener in
     * initView.
     */
    private void updateMsgNoticationsStatus() {
        //判断是否开启通知栏消息
        boolean enabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        if (enabled) {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
            if (isFirstOnResume) {
                new MyAlertDialog(this)
                        .setMessage(R.string.open_notification_tips)
                        .setPositiveButton(R.string.chatui_msg_notification_to_open, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                    return;
                                }
                                try {

                                    // Opens the system details page for this app's package, where
                                    // the user can turn notifications on. Failures such as no
                                    // matching settings activity are logged, not thrown.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Logg.e(TAG, "set notification enabled error", e);
                                }
                            }
                        })
                        .setNegativeButton(R.string.chatui_msg_notification_not_to_open, null)
                        .show();
                isFirstOnResume = false;
            }
        }
        mNotificationEnableLinearLayout.setClickable(!enabled);
    }

    /**
     * If no user id is known, the store reports false, so the label reads closed even when nothing
     * has been saved.
     */
    private void updateReplyStatus() {
        if (MsgOptionsConfigSP.getInstance().getAutoReplySwitcher()) {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void updateForceRemindStatus() {
        StrongeRemindOptionBean strongeRemind = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        // A missing bean or any switch_status other than 1 is shown as closed.
        if (strongeRemind != null && strongeRemind.switch_status == 1) {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.conversation_menu_msg_options));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });

        mAutoReplyLinearLayout = findView(R.id.chatui_msg_options_auto_reply);
        mAutoReplyValueTextView = findView(R.id.chatui_msg_options_auto_reply_value);
        mAutoReplyLinearLayout.setOnClickListener(this);

        mCbvoice = findView(R.id.cb_voice);

        mNotificationEnableLinearLayout = findView(R.id.chatui_msg_options_notification_enable);
        mNotificationEnableValueTextView = findView(R.id.chatui_msg_options_notification_enable_value);
        mNotificationEnableLinearLayout.setOnClickListener(this);

        mForceRemindLinearLayout = findView(R.id.chatui_msg_options_stronge_remind);
        mForceRemindValueTextView = findView(R.id.chatui_msg_options_force_remind_value);
        mForceRemindLinearLayout.setOnClickListener(this);

        // The listener is attached after the initial setChecked, so showing the stored value
        // neither re-saves it nor sends an analytics event.
        mCbvoice.setChecked(MsgOptionsConfigSP.getInstance().getSoundSwitcher());
        // setOnClickListener marks this row clickable, but onResume runs afterwards and resets it
        // from the notification state.
        mCbvoice.setOnCheckedChangeListener(this);

        mTextSizeSettingLinearLayout = findView(R.id.chatui_msg_options_set_text_size);
        mTextSizeSettingLinearLayout.setOnClickListener(this);

        mBlockedListLinearLayout = findView(R.id.chatui_msg_options_blocked_list);
        mBlockedListLinearLayout.setOnClickListener(this);

        mMyUserCardLinearLayout = findView(R.id.chatui_my_user_card);
        mMyUserCardLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        int id = v.getId();
        // Normally reached only while notifications are off, because the row is made non-clickable
        // otherwise. The check is repeated in case the state changed since the last resume.
        if (id == R.id.chatui_msg_options_notification_enable) {
            boolean enabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
            if (!enabled) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Logg.e(TAG, "set notification enabled error", e);
                }
            }
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_notification_enable), mNotificationEnableValueTextView.getText().toString(), "");
        } else if (id == R.id.chatui_msg_options_auto_reply) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_auto_reply), mAutoReplyValueTextView.getText().toString(), "");
        } else if (id == R.id.chatui_msg_options_stronge_remind) {
            MsgStrongeRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_stronge_remind), mForceRemindValueTextView.getText().toString(), "");
        } else if (id == R.id.chatui_msg_options_blocked_list) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToBlockedListActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_blocked_list), "", "");
        } else if (id == R.id.chatui_msg_options_set_text_size) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToTextSizeChangeActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_text_size), "", "");
        }
        //我的名片
        else if (id == R.id.chatui_my_user_card) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(this, -1L);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) {
            return;
        }
        int checkId = buttonView.getId();
        if (checkId == R.id.cb_voice) {
            MsgOptionsConfigSP.getInstance().setSoundSwitcher(isChecked);
            // Reports the value before and after the change. For example, checking the box sends
            // closed as the old value and opened as the new one.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.msg_options_voice), getDigValue(!isChecked), getDigValue(isChecked));
        }
    }

    /**
     * Maps a switch state to the localized opened or closed text used in analytics events.
     */
    private String getDigValue(boolean opened) {
        return opened ? getString(R.string.chatui_opened) : getString(R.string.chatui_closed);
    }
}
