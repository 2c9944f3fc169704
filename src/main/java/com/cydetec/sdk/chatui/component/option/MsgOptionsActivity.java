/*
 * Shows a message settings page whose rows display the current state of notification permission,
 * auto reply, strong reminders and the sound switch, and which open other pages or the system
 * settings when tapped. onCreate builds the views once through initView, and each onResume
 * refreshes the three status texts, so changes made on the pages opened from here appear on
 * return. The sound checkbox reads and writes MsgOptionsConfigSP directly, while auto reply and
 * strong reminders are only read here. Row taps other than the user card, and sound toggles,
 * report the row title and its shown value to the SDK's statistical analysis dependency.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.UserConfigSP;

public class MsgOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Starts this page from the given activity with no extras; the page takes all its state from
     * stored settings and the system.
     */
    public static void startActivity(Activity activity){
        Intent intent = new Intent(activity, MsgOptionsActivity.class);
        activity.startActivity(intent);
    }

    private LinearLayout mAutoReplyLinearLayout;
    private TextView mAutoReplyValueTextView;
    private LinearLayout mNotificationEnableLinearLayout;
    private TextView mNotificationEnableValueTextView;
    private LinearLayout mForceRemindLinearLayout;
    private TextView mForceRemindValueTextView;
    private LinearLayout mTextSizeSettingLinearLayout;
    private CheckBox mCbvoice;
    private LinearLayout mBlockedListLinearLayout;
    private LinearLayout mMyUserCardLinearLayout;

    /**
     * The translucent theme, transparent background and zero window animations are applied before
     * super.onCreate and setContentView, so the layout is inflated with them already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_options);
        initView();
    }

    /**
     * Refreshes on every resume, not only on create, because the user can change notification
     * permission in system settings, or options on the pages opened from here, and then come back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateReplyStatus();
        updateMsgNoticationsStatus();
        updateForceRemindStatus();
    }

    /**
     * Stays true until the enable-notifications prompt has been shown once, so the prompt appears
     * at most once per activity instance.
     */
    private boolean isFirstOnResume = true;
    /**
     * Asks the system for the app's notification permission each time rather than caching it.
     */
    private void updateMsgNoticationsStatus(){
        boolean enable = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        if(enable){
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        }else{
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
            if(isFirstOnResume) {
                new MyAlertDialog(this)
                  .setMessage(R.string.chatui_open_notification_tips)
                  .setPositiveButton(R.string.chatui_msg_notification_to_open, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // When the analytics bridge returns 1, the click is consumed and nothing
                          // else runs; the same check opens every click and toggle handler in this
                          // class.
                          if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                          try {
                              Intent intent = new Intent();
                              // Opens the system app details page for this package, where
                              // notifications can be turned on; any exception, such as no activity
                              // handling the intent, is logged and otherwise ignored.
                              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                              intent.setData(Uri.parse("package:" + getPackageName()));
                              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);
                          } catch (Exception e) {
                              Logg.e(TAG, "set notification enabled error", e);
                          }
                      }
                  })
                  .setNegativeButton(R.string.chatui_msg_notification_not_to_open, null)
                  .show();
                // The flag is only cleared after the prompt is shown, so a first resume with
                // notifications on leaves the prompt available for a later resume that finds them
                // off.
                isFirstOnResume = false;
            }
        }
        // The row only takes taps while notifications are off, since tapping it only sends the
        // user to turn them on.
        mNotificationEnableLinearLayout.setClickable(!enable);
    }

    private void updateReplyStatus(){
        boolean isAutoReplyOpen = MsgOptionsConfigSP.getInstance().getAutoReplySwitcher();
        if(isAutoReplyOpen){
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        }else{
            mAutoReplyValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void updateForceRemindStatus(){
        StrongeRemindOptionBean bean = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        // A missing bean, like any switch_status other than 1, shows the option as closed.
        if(bean != null && bean.switch_status == 1){
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        }else{
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    /**
     * Finds the views, sets this activity as click listener of each row and hides optional rows by
     * page switch config; it must run after setContentView, which inflates the views it looks up.
     */
    private void initView() {
        TextView titleCenterTv = findView(R.id.base_title_center_title);
        titleCenterTv.setText(getString(R.string.chatui_conversation_menu_msg_options));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;

                MsgOptionsActivity.this.finish();
            }
        });

        mAutoReplyLinearLayout = findView(R.id.chatui_msg_options_auto_reply);
        mAutoReplyValueTextView = findView(R.id.chatui_msg_options_auto_reply_value);
        mAutoReplyLinearLayout.setOnClickListener(this);
        mTextSizeSettingLinearLayout = findView(R.id.chatui_msg_options_set_text_size);

        mCbvoice = findView(R.id.cb_voice);

        mNotificationEnableLinearLayout = findView(R.id.chatui_msg_options_notification_enable);
        mNotificationEnableValueTextView = findView(R.id.chatui_msg_options_notification_enable_value);
        mNotificationEnableLinearLayout.setOnClickListener(this);

        mForceRemindLinearLayout = findView(R.id.chatui_msg_options_stronge_remind);
        mForceRemindValueTextView = findView(R.id.chatui_msg_options_force_remind_value);
        mForceRemindLinearLayout.setOnClickListener(this);

        // The listener is attached after setChecked, so showing the stored value neither saves it
        // again nor sends an analytics event; only the user's taps do.
        mCbvoice.setChecked(MsgOptionsConfigSP.getInstance().getSoundSwitcher());
        mCbvoice.setOnCheckedChangeListener(this);
        mTextSizeSettingLinearLayout.setOnClickListener(this);

        mBlockedListLinearLayout = findView(R.id.chatui_msg_options_blocked_list);
        mBlockedListLinearLayout.setOnClickListener(this);
        mMyUserCardLinearLayout = findView(R.id.chatui_my_user_card);
        mMyUserCardLinearLayout.setOnClickListener(this);

        // false is passed as the fallback for both optional rows, and a false result sets the row
        // to GONE.
        boolean showTextSizeSetting = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.msg.option.textsize_setting_display", false);
        mTextSizeSettingLinearLayout.setVisibility(showTextSizeSetting ? View.VISIBLE : View.GONE);

        boolean blockedListDisplay = ChatUiSdk.getChatUiPageConfigDependency().getPageSwitchConfig("chatui.msg.option.blocked_list_display", false);
        mBlockedListLinearLayout.setVisibility(blockedListDisplay ? View.VISIBLE : View.GONE);
        // The divider follows the blocked-list row, so no separator is left behind when that row
        // is hidden.
        findView(R.id.chatui_blocked_list_divider).setVisibility(blockedListDisplay ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches on the view id; each branch opens the matching page and, except for the user
     * card, reports the row title together with the value text currently shown beside it.
     */
    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;

        if(view.getId() == R.id.chatui_msg_options_notification_enable){
            boolean enable = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
            // The row is only clickable if notifications were off at the last resume, but
            // permission is checked again here because it may have changed since.
            if(!enable) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e){
                    Logg.e(TAG, "set notification enabled error", e);
                }
            }
            // The report is sent whether or not settings were opened, using the text set by the
            // last status refresh.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_notification_enable),
              mNotificationEnableValueTextView.getText().toString(), "");
        }else if(view.getId() == R.id.chatui_msg_options_auto_reply){
            ChatUiSdk.getChatJumpActivityDependency().jumpToAutoReplySettingActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_auto_reply),
              mAutoReplyValueTextView.getText().toString(), "");
        }else if(view.getId() == R.id.chatui_msg_options_stronge_remind){
            MsgStrongeRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind),
              mForceRemindValueTextView.getText().toString(), "");
        }else if(view.getId() == R.id.chatui_msg_options_blocked_list){
            ChatUiSdk.getChatJumpActivityDependency().jumpToBlockedListActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_blocked_list), "", "");
        }else if(view.getId() == R.id.chatui_msg_options_set_text_size){
            ChatUiSdk.getChatJumpActivityDependency().jumpToTextSizeChangeActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_text_size), "", "");
        }else if(view.getId() == R.id.chatui_my_user_card){
            ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(this, -1L);
        }
    }



    /**
     * Only the sound checkbox is registered with this listener in initView, so the id check lets
     * nothing else through.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) return;

        if (buttonView.getId() == R.id.cb_voice) {
            // Written on every user toggle; initView reads this value back to set the checkbox on
            // the next visit.
            MsgOptionsConfigSP.getInstance().setSoundSwitcher(isChecked);
            // Reports the state before and after the toggle as text: ticking the box gives
            // isChecked true, so the closed string is passed first and the opened string second.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(
              R.string.chatui_msg_options_voice),
              getDigValue(!isChecked),
              getDigValue(isChecked));
        }
    }

    /**
     * Maps a boolean to the opened or closed display string; these resources differ from the
     * switch_opened and switch_closed texts used in the status rows.
     */
    private String getDigValue(boolean isChecked) {
        if (isChecked) {
            return getString(R.string.chatui_opened);
        } else {
            return getString(R.string.chatui_closed);
        }
    }
}
