/*
 * Serves as the presenter while there is no conversation. The page calls the same contract, but
 * the sender and receiver built here do nothing. Account menu clicks and draft updates are
 * ignored, and a pull refresh ends at once. All other behaviour, including putting preset text
 * into the input box, comes from BasePresenter with the arguments passed through.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;
import java.util.Map;

/**
 * 还没有会话时的Presenter：会话详情到达之前，或打开时不带会话。没有会话，发送和接收都不做事，
 * 带入的预设文字仍放入输入框
 */
public class EmptyPresenter extends BasePresenter {

    public EmptyPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator,
                          IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfoBean, chatConvCreator, view, initData);
    }

    @Override
    protected IChatContract.ISender createSender(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView view) {
        // Every send, resend and source map call is dropped, so nothing is added to the list and
        // nothing reaches IM.
        return new IChatContract.ISender() {
            @Override
            public void sendImageMessage(String imagePath) {
            }

            @Override
            public void sendVideoMessage(String videoPath, String thumbPath) {
            }

            @Override
            public void sendLocationMessage(int zoomLevel, String thumbnailPath, LocationBean locationBean) {
            }

            @Override
            public void sendMessage(int msgType, String content, MsgAttrBean msgAttrBean) {
            }

            @Override
            public void sendMessage(int msgType, String content, String filePath, MsgAttrBean msgAttrBean, CallBackListener<Msg> callBackListener) {
            }

            @Override
            public void setSrcMap(Map<String, String> srcMap) {
            }

            @Override
            public void sendMessageList(List<Integer> msgTypes, List<String> msgContents) {
            }

            @Override
            public void resendMessage(Msg msg) {
            }

            @Override
            public void releaseResources() {
            }
        };
    }

    @Override
    protected IChatContract.IReceiver createReceiver(ConvBean convBean, MyInfoBean myInfoBean, IChatContract.IView view) {
        // Registering, fetching and paging do nothing, so no messages load while this presenter is
        // in use.
        return new IChatContract.IReceiver() {
            @Override
            public long getConvId() {
                // There is no conversation yet, so the id is 0.
                return 0;
            }

            @Override
            public void onMsgUpdated(Msg msg) {
            }

            @Override
            public void fetchMessageList(ConvBean convBean, int count) {
            }

            @Override
            public void getMoreMessage(long beforeTs) {
            }

            @Override
            public void registerMsgListener() {
            }

            @Override
            public void unregisterMsgListener() {
            }
        };
    }

    /**
     * Account menus have no conversation to act on, so clicks on them are ignored.
     */
    @Override
    public void onClickAccountMenu(AccountMenuButtonInfo accountMenuButtonInfo) {
    }

    @Override
    public void onClickAccountSubMenu(AccountMenuSubButtonInfo accountMenuSubButtonInfo) {
    }

    @Override
    public void onPtrRefreshBegin(List<Msg> msgList) {
        // With no earlier messages to load, the refresh is completed at once so the pull indicator
        // closes.
        mChatView.ptrRefreshComplete();
    }

    @Override
    public void updateConversationDraftStatus() {
    }
}
