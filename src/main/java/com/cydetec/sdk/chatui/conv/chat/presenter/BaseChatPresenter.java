/*
 * Runs a chat screen's presenter: the constructor registers with EventBus and asks the receiver
 * for the first page of messages. When that load finishes, the receiver callback scrolls to a
 * searched message, passes the init data to sendToCurrentConv and then loads the saved draft.
 * updateConversationDraftStatus later compares the input box with that draft to save or delete it
 * and posts a DraftUpdateEvent. Main-thread EventBus handlers send, resend and withdraw messages,
 * finish second-confirmation sends and handle group invitation cards. Every IM request is added to
 * mCompositeSubscription, and releaseResources cancels them and unregisters from EventBus.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.LifecycleCallbackListener;
import com.cydetec.sdk.chatui.conv.chat.event.GroupInvitationClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.event.DraftUpdateEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天页面Presenter
 */
public abstract class BaseChatPresenter extends BasePresenter {

    // 指第一次进入对话时获取的消息条数
    public static final int DEFAULT_FETCH_MESSAGE_COUNT = 100;
    // 指左侧未读消息个数的额外富裕缓存的消息个数
    public static final int FETCH_MESSAGE_ADDED_COUNT = 20;
    /**
     * Log tag shared by every Logg call in this class.
     */
    private static final String TAG = "BaseChatPresenter";
    /**
     * Holds the subscription returned by each IM request made here, so releaseResources can cancel
     * any that are still pending.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();

    public BaseChatPresenter(ConvBean convBean,
                             @NonNull MyInfoBean myInfoBean,
                             ChatConvCreator chatConvCreator,
                             IChatContract.IView view,
                             ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfoBean, chatConvCreator, view, initData);
        Objects.requireNonNull(myInfoBean, "myInfoBean == null, 请检查调用");
        Objects.requireNonNull(convBean, "convBean == null, 请检查调用");
        EventBus.getDefault().register(this);

        // 展示聊天窗口，加载相应的聊天信息
        fetchMessageList(convBean);
    }

    /**
     * Always refreshes the input layout with false and null; subclasses may override this.
     */
    @Override
    protected void refreshInputLayout() {
        mChatView.refreshInputLayout(false, null);
    }

    @Override
    protected IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView view) {
        // Subclasses can override this to supply a different sender for the same conversation.
        return new ChatMsgSender(view, convBean, myInfoBean);
    }

    /**
     * Final so that every receiver gets the fetch callback below; subclasses change the receiver
     * type through createChatMsgReceiver instead.
     */
    @Override
    protected final IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean,
                                                           IChatContract.IView view) {
        ChatMsgReceiver chatMsgReceiver = createChatMsgReceiver(convBean, myInfoBean, view);
        chatMsgReceiver.setFetchMsgResultCallback(new ChatMsgReceiver.FetchMsgResultCallback() {
            @Override
            public void onSuccess(List<Msg> messageList) {
                // A non-zero mMsgId marks an entry from a chat search. The list is scanned from
                // its end, so the last matching message wins, and indexOf gives the position
                // passed to scrollToPosition, e.g. a match at index 42 of 100 scrolls to 42.
                if (mInitData != null && mInitData.mMsgId != 0 && CollectionUtil.isNotEmpty(messageList)) {
                    for (ListIterator<Msg> iterator = messageList.listIterator(messageList.size());
                         iterator.hasPrevious(); ) {
                        Msg msg = iterator.previous();
                        if (mInitData.mMsgId == msg.getMsgId()) {
                            mChatView.scrollToPosition(messageList.indexOf(msg));
                            break;
                        }
                    }
                }
                // Runs even when no search target is set. The draft is requested only after the
                // message request ends, on success here or on error below.
                sendToCurrentConv(mInitData);
                fetchDraft(); // 获取完后才去拉草稿
            }

            @Override
            public void onError(IMException e) {
                fetchDraft(); // 加载出错时仍拉取草稿
            }
        });
        return chatMsgReceiver;
    }

    /**
     * Override point for subclasses that need their own ChatMsgReceiver; the fetch callback is
     * still attached by createReceiver.
     */
    protected ChatMsgReceiver createChatMsgReceiver(ConvBean convBean, MyInfoBean myInfoBean,
                                                    IChatContract.IView view) {
        return new ChatMsgReceiver(view, convBean, myInfoBean);
    }

    /**
     * Subclasses overriding this must call super. The base is released first, then EventBus is
     * unregistered so no more events arrive, and then pending IM requests are cancelled.
     */
    @Override
    @CallSuper
    public void releaseResources() {
        super.releaseResources();
        EventBus.getDefault().unregister(this);
        // Skips unsubscribe when nothing was ever added.
        if (mCompositeSubscription.hasSubscriptions()) mCompositeSubscription.unsubscribe();
    }

    /**
     * Outside debug builds a menu click is ignored without any feedback; the same holds for
     * sub-menu clicks below.
     */
    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo accountMenuButtonInfo) {
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo accountMenuSubButtonInfo) {
        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            ToastUtil.toast(mChatView.getActivity(), "非公众号聊天，无法点击菜单");
        }
    }

    @Override
    public void onPtrRefreshBegin(List<Msg> msgList) {
        // The send time of the first, oldest shown message is the cursor for loading older
        // history, e.g. 1000 calls getMoreMessage(1000). With no messages, Long.MAX_VALUE puts no
        // upper bound on the time.
        long msgTime = CollectionUtil.isNotEmpty(msgList) ? msgList.get(0).getSendTime() : Long.MAX_VALUE;
        mChatReceiver.getMoreMessage(msgTime);
    }

    /**
     * 初始化历史消息数据
     *
     * @param convBean 对话信息
     */
    private void fetchMessageList(ConvBean convBean) {
        // For a search entry the page size is -1; otherwise it is max(100, (unread + 20) * 2).
        // With 10 unread that is max(100, 60) = 100, and with 60 unread it is max(100, 160) = 160.
        boolean isForChatSearchResult = mInitData != null && mInitData.mMsgId != 0;
        int pageSize;
        // Without a conversation, no messages are requested and the init data goes straight to
        // sendToCurrentConv.
        if (convBean == null) {
            sendToCurrentConv(mInitData);
            return;
        } else {
            pageSize = isForChatSearchResult ? -1 : Math.max(DEFAULT_FETCH_MESSAGE_COUNT,
                    (convBean.unReadCount + FETCH_MESSAGE_ADDED_COUNT) * 2);
        }

        mChatReceiver.fetchMessageList(convBean, pageSize);
    }

    /**
     * 进入聊天界面加载草稿内容
     */
    private void fetchDraft() {
        // The response is stored even when it is null, because updateConversationDraftStatus later
        // treats mConvBean.draftBean as the saved baseline. A failed fetch is only logged and
        // leaves the previous draftBean in place.
        mCompositeSubscription.add(IM.getInstance().fetchDraftByConvId(mConvBean.convId, new CallBackListener<DraftBean>() {
            @Override
            public void onResponse(DraftBean response) {
                mConvBean.draftBean = response;
                if (response != null)
                    restoreDraftContent(response);
            }

            @Override
            public void onError(IMException imException) {
                Logg.e(TAG, "fetchDraft error", imException);
            }
        }));
    }

    /**
     * 恢复草稿
     */
    protected void restoreDraftContent(DraftBean draftBean) {
        String text = draftBean.getContent();
        // Only drafts of type -1 with non-empty text are restored, the same type generateDraftBean
        // writes. The input view is also switched to the keyboard input panel.
        if (draftBean.getMsgType() == -1 && !TextUtils.isEmpty(text)) {
            mChatView.setInputContent(text);
            mChatView.changeBottomView(ChatFragment.BOTTOM_VIEW_INPUT);
            Logg.d(TAG, "restored draft, text: " + text);
        }
    }

    /**
     * There are three outcomes. If the input is non-empty and differs from the saved draft, e.g.
     * "hey" against "hi", a new draft is saved and status is 3. If the input is empty and a draft
     * existed, the draft is deleted and status is 2. Otherwise, e.g. "hi" against "hi" or empty
     * against none, nothing changes and no event is posted.
     */
    @Override
    public final void updateConversationDraftStatus() {
        if (mConvBean != null) {
            String strInput = mChatView.getInputContent().toString();
            String strOriginal = mConvBean.draftBean != null ? mConvBean.draftBean.getContent() : "";
            // 1: 不变, 2: 删除, 3: 设置
            int status = 1;
            DraftBean draftBean = null;
            if (!TextUtils.isEmpty(strInput) && !strInput.equals(strOriginal)) {
                draftBean = generateDraftBean(strInput);
                mConvBean.draftBean = draftBean;
                // The request is passed no callback, so a failed save is not reported here,
                // although mConvBean.draftBean is already updated.
                mCompositeSubscription.add(IM.getInstance().insertOrUpdateDraft(draftBean, null));
                status = 3;
            } else if (TextUtils.isEmpty(strInput) && !TextUtils.isEmpty(strOriginal)) {
                mConvBean.draftBean = null;
                mCompositeSubscription.add(IM.getInstance().deleteDraftByConvId(mConvBean.convId, null));
                status = 2;
            } else {// 此时草稿不变，不发送事件
                status = 1;
            }
            if (status != 1) {
                // On deletion, the event carries a null draft along with status 2.
                EventBus.getDefault().post(new DraftUpdateEvent(status, draftBean));
            }
        }
    }

    /**
     * Type -1 marks a plain text draft; restoreDraftContent accepts only this type. The time is
     * taken at the moment of saving.
     */
    protected DraftBean generateDraftBean(String text) {
        DraftBean draftBean = new DraftBean();
        draftBean.setConvId(mConvBean.convId);
        draftBean.setContent(text);
        draftBean.setMsgType(-1);
        draftBean.setTime(System.currentTimeMillis());
        return draftBean;
    }

    /**
     * A null message is ignored. The progress bar shown here is hidden on both the success and the
     * error path.
     */
    protected void withdrawMessage(final Msg withDrawMsg) {
        if (withDrawMsg == null) {
            return;
        }
        mChatView.showProgressBar();
        mCompositeSubscription.add(IM.getInstance().withdrawMsg(withDrawMsg.getConvId(), withDrawMsg.getMsgId(), new
                LifecycleCallbackListener<BaseResponseInfo>(mChatView.getActivity()) {
                    @Override
                    public void onResponseImpl(BaseResponseInfo baseResponseInfo) {
                        mChatView.hideProgressBar();
                        //listview数据更新
                        List<Msg> adapterDatas = mChatView.getAdapterDatas();
                        // With no shown messages, nothing is removed and the list is not
                        // refreshed.
                        if (CollectionUtil.isEmpty(adapterDatas)) {
                            return;
                        }

                        // The search runs from the newest message backwards and removes only the
                        // first match, then the list is refreshed once.
                        for (ListIterator<Msg> iterator = adapterDatas.listIterator(adapterDatas.size()); iterator
                                .hasPrevious(); ) {
                            // 倒序查找被撤回的消息并移除
                            Msg msg = iterator.previous();
                            // Matching is done by MsgUtils.isSameMessage, which is given the
                            // current user's id as well as both messages.
                            if (MsgUtils.isSameMessage(mMyInfo.userId, msg, withDrawMsg)) {
                                iterator.remove();
                                break;
                            }
                        }
                        mChatView.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorImpl(IMException imException) {
                        mChatView.hideProgressBar();
                        ToastUtil.toast(mChatView.getActivity(), R.string.chatui_withdraw_failed);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendSecondConfirmMsg(SendSecondConfirmMsgEvent event) {
        // Does nothing unless the init data carries a transfer bean with a message body list; the
        // confirm card then stays in the list.
        if (mInitData == null || mInitData.mTransferMsgBean == null || mInitData.mTransferMsgBean.msgBodyList == null)
            return;
        // 二次确认点击事件埋点
        String convId = null;
        String port = null;
        String issue = null;
        // Analytics fields default to null when they are missing: port comes from the "port" entry
        // of the source map.
        if (mInitData.mSrcMap != null) {
            port = mInitData.mSrcMap.get("port");
        }
        if (mInitData.mTransferMsgBean.msgBodyList.size() > 0) {
            for (MsgBodyTransferBean.MsgBody msgBody : mInitData.mTransferMsgBean.msgBodyList) {
                // The first body of type -1 supplies the issue from its first content string. The
                // loop stops at that body even if its content list is empty, leaving issue null.
                if (msgBody.msgType == -1) {
                    if (msgBody.msgContentList != null && msgBody.msgContentList.size() > 0) {
                        issue = msgBody.msgContentList.get(0);
                    }
                    break;
                }
            }
        }
        // The analytics event is sent only when the chat context has a conversation; its id is
        // sent as a string.
        if (mChatContext != null && mChatContext.getConvBean() != null) {
            convId = String.valueOf(mChatContext.getConvBean().convId);
            Logg.d(TAG, "convid = " + convId + ";port = " + port + ";issue = " + issue);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSecondConfirmFakeMsgCardSendBtnClickEvent(convId,
                    port, issue);
        }
        // The confirmation card from the event is removed from the shown list. mIsNeedConfirm is
        // then cleared before mInitData is passed to sendToCurrentConv again.
        mChatView.getAdapterDatas().remove(event.mMsg);
        mChatView.notifyDataSetChanged();
        mInitData.mIsNeedConfirm = false; // 先将是否需要二次确认的标志位恢复初始值
        // 更新页面
        sendToCurrentConv(mInitData);
    }

    /**
     * 发送电话回拨卡片消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAskPhoneCardMessage(SendMsgEvent event) {
        // Forwards the type, content and attributes without any result callback.
        mChatSender.sendMessage(event.mMsgType, event.mMsgContent, event.mMsgAttrBean);
    }

    /**
     * 发语音消息事件
     *
     * @param event 发送语音消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAudioMessage(SendAudioMsgEvent event) {
        // The start time lets the response handler measure how long sending took.
        final long start = System.currentTimeMillis();
        mChatSender.sendMessage(event.mMsgType, event.mMsgContent, event.mFilePath, event.mMsgAttrBean, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg response) {
                Logg.i(TAG, "send success:" + (response != null ? response.getMsgContent() : null));
                if (null != response) {
                    // Elapsed milliseconds from the handler start to the response, cast to int for
                    // the analytics call.
                    int duration = (int) (System.currentTimeMillis() - start);
                    String msgContent = response.getMsgContent();
                    // An empty content string, or content that does not parse as an AudioMsgBean,
                    // is reported as an upload failure. A parsed bean reports its url, its size
                    // cast to int and the duration.
                    if (TextUtils.isEmpty(msgContent)) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, "upload_failed");
                    } else {
                        AudioMsgBean audioMsgBean = JsonTools.fromJson(msgContent, AudioMsgBean.class);
                        if (audioMsgBean == null) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, "upload_failed");
                        } else {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onTransmitVoiceTimeConsumingEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, audioMsgBean.url, (int) audioMsgBean.size, duration, "upload");
                        }
                    }

                } else {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, "upload_failed");
                }
            }

            @Override
            public void onError(IMException imException) {
                Logg.i(TAG, "onError:" + imException);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean().convType, mChatContext.getConvBean().convId, "upload_failed");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTextToCurrentConvEvent(SendTextToCurrentConvEvent event) {
        // The message is carried in the im_msg_data query parameter of the event URL. If that
        // parameter is missing, or Uri.decode throws, the event is dropped after logging.
        Uri uri = Uri.parse(event.url);
        String data = uri.getQueryParameter("im_msg_data");
        if (data == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent data null");
            return;
        }
        try {
            data = Uri.decode(data);
        } catch (Exception e) {
            Logg.e(TAG, "onSendTextToCurrentConvEvent decode data error : ", e);
            return;
        }

        // The data must parse as JSON into a MsgKernelElement; if it does not, nothing is sent.
        MsgKernelElement item = JsonTools.fromJson(data, MsgKernelElement.class);
        if (item == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent item null");
            return;
        }
        MsgAttrBean msgAttr = null;
        // msg_attr is a JSON string nested in the element and is parsed on its own. If it is empty
        // or does not parse, the message is sent with null attributes.
        if (!TextUtils.isEmpty(item.msg_attr)) {
            msgAttr = JsonTools.fromJson(item.msg_attr, MsgAttrBean.class);
            if (msgAttr != null) {
                // 强制替换业务字段
                msgAttr.isBizForcibleReplace = new Object();
            }
        }
        mChatSender.sendMessage(item.msg_type, item.msg_payload, msgAttr);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(ResendMsgEvent event) {
        // The message from the event is handed to the sender unchanged.
        mChatSender.resendMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawMsgEvent event) {
        withdrawMessage(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInvitationClick(GroupInvitationClickEvent event) {
        // A null event or bean is ignored before any progress bar is shown.
        if (event == null || event.bean == null) {
            return;
        }
        mChatView.showProgressBar();
        final GroupInvitationCardMsgBean bean = event.bean;
        // The invited group's details are fetched so its member list can be checked against the
        // current user's id.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(bean.convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean convBean) {
                mChatView.hideProgressBar();
                boolean isMember = false;
                if (convBean != null && CollectionUtil.isNotEmpty(convBean.members)) {
                    for (ShortUserInfo info : convBean.members) {
                        if (TextUtils.equals(info.ucid, mMyInfo.userId)) {
                            isMember = true;
                            break;
                        }
                    }
                }
                // A member opens the group directly. A non-member, or a failed lookup below, gets
                // the confirmation dialog instead.
                if (isMember) {
                    mChatConvCreator.fetchConversationDetail(convBean.convId);
                } else {
                    showJoinInGroupConfirmDialog(bean);
                }
            }

            @Override
            public void onError(IMException imException) {
                mChatView.hideProgressBar();
                showJoinInGroupConfirmDialog(bean);
            }
        }));
    }

    /**
     * Confirming dismisses the dialog and starts the join request; cancelling only dismisses it.
     */
    private void showJoinInGroupConfirmDialog(final GroupInvitationCardMsgBean bean) {
        MyAlertDialog builder = new MyAlertDialog(mChatView.getActivity());
        builder.setMessage(R.string.chatui_group_invitation_confirm_msg);
        builder.setPositiveButton(R.string.chatui_group_detail_ok_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // When the analytics bridge returns 1, the click is consumed: the dialog stays
                // open and nothing is joined.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                dialog.dismiss();
                joinInGroup(bean);
            }
        });
        builder.setNegativeButton(R.string.chatui_group_detail_cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) return;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void joinInGroup(GroupInvitationCardMsgBean bean) {
        mChatView.showProgressBar();
        // The join request sends the group id, the sharer's ucid, the timestamp and the signature
        // taken from the invitation card.
        mCompositeSubscription.add(IM.getInstance().joinGroupConvByInvitationCard(bean.convId, bean.shareUcid,
                bean.ts, bean.sign, new CallBackListener<BaseResponse<ConvInfoResult>>() {
                    @Override
                    public void onResponse(BaseResponse<ConvInfoResult> response) {
                        mChatView.hideProgressBar();
                        // A response without data or conv_info is treated as a failed join.
                        // Otherwise the conversation id from the response is opened.
                        if (response == null || response.data == null || response.data.conv_info == null) {
                            String fail = mChatView.getActivity().getString(R.string.chatui_group_invitation_join_failed);
                            ToastUtil.toast(mChatView.getActivity(), fail);
                        } else {
                            mChatConvCreator.fetchConversationDetail(response.data.conv_info.conv_id);
                        }
                    }

                    @Override
                    public void onError(IMException imException) {
                        mChatView.hideProgressBar();
                        // The same failure text is shown to the user and logged with the
                        // exception.
                        String fail = mChatView.getActivity().getString(R.string.chatui_group_invitation_join_failed);
                        ToastUtil.toast(mChatView.getActivity(), fail);
                        Logg.w(TAG, fail, imException);
                    }
                }));
    }
}
