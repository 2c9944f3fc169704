/*
 * Places a phone call after the user confirms it in a dialog. goToCall trims the number and shows
 * it inside the formatted call prompt. On the positive button it builds a tel: URI and launches an
 * ACTION_CALL intent in a new task. A blank number only shows a toast.
 */
package com.cydetec.link.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.link.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;

public class ContactUtils {
    public static void goToCall(final Context context, String phoneNum) {
        if (!StringUtil.isBlanks(phoneNum)) {
            final String phone = StringUtil.trim(phoneNum);
            new MyAlertDialog(context)
                    .setIcon(R.drawable.icon_alert_prompt)
                    .setMessage(StringUtil.getFromHtmlString(
                            UIUtil.getString(context, R.string.call_prompt), phone).toString())
                    .setPositiveButton(R.string.chatui_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the analytics bridge returns 1, the click counts as
                                    // handled and no call is placed.
                                    if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;

                                    // The localized "turn" text is replaced with a comma, which
                                    // dialers treat as a pause, so digits after it are sent once
                                    // the call connects.
                                    String tele = StringUtil.replaceAndTrim(phone, context.getString(R.string.turn), ",");

                                    if (StringUtil.isBlanks(tele)) {
                                        return;
                                    }
                                    // ACTION_CALL dials without further confirmation and needs the
                                    // CALL_PHONE permission. A missing permission or a missing
                                    // dialer throws, and that exception is caught and shown as a
                                    // no-service toast.
                                    try {
                                        Uri telUri = Uri.parse("tel:" + tele);
                                        if (null != telUri) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, telUri);
                                            // NEW_TASK lets the call start even when the context
                                            // is not an Activity.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.toast(context, R.string.no_tele_service);
                                    }
                                }
                            }).setNegativeButton(R.string.chatui_cancel, null).show();
        } else {
            ToastUtil.toast(context, R.string.no_tele_prompt);
        }
    }
}
