/*
 * Keeps a chat screen's message list in step with the IM layer: it loads a conversation's history,
 * pages in older messages, and applies each message update pushed through the registered IM
 * listener to the view's adapter data. Loaded and merged lists are adjusted before display: status
 * 1 messages older than an hour go to status 4, own status 2 messages older than a status 5 one go
 * to status 5, and a read marker may be inserted for the fast-read button. Every IM request is
 * added to one composite subscription, which unregisterMsgListener cancels along with the listener
 * registration. handleChatMsgList and handleUpdatedMsg are empty hooks for subclasses and run
 * before the view is notified.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateChatInputAudioPolicyEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ReadedMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;

public class ChatMsgReceiver implements IChatContract.IReceiver {

    private static final String TAG = "ChatMsgReceiver";

    /**
     * The number of messages that must follow the last read one before a read marker is inserted;
     * the fast-read entry also subtracts it from the list size.
     */
    public final static int MIN_SIZE_OF_UNREAD_MSGS = 20;
    /**
     * One hour in milliseconds (3,600,000), compared against a message's send time.
     */
    public static final int ONE_HOUR = 60 * 60 * 1000;
    /**
     * Page size that getMoreMessage requests on each pull-to-refresh.
     */
    private static final int PULL_REFRESH_MSG_COUNT = 100;
    /**
     * Collects every IM request made here, so unregisterMsgListener can cancel them all at once.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    protected ConvBean mConvBean;
    protected MyInfoBean mMyInfo;
    private IChatContract.IView mChatView;
    /**
     * Optional; every use is null-checked, so fetches work without it.
     */
    private FetchMsgResultCallback mFetchMsgResultCallback;

    public ChatMsgReceiver(IChatContract.IView chatView, ConvBean convBean, MyInfoBean myInfoBean) {
        mConvBean = convBean;
        mChatView = chatView;
        mMyInfo = myInfoBean;
    }

    @Override
    public long getConvId() {
        // Returns 0 when no conversation was given.
        return mConvBean != null ? mConvBean.convId : 0;
    }

    @Override
    public void onMsgUpdated(Msg msg) {
        Logg.i(TAG, "onMsgUpdate: " + MsgContentUtils.getDebugString(msg));
        // Every comparison below needs both the message and the current user's id.
        if (msg == null || mMyInfo == null) {
            return;
        }

        // A type -3 message from the other side posts UpdateChatInputAudioPolicyEvent; the current
        // user's own type -3 messages do not.
        if (msg.getMsgType() == -3 && ChatUiSdk.getMyInfo() != null && !TextUtils.equals(msg.getMsgFrom(), ChatUiSdk.getMyInfo().userId)) {
            // message sent by the other user
            EventBus.getDefault().post(new UpdateChatInputAudioPolicyEvent());
        }

        mChatView.hideAccountMenuClickLoading();
        // clean message and redraw view
        boolean hasFound = false;
        final List<Msg> adapterDatas = mChatView.getAdapterDatas();
        // Walks from newest to oldest and replaces the matched entry in place. For another user's
        // message the walk stops at the first smaller id: with ids 10, 11, 12 listed, an update
        // for 13 stops at 12 and is appended, while an update for 11 passes 12 and replaces 11.
        // Own messages have no id cutoff, so the walk can reach the list start.
        ListIterator<Msg> listIterator = adapterDatas.listIterator(adapterDatas.size());
        while (listIterator.hasPrevious()) {
            Msg msgTmp = listIterator.previous();
            // The branch tests the updated message's sender, not msgTmp's. After the match, each
            // visible earlier entry at status 2 becomes 5 with the update's read time, unless the
            // update is type 126, and the walk stops at the first visible status 5 entry. Example:
            // own ids 10 (5), 11 (2), 12 (2) and an update setting 12 to 5 replace 12, set 11 to
            // 5, then stop at 10.
            if (TextUtils.equals(msg.getMsgFrom(), mMyInfo.userId)) {
                if (hasFound && msgTmp.getHidden() == 0) {
                    if (msgTmp.getStatus() == 5) {
                        break;
                    }
                    if ((msgTmp.getStatus() == 2) && msg.getMsgType() != 126) {
                        // all have read
                        msgTmp.setStatus(5);
                        msgTmp.setMarkReadedTime(msg.getMarkReadedTime());
                    }
                }
            } else if (msgTmp.getMsgId() < msg.getMsgId()) {
                if (!hasFound) {
                    // oops ,cant get all the msgList
                    break;
                }
            }
            // hit msg
            if (MsgUtils.isSameMessage(mMyInfo.userId, msgTmp, msg)) {
                hasFound = true;
                listIterator.set(msg);// replace old msg
                Logg.i(TAG, "hasFound");
                if (!(TextUtils.equals(msg.getMsgFrom(), mMyInfo.userId) && msg.getHidden() == 0 && msg.getStatus() == 5)) {
                    break;
                }
                // keep walking back to mark earlier messages as read
            }
        }

        // An unmatched message is appended, and the list is scrolled to it further down.
        if (!hasFound) {
            adapterDatas.add(msg);
            if (TextUtils.equals(msg.getMsgFrom(), mMyInfo.userId) && msg.getHidden() == 0 && msg.getStatus() == 5) {
                // The walk above reached the list's start: walk our own earlier messages again from
                // the one before the appended message.
                listIterator = adapterDatas.listIterator(adapterDatas.size() - 1);
                for (; listIterator.hasPrevious(); ) {
                    Msg msgTmp = listIterator.previous();
                    if (TextUtils.equals(msgTmp.getMsgFrom(), mMyInfo.userId) && msgTmp.getHidden() == 0) {
                        if (msgTmp.getStatus() == 5) {
                            break;
                        }
                        if ((msgTmp.getStatus() == 2) && msg.getMsgType() != 126) {
                            // all have read
                            msgTmp.setStatus(5);
                            msgTmp.setMarkReadedTime(msg.getMarkReadedTime());
                        }
                    }
                }
            }
            Logg.e(TAG, "unexpected new msg: " + JsonTools.toJson(msg));
        }

        WithdrawMsgBean withdrawMsgBean = null;
        boolean hasWithdrawMsg = false;
        // A type 802 message carries a withdraw payload naming another message's id; when it
        // parses, that message is removed from the list.
        if (msg.getMsgType() == 802) {
            withdrawMsgBean = MsgContentUtils.getWithdrawMsgBean(msg);
            if (withdrawMsgBean != null) {
                hasWithdrawMsg = true;
            }
        }

        if (hasWithdrawMsg) {
            ListIterator<Msg> iterator = adapterDatas.listIterator(adapterDatas.size());
            // Assumes ids rise toward the list end: the walk stops at the first smaller id, so a
            // withdrawn message that isn't loaded leaves the list unchanged.
            while (hasWithdrawMsg && iterator.hasPrevious()) {

                Msg msgTmp = iterator.previous();

                if (msgTmp.getMsgId() == withdrawMsgBean.msg_id) {
                    // A playing audio message is stopped before its entry is removed.
                    if (AudioMsgHelper.sCurrentPlayMsg != null && msgTmp.getMsgId() == AudioMsgHelper.sCurrentPlayMsg.getMsgId()) {
                        AudioMsgHelper.stopPlay();
                    }
                    iterator.remove();
                    break;
                } else if (msgTmp.getMsgId() < withdrawMsgBean.msg_id) {
                    hasWithdrawMsg = false;
                    break;
                }
            }
        }

        // The hooks run after the list changes and before notifyDataSetChanged, so subclass edits
        // to adapterDatas appear in the same redraw.
        handleUpdatedMsg(!hasFound, msg);

        handleChatMsgList(adapterDatas);

        mChatView.notifyDataSetChanged();
        // Only appended messages scroll the list; in-place replacements keep the current position.
        if (!hasFound) {
            mChatView.scrollToEndOfList();
        }

        // Marks the conversation read whenever the update comes from someone other than the
        // current user.
        if (!mMyInfo.userId.equals(msg.getMsgFrom())) {
            mChatView.markRead();
        }
    }

    /**
     * Own messages still at status 1 are set to status 4 once their send time is more than
     * ONE_HOUR ago.
     */
    private void setOldSendingMsgsStatusToFailed(List<Msg> msgs) {
        if (CollectionUtil.isEmpty(msgs)) {
            return;
        }
        for (Msg msg : msgs) {
            if (msg.getStatus() == 1) {
                // Uses the local clock without the server time difference; a send time 90 minutes
                // ago gives 5,400,000 > 3,600,000, so the message becomes status 4.
                if (System.currentTimeMillis() - msg.getSendTime() > ONE_HOUR) {
                    msg.setStatus(4);
                }
            }
        }
    }

    /**
     * Walks newest to oldest over own visible messages: each status 5 message becomes the
     * reference, and every older status 2 message (not type 126) that follows a reference takes
     * status 5 and the reference's read time. Statuses [2, 2, 5, 2] end as [5, 5, 5, 2]. A
     * non-null hasReadedMsg seeds the reference before the walk starts.
     */
    private void setOldUnReadStateMsgsToReaded(List<Msg> msgs, Msg hasReadedMsg) {
        if (CollectionUtil.isEmpty(msgs)) {
            return;
        }
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg msg = msgs.get(i);
            if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom()) && msg.getHidden() == 0) {
                if (msg.getStatus() == 5) {
                    hasReadedMsg = msg;
                } else if ((hasReadedMsg != null && msg.getStatus() == 2) && msg.getMsgType() != 126) {
                    // all have read
                    msg.setStatus(5);
                    msg.setMarkReadedTime(hasReadedMsg.getMarkReadedTime());
                }
            }
        }
    }

    /**
     * Empty hook for subclasses, given the whole list after each load, merge or update, before the
     * view redraws.
     */
    protected void handleChatMsgList(List<Msg> msgList) {

    }

    /**
     * @param isNewMsg true if the message was not already in the adapter data
     * @param msg
     */
    protected void handleUpdatedMsg(boolean isNewMsg, Msg msg) {

    }

    /**
     * May insert a read marker into msgs, so it must run before msgs reaches the adapter; returns
     * null when nothing is unread. With readedMsgId 0, position stays 0. Otherwise it becomes the
     * index of the other side's message with that id, or -1 if that message isn't in the list.
     */
    @CallSuper
    protected List<FastReadPosition> handleFastReadPosition(@NonNull ConvBean convBean, @NonNull List<Msg> msgs) {
        if (convBean.unReadCount == 0) {
            return null;
        }
        int position = 0;
        ListIterator<Msg> listIterator = msgs.listIterator(msgs.size());
        if (convBean.readedMsgId != 0) {
            position = -1;
            while (listIterator.hasPrevious()) {
                Msg msg = listIterator.previous();
                if (!TextUtils.equals(msg.getMsgFrom(), mMyInfo.userId) && convBean.readedMsgId == msg.getMsgId()) {
                    position = msgs.indexOf(msg);
                    break;
                }
            }
        }

        // Example: 50 messages with the last read one at index 25 leave 24 after it. Since 24 ≥
        // 20, a type 101 marker holding that message's id and read time goes in at index 26, and
        // position moves to it. The count after position is still 24, because both size and
        // position grew by one.
        if (convBean.readedMsgId > 0 && position > -1 && (msgs.size() - position - 1) >= MIN_SIZE_OF_UNREAD_MSGS) {  // insert a read marker after the last read message
            ReadedMsgBean readedMsgBean = new ReadedMsgBean();
            readedMsgBean.msg_id = msgs.get(position).getMsgId();
            readedMsgBean.time = msgs.get(position).getMarkReadedTime();
            Msg msg = new MsgSendWrapper(mMyInfo.userId).buildMsg(convBean.convId, 101, JsonTools.toJson(readedMsgBean));
            msgs.add(position + 1, msg);
            position++;
        }

        List<FastReadPosition> positions = new ArrayList<>();
        // In the example above: position 26, second argument 51 - 20 = 31, text "24" plus the
        // prompt string, and flag true. The flag is false when position is -1 or fewer than 20
        // messages follow it.
        positions.add(new FastReadPosition(position, msgs.size() - MIN_SIZE_OF_UNREAD_MSGS, (msgs.size() - position - 1) + mChatView.getActivity().getString(R.string.chatui_fast_read_prompt_unread), position > -1 && (msgs.size() - position - 1) >= MIN_SIZE_OF_UNREAD_MSGS));
        return positions;
    }

    @Override
    public void fetchMessageList(@NonNull final ConvBean convBean, int count) {
        // The progress bar is hidden on both success and error.
        mChatView.showProgressBar();
        CallBackListener<List<Msg>> callBackListener = new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> msgs) {
                Logg.i(TAG, "fetchMessageList: size: %d, conv: %s", msgs != null ? msgs.size() : -1, convBean);
                List<Msg> realList = CollectionUtil.checkListNull(msgs);
                mChatView.hideProgressBar();

                // Statuses are fixed before the hook sees the list, and the marker is inserted
                // before the list reaches the adapter.
                setOldSendingMsgsStatusToFailed(realList);
                setOldUnReadStateMsgsToReaded(realList, null);
                handleChatMsgList(realList);

                List<FastReadPosition> positions = handleFastReadPosition(convBean, realList);
                if (positions != null) {
                    mChatView.setFastReadButton(positions);
                }

                mChatView.setAdapterDatas(realList);
                mChatView.notifyDataSetChanged();
                mChatView.scrollToEndOfListDelay(200L);
                // Marks the conversation read through IM once history is shown; the request is
                // tracked so unregisterMsgListener can cancel it.
                mCompositeSubscription.add(IM.getInstance().markRead(convBean.convId, null));
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onSuccess(realList);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "fetchMessageList.onError", e);
                mChatView.hideProgressBar();
                ToastUtil.toast(mChatView.getActivity(), R.string.chatui_failed_to_get_chat_history);
                if (mFetchMsgResultCallback != null) {
                    mFetchMsgResultCallback.onError(e);
                }
            }
        };
        // A count of -1 fetches without a count or time bound. Any other count fetches that many
        // messages before now, with now shifted by the stored server time difference.
        if (count == -1) {
            mCompositeSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, callBackListener));
        } else {
            long timeStamp = System.currentTimeMillis() + UserConfigSP.getInstance(mChatView.getActivity()).getServerTimeDifference();
            mCompositeSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, count, timeStamp, callBackListener));
        }
    }

    @Override
    public void getMoreMessage(long beforeTS) {
        // Requests up to 100 messages before beforeTS for mConvBean, handled by
        // mGetMoreMsgCallBack.
        mCompositeSubscription.add(IM.getInstance().fetchConvMsgList(mConvBean.convId, PULL_REFRESH_MSG_COUNT, beforeTS, mGetMoreMsgCallBack));
    }

    /**
     * Removes this receiver from IM and cancels the pending requests held in
     * mCompositeSubscription; pairs with registerMsgListener.
     */
    @Override
    public void unregisterMsgListener() {
        IM.getInstance().unregisterMsgListener(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void registerMsgListener() {
        IM.getInstance().registerMsgListener(this);
    }

    /**
     * Puts an older page ahead of the current list.
     */
    private final CallBackListener<List<Msg>> mGetMoreMsgCallBack = new CallBackListener<List<Msg>>() {
        @Override
        public void onResponse(List<Msg> msgList) {
            if (msgList == null || msgList.size() == 0) {
                mChatView.ptrRefreshComplete();
                Logg.i(TAG, "GetMoreMsg.onResponse: " + msgList);
                return;
            }
            Logg.i(TAG, "GetMoreMsg.onResponse: new msg size " + msgList.size());
            List<Msg> adapterDatas = mChatView.getAdapterDatas();
            int adapterDataSize = adapterDatas != null ? adapterDatas.size() : 0;
            // find the oldest own message already marked as read
            Msg hasReadedMsg = null;
            for (int i = 0; i < adapterDataSize; i++) {
                Msg msg = adapterDatas.get(i);
                if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom()) && msg.getHidden() == 0) {
                    if (msg.getStatus() == 5) {
                        // have read
                        hasReadedMsg = msg;
                        break;
                    }
                }
            }
            // Seeding with that read message lets own status 2 messages in the page become 5 even
            // if the page holds no status 5 message.
            setOldUnReadStateMsgsToReaded(msgList, hasReadedMsg);
            List<Msg> newAdapterDatas = new ArrayList<>(msgList.size() + adapterDataSize);
            newAdapterDatas.addAll(msgList);
            if (adapterDataSize > 0) {
                newAdapterDatas.addAll(adapterDatas);
            }
            // The status 1 timeout is applied to the combined list, old and new entries alike.
            setOldSendingMsgsStatusToFailed(newAdapterDatas);

            handleChatMsgList(newAdapterDatas);

            mChatView.setAdapterDatas(newAdapterDatas);

            Logg.i(TAG, "GetMoreMsg.onResponse: now msg size " + newAdapterDatas.size());
            mChatView.ptrRefreshComplete();
            // Selects the last entry of the prepended page, just above the previous top; 100
            // loaded messages select index 99.
            mChatView.setListViewSelection(msgList.size() - 1);
        }

        @Override
        public void onError(IMException error) {
            // A failure only ends the refresh and logs; the list is left as it was.
            mChatView.ptrRefreshComplete();
            Logg.w(TAG, "GetMoreMsg.onResponse: " + (error != null ? error.getMessage() : "null"));
        }
    };

    public void setFetchMsgResultCallback(FetchMsgResultCallback fetchMsgResultCallback) {
        mFetchMsgResultCallback = fetchMsgResultCallback;
    }

    /**
     * Receives the outcome of fetchMessageList: onSuccess after the list is shown, onError after
     * the failure toast.
     */
    public interface FetchMsgResultCallback {
        void onSuccess(List<Msg> msgs);

        void onError(IMException e);
    }
}
