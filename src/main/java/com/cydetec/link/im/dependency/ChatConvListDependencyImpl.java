/*
 * Customizes the conversation list's default behaviour. It adds a click analytics event for
 * official account items and replaces the default group-change, item-menu and clear-notification
 * dialogs with ones built on a PluginDialogContext over the calling activity. Each of those dialog
 * methods casts the given context to Activity, so callers must pass one. Confirming the
 * clear-notification dialog starts a chain of calls: fetch the conversations of type 3, mark them
 * all read in one batch, and show a toast on any failure.
 */
package com.cydetec.link.im.dependency;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.link.im.PluginDialogContext;
import com.cydetec.link.im.R;
import com.cydetec.link.util.ClickEventUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.component.contacts.group.ChangeContactGroupDialog;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表依赖项实现
 */

public class ChatConvListDependencyImpl extends DefaultChatConvListDependency {

    @Override
    public void onOfficialAccountItemClicked(Context context, ConvListAccountBean accountBean, View view) {
        // The default handling runs first, and the analytics event is recorded after it using the
        // account id inside the bean.
        super.onOfficialAccountItemClicked(context, accountBean, view);
        // 官方号的点击埋点
        ClickEventUtil.onOfficialAccountClickEvent(accountBean.mAccountBean.accountId);
    }

    @Override
    protected void showContractGroupDialog(Context context, ConvBean conv) {
        // The dialog gets the activity's window manager through PluginDialogContext, so it
        // attaches to the current screen.
        ChangeContactGroupDialog dialog = new ChangeContactGroupDialog(new PluginDialogContext((Activity) context, ContextHolder.appContext()), conv);
        dialog.show();
    }

    @Override
    protected void showMenus(Context context, final List<MenuItem> menus, View anchor) {
        // Holds one label per menu item, in the same order as menus, so a tapped position maps
        // straight back to its item.
        CharSequence[] sequences = new CharSequence[menus.size()];
        PluginDialogContext pluginDialogContext = new PluginDialogContext((Activity) context, ContextHolder.appContext());
        for (int i = 0; i < sequences.length; i++) {
            // Each item's menu field is a string resource id, resolved through the dialog context.
            sequences[i] = pluginDialogContext.getString(menus.get(i).menu);
        }
        MyAlertDialog myAlertDialog = new MyAlertDialog(pluginDialogContext);
        myAlertDialog.setIcon(R.drawable.icon_alert_prompt)
            .setItems(sequences, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // When the analytics bridge answers 1 for this click, the handler stops here
                    // and the item's own listener never runs.
                    if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)){
                        return;
                    }
                    // Position i indexes sequences, which mirrors menus; for example, tapping the
                    // second label runs the listener of menus.get(1).
                    menus.get(i).onClickListener.onClick(dialogInterface, i);
                }
            }).show();
    }

    @Override
    public void showClearNotifyConfirmDiaog(Context context) {
        final PluginDialogContext dialogContext = new PluginDialogContext((Activity) context, ContextHolder.appContext());
        MyAlertDialog dialog = new MyAlertDialog(dialogContext);
        // The icon, text and button labels come from the chat UI library's resources, while the
        // failure toasts below use this module's R.
        dialog.setIcon(com.cydetec.sdk.chatui.R.drawable.chatui_icon_alert_prompt).setMessage(dialogContext.getString(com.cydetec.sdk.chatui.R.string.chatui_clear_all_notification_prompt))
                .setPositiveButton(dialogContext.getString(com.cydetec.sdk.chatui.R.string.chatui_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                            return;
                        }
                        // The dialog is dismissed before the work starts; the fetch and mark-read
                        // results arrive later in callbacks and only show toasts.
                        dialog.dismiss();
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onClearUnreadAllNotifyConvDialogConfirmClickEvent();
                        List<Integer> convTypes = new ArrayList<>(1);
                        // account conversations
                        convTypes.add(3);
                        IM.getInstance().fetchSpecificConvList(convTypes, new CallBackListener<List<ConvBean>>() {

                            @Override
                            public void onResponse(List<ConvBean> convBeanList) {
                                // Every conversation returned by the fetch is marked read in a
                                // single batch request.
                                IM.getInstance().batchMarkRead(convBeanList, new CallBackListener<BaseResponseInfo>() {
                                    @Override
                                    public void onResponse(BaseResponseInfo baseResponseInfo) {
                                        // A server error is shown only when errno is non-zero and
                                        // error text came back; a non-zero errno with empty text
                                        // shows nothing.
                                        if(baseResponseInfo.errno != 0 && !TextUtils.isEmpty(baseResponseInfo.error)){
                                            ToastUtil.toast(dialogContext, baseResponseInfo.error);
                                        }
                                    }

                                    @Override
                                    public void onError(IMException e) {
                                        // SDK or transport failures get a generic failure message
                                        // instead of the server text.
                                        ToastUtil.toast(dialogContext, dialogContext.getString(R.string.clear_all_notify_conv_failed));
                                    }
                                });
                            }

                            @Override
                            public void onError(IMException e) {
                                // A failed fetch stops the chain before any mark-read call, and
                                // the exception message is also logged.
                                ToastUtil.toast(dialogContext, dialogContext.getString(R.string.clear_all_notify_conv_failed));
                                Logg.e("ChatConvListDependencyImpl", "fetchSpecificConvList exception = " + e.getMessage());
                            }
                        });
                    }
                }).setNegativeButton(dialogContext.getString(com.cydetec.sdk.chatui.R.string.chatui_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)){
                            return;
                        }
                        dialog.dismiss();
                    }
                });
        // The dialog can be closed by cancelling, such as pressing Back, without either button's
        // handler running.
        dialog.setCancelable(true);
        dialog.show();
    }
}
