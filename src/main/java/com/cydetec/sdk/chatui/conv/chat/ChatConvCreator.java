/*
 * Turns parsed launch arguments into a running chat by resolving or creating a conversation
 * through IM, choosing the matching presenter, and reporting conversation enter and quit to IM and
 * a listener. ChatArgumentAnalyser calls back into one of the handle methods. Three of them
 * install a placeholder presenter first, and the IM callbacks later reach onConversationInfoSet,
 * which builds the real presenter from mInitData and then clears it. mInitData and mSrcMap are
 * state shared between argument handling and those later callbacks. Pending IM requests are held
 * in mCompositeSubscription until releaseResources unsubscribes them.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.router2.Router;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.presenter.AccountChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.CommonChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.EmptyPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.GroupChatPresenter;
import com.cydetec.sdk.chatui.conv.chat.presenter.IChatContract;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatConvCreator {
    private static final String TAG = "ChatConvCreator";
    /**
     * Collects the subscriptions returned by IM calls so that releaseResources can cancel requests
     * still in flight.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private ChatPresenterCreatorCallback mCreatorCallback;
    private IChatContract.IView mChatView;
    private IChatContract.IPresenter mChatPresenter;
    private String mBackScheme;
    protected ConvBean mConvBean;
    private Map<String, String> mSrcMap;
    /**
     * Holds the launch data until a presenter consumes it. It is set to null afterwards so a later
     * conversation load does not reuse it.
     */
    private ChatArgumentAnalyser.ChatInitData mInitData = null;
    private final ChatContext mChatContext;
    private final ChatArgumentAnalyser mChatArgumentAnalyser;

    protected ConversationChangedListener mConversationChangedListener;

    /**
     * Callback for createConv. The response wraps the ConvBean in its data field, and a missing
     * data field shows a toast instead of opening the chat.
     */
    private final CallBackListener<ConvCreateBean> mGetConvDetailCallback = new CallBackListener<ConvCreateBean>() {

        @Override
        public void onResponse(ConvCreateBean response) {
            mChatView.hideProgressBar();
            Logg.i(TAG, "getConvDetail.onResponse: " + response);
            if (response != null && response.data != null) {
                onConversationInfoSet(response.data);
            } else {
                ToastUtil.toast(mChatView.getActivity(), R.string.chatui_chat_did_not_get_conv_detail);
            }
        }

        @Override
        public void onError(IMException e) {
            mChatView.hideProgressBar();
            String msg = mChatView.getActivity().getString(R.string.chatui_chat_fail_to_get_conv_detail);
            ToastUtil.toast(mChatView.getActivity(), msg);
            Logg.w(TAG, msg, e);
        }
    };

    /**
     * Callback for fetchConvDetail, which returns the ConvBean directly. Both success and error
     * hide the progress bar first.
     */
    private final CallBackListener<ConvBean> mFetchConvDetailListener = new CallBackListener<ConvBean>() {
        @Override
        public void onResponse(ConvBean response) {
            mChatView.hideProgressBar();
            if (response != null) {
                onConversationInfoSet(response);
            } else {
                String msg = mChatView.getActivity().getString(R.string.chatui_chat_did_not_get_conv_detail);
                ToastUtil.toast(mChatView.getActivity(), msg);
            }
        }

        @Override
        public void onError(IMException e) {
            mChatView.hideProgressBar();
            String msg = mChatView.getActivity().getString(R.string.chatui_chat_fail_to_get_conv_detail);
            ToastUtil.toast(mChatView.getActivity(), msg);
            Logg.w(TAG, msg, e);
        }
    };

    /**
     * The analyser receives this instance so that it can route the parsed arguments back into the
     * handle methods.
     */
    ChatConvCreator(IChatContract.IView chatView, @NonNull IChatMsgOperationDependency dependency) {
        mChatView = chatView;
        mChatContext = new ChatContext(dependency);
        mChatArgumentAnalyser = new ChatArgumentAnalyser(this);
    }

    public void fetchConversationDetail(long convId) {
        mChatView.showProgressBar();
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId, mFetchConvDetailListener));
    }


    /**
     * Uses conversation type 1 by default.
     */
    public void createConversation(String userId) {
        doCreateConversation(userId, 1);
    }

    public void createConversation(String userId, int convType) {
        doCreateConversation(userId, convType);
    }

    /**
     * Only types 3 and 1 are ever requested. Type 3 is used when 3 was asked for or the user is an
     * official account, and type 1 otherwise. For example, convType 2 for an ordinary user creates
     * a type 1 conversation.
     */
    private void doCreateConversation(String userId, int convType) {
        List<String> userids = new ArrayList<>(1);
        userids.add(userId);
        mChatView.showProgressBar();

        Logg.d(TAG, "convType = " + convType);

        // 指定为公众号类型或对方是公众号时创建公众号会话，否则创建普通会话
        if (convType == 3 || OfficialAccountConfigManager.getInstance().isOfficialAccount(userId)) {
            Logg.d(TAG, "create CONV_OFFICIAL_ACCOUNT");
            mCompositeSubscription.add(IM.getInstance().createConv(userids, 3, mGetConvDetailCallback));

        } else {
            Logg.d(TAG, "create CONV_COMMON");
            mCompositeSubscription.add(IM.getInstance().createConv(userids, 1, mGetConvDetailCallback));
        }
    }


    /**
     * 释放资源的方法
     */
    public void releaseResources() {
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * A presenter returned by the creator callback takes precedence. When it returns null, the
     * conversation type picks a built-in presenter. Any type other than 1, 2, 3 or 4 throws.
     */
    @NonNull
    private IChatContract.IPresenter createChatPresenter(IChatContract.IPresenter chatPresenter, ConvBean convBean,
                                                         MyInfoBean userInfo,
                                                         ChatConvCreator chatConvCreator, IChatContract.IView chatView,
                                                         ChatArgumentAnalyser.ChatInitData deepLinkBean) {
        if (mCreatorCallback != null) {
            chatPresenter = mCreatorCallback.createPresenter(chatPresenter, convBean, userInfo, chatConvCreator, chatView, deepLinkBean);
            if (chatPresenter != null) {
                return chatPresenter;
            }
        }
        switch (convBean.convType) {
            case 1:
                chatPresenter = new CommonChatPresenter(convBean, userInfo, chatConvCreator, chatView, deepLinkBean);
                break;
            case 2:
                chatPresenter = new GroupChatPresenter(convBean, userInfo, chatConvCreator, chatView, deepLinkBean);
                break;
            //类型3和4都按公众号会话处理
            case 3:
            case 4:
                chatPresenter = new AccountChatPresenter(convBean, userInfo, chatConvCreator, chatView, deepLinkBean,
                        mChatContext.getChatMsgOperationDependency());
                break;
            default:
                throw new IllegalArgumentException("Please add Presenter for new convType!");
        }
        return chatPresenter;
    }

    /**
     * mConvBean is stored and the enter is reported before the presenter is built. The previous
     * presenter is released only when a different one replaced it. Without user info, the view
     * gets a null presenter.
     */
    private void onConversationInfoSet(@NonNull ConvBean convBean) {
        mConvBean = convBean;
        onConversationEnter(convBean);
        MyInfoBean userInfo = ChatUiSdk.getMyInfo();

        if (convBean != null && userInfo != null) {
            IChatContract.IPresenter last = mChatPresenter;
            mChatPresenter = createChatPresenter(mChatPresenter, convBean, userInfo, this, mChatView, mInitData);
            if (last != null && last != mChatPresenter) {
                last.releaseResources();
            }
        } else {
            mChatView.setPresenter(null);
        }
        // Clearing the launch data here stops a later load from applying the same preset text or
        // messages again.
        mInitData = null;
    }

    public void resetConversation(@NonNull Bundle arguments) {
        handleArguments(arguments);
    }

    void handleArguments(Bundle args) {
        mChatArgumentAnalyser.handleArguments(args);
    }

    public ChatContext getChatContext() {
        return mChatContext;
    }

    /**
     * With no presenter yet, initData stays in mInitData and is applied by the next
     * onConversationInfoSet. Otherwise the current presenter receives it at once and mInitData is
     * cleared.
     */
    public void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData initData) {
        mInitData = initData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        if (mChatPresenter != null) {
            mChatPresenter.sendToCurrentConv(initData);
            mInitData = null;
        }
    }

    public void handleHasConvId(long convId, ChatArgumentAnalyser.ChatInitData initData) {
        NotificationManager notificationManager = (NotificationManager) mChatView.getActivity().getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Cancels the notification posted with this conversation id as its tag and 1 as its id.
        notificationManager.cancel(String.valueOf(convId), 1);
        mInitData = initData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        // A placeholder presenter is installed before the fetch starts, so the view has a
        // presenter while loading.
        createPreCreatePresenter(initData);
        fetchConversationDetail(convId);
        Logg.i(TAG, "handleIntent: convId: " + convId);
    }

    public void handleHasUserId(String userId, int convType, ChatArgumentAnalyser.ChatInitData initData) {
        mInitData = initData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        createPreCreatePresenter(initData);
        createConversation(userId, convType);
    }

    public void createChatWithoutConv(ChatArgumentAnalyser.ChatInitData initData) {
        mInitData = initData;
        if (mInitData != null) {
            mSrcMap = mInitData.mSrcMap;
        }
        createPreCreatePresenter(initData);
        mInitData = null;
    }

    /**
     * When no current-user info exists, this shows the wrong-parameter toast, finishes the
     * activity and leaves the presenter unchanged.
     */
    private void createPreCreatePresenter(ChatArgumentAnalyser.ChatInitData initData) {
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        if (myInfoBean == null) {
            wrongParameter();
            mChatView.getActivity().finish();
            return;
        }
        IChatContract.IPresenter pre = mChatPresenter;
        // A presenter from the callback is used when it returns one. Otherwise an EmptyPresenter
        // with no conversation is used. The old presenter is released when it was replaced.
        if (mCreatorCallback != null) {
            mChatPresenter = mCreatorCallback.createPreCreatePresenter(myInfoBean, this, mChatView, initData);
        }
        if (mChatPresenter == null) {
            mChatPresenter = new EmptyPresenter(null, myInfoBean, this, mChatView, initData);
        }
        if (pre != null && pre != mChatPresenter) {
            pre.releaseResources();
        }
    }

    public void wrongParameter() {
        String wrongArgument = mChatView.getActivity().getString(R.string.chatui_chat_parameter_incorrect);
        ToastUtil.toast(mChatView.getActivity(), wrongArgument);
        Logg.w(TAG, "handleIntent: wrong argument");
    }

    public void redirect(long convId, String url) {
        SchemeUtil.handUrlSchemeClick(mChatView.getActivity(), convId, url);
    }

    public void setBackScheme(String backScheme) {
        mBackScheme = backScheme;
    }

    public void setConversationChangedListener(ConversationChangedListener conversationChangedListener) {
        mConversationChangedListener = conversationChangedListener;
    }

    /**
     * Only types 1 and 3 are reported to IM. The source map is sent as MsgAttrBean JSON, or null
     * when there is no map. The listener is notified for every type.
     */
    private void onConversationEnter(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (convBean.convType == 3
                || convBean.convType == 1) {
            String srcMsgAttrJson = mSrcMap != null ? JsonTools.toJson(new MsgAttrBean(mSrcMap)) : null;
            IM.getInstance().enterConv(convBean.convId, srcMsgAttrJson, null);
        }
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationEnter(convBean);
        }
    }

    /**
     * Only types 1 and 3 are reported as left to IM. The back scheme, if one is set, is routed
     * after the listener is notified.
     */
    private void onConversationQuit(ConvBean convBean) {
        if (convBean == null) {
            return;
        }
        if (convBean.convType == 3
                || convBean.convType == 1) {
            IM.getInstance().leaveConv(convBean.convId, null);
        }
        if (mConversationChangedListener != null) {
            mConversationChangedListener.onConversationQuit(convBean);
        }
        if (!TextUtils.isEmpty(mBackScheme)) {
            Router.create(mBackScheme).call();
        }
    }

    /**
     * Does nothing until a conversation has been loaded, because onConversationEnter returns on a
     * null bean.
     */
    @CallSuper
    public void callConversationEnter() {
        onConversationEnter(mConvBean);
    }

    @CallSuper
    public void callConversationQuit() {
        onConversationQuit(mConvBean);
    }

    public void setCreatorCallback(ChatPresenterCreatorCallback creatorCallback) {
        mCreatorCallback = creatorCallback;
    }

    public Map<String, String> getSrcMap() {
        return mSrcMap;
    }

    /**
     * A null return from either method makes the creator fall back to its built-in presenters.
     */
    public interface ChatPresenterCreatorCallback {
        IChatContract.IPresenter createPreCreatePresenter(MyInfoBean currentUserInfo, ChatConvCreator chatConvCreator,
                                                          IChatContract.IView chatView,
                                                          ChatArgumentAnalyser.ChatInitData deepLinkBean);

        IChatContract.IPresenter createPresenter(IChatContract.IPresenter chatPresenter, ConvBean convBean, MyInfoBean userInfo,
                                                 ChatConvCreator chatConvCreator, IChatContract.IView chatView,
                                                 ChatArgumentAnalyser.ChatInitData deepLinkBean);
    }

}
