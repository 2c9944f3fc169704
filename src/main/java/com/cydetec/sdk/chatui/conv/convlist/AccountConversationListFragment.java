/*
 * Lists account conversations of type 3 inside the base list fragment and opens them through the
 * conversation list dependency. The view from the base class gets its clear-all button shown, and
 * that button asks the dependency for a confirm dialog. Clicking a conversation builds a
 * ConvListAccountBean from the peer and hands it on.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 通知：官方号的会话，点击打开官方号的页面；“全部已读”先确认再清除全部通知的未读
 */
public class AccountConversationListFragment extends BaseConversationListFragment {

    @Override
    protected List<Integer> getConvTypes() {
        return Collections.singletonList(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View clearAll = ViewHelper.findView(view, R.id.chatui_conv_list_clear_all);
        clearAll.setVisibility(View.VISIBLE);
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge ends the click here, before the dialog
                // is shown.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                ChatUiSdk.getChatConvListDependency().showClearNotifyConfirmDiaog(getActivity());
            }
        });
        return view;
    }

    @Override
    protected void onConvClicked(ConvBean conv, View view) {
        // Delegates to the static openConv, with the hosting activity as the context.
        openConv(getActivity(), conv, view);
    }

    /**
     * 打开官方号会话的页面，官方号为会话中的对方
     */
    public static void openConv(Context context, ConvBean conv, View view) {
        // With no peer info the account id stays null, and the bean is still passed on with the
        // conversation id.
        ShortUserInfo account = ConvUiHelper.getPeerInfo(conv);
        ConvListAccountBean accountBean = new ConvListAccountBean();
        accountBean.mAccountBean = new AccountInfo();
        accountBean.mAccountBean.accountId = account == null ? null : account.ucid;
        accountBean.mConvId = conv.convId;
        ChatUiSdk.getChatConvListDependency().onOfficialAccountItemClicked(context, accountBean, view);
    }
}
