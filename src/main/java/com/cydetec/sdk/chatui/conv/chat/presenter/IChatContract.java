/*
 * Defines how the chat page's parts call each other. The IView is the page; an IPresenter drives
 * it and exposes one ISender and one IReceiver through getSender and getReceiver. Senders put
 * messages into the view and redraw it when a status changes. Receivers listen to IM and fetch or
 * page messages.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;

import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.util.List;
import java.util.Map;

/**
 * 聊天页面的视图、Presenter、消息发送和接收之间的约定
 */
public interface IChatContract {

    interface IView {
        Activity getActivity();

        void setPresenter(IPresenter presenter);

        void showProgressBar();

        void hideProgressBar();

        /**
         * @param showAccountMenu 公众号会话显示菜单而不是输入框
         */
        void refreshInputLayout(boolean showAccountMenu, List<AccountMenuButtonInfo> accountMenus);

        void startActivityForResult(Intent intent, int requestCode);

        /**
         * 在输入框光标处插入表情图片
         */
        void insertInputContent(String pngPath);

        /**
         * 删除输入框光标前的一个字符或表情
         */
        void deleteInputContent();

        /**
         * Appends one message to the list data; callers scroll separately afterwards.
         */
        void addMsg(Msg msg);

        /**
         * Used after a message already in the list has been changed in place, for example a status
         * update.
         */
        void notifyDataSetChanged();

        Editable getInputContent();

        void setInputContent(CharSequence content);

        /**
         * 切换输入区下方的面板，4为文字输入
         */
        void changeBottomView(int bottomView);

        /**
         * @return 列表正在显示的数据本身
         */
        List<Msg> getAdapterDatas();

        void setAdapterDatas(List<Msg> msgs);

        void scrollToPosition(int position);

        void scrollToEndOfList();

        /**
         * Same as scrollToEndOfList, but after the given delay in milliseconds.
         */
        void scrollToEndOfListDelay(long delayMs);

        void setListViewSelection(int position);

        /**
         * Ends a pull refresh started by onPtrRefreshBegin; EmptyPresenter calls it at once
         * because it has nothing to load.
         */
        void ptrRefreshComplete();

        /**
         * Takes one FastReadPosition per jump button.
         */
        void setFastReadButton(List<FastReadPosition> positions);

        void hideAccountMenuClickLoading();

        /**
         * 页面在前台时把会话标为已读
         */
        void markRead();
    }

    interface IPresenter {
        void onAtCharacterInput();

        void releaseResources();

        boolean onActivityResult(int requestCode, int resultCode, Intent intent);

        void sendInputtedText(String text, String msgAttr);

        void onChatFunctionClicked(ChatFunctionItem chatFunctionItem);

        void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean);

        void sendEmoji(GifEmoticonManageBean emoticonBean);

        void deleteEmoji();

        void sendToCurrentConv(ChatArgumentAnalyser.ChatInitData chatInitData);

        /**
         * EmptyPresenter's versions of these do nothing.
         */
        ISender getSender();

        IReceiver getReceiver();

        void onClickAccountMenu(AccountMenuButtonInfo accountMenuButtonInfo);

        void onClickAccountSubMenu(AccountMenuSubButtonInfo accountMenuSubButtonInfo);

        void onPtrRefreshBegin(List<Msg> msgList);

        void updateConversationDraftStatus();
    }

    interface ISender {
        void sendImageMessage(String imagePath);

        void sendVideoMessage(String videoPath, String thumbPath);

        void sendLocationMessage(int zoomLevel, String thumbnailPath, LocationBean locationBean);

        /**
         * Shorter form with no file and no listener.
         */
        void sendMessage(int msgType, String content, MsgAttrBean msgAttrBean);

        /**
         * The full send. A null file path sends no file, a null attribute bean lets ChatMsgSender
         * fall back to its source map, and the listener receives the IM result.
         */
        void sendMessage(int msgType, String content, String filePath, MsgAttrBean msgAttrBean, CallBackListener<Msg> callBackListener);

        /**
         * Source values used as attributes when a send passes none.
         */
        void setSrcMap(Map<String, String> srcMap);

        void sendMessageList(List<Integer> msgTypes, List<String> msgContents);

        /**
         * Sends an existing message again without adding a new one to the list.
         */
        void resendMessage(Msg msg);

        void releaseResources();
    }

    /**
     * 注册给IM的消息监听
     */
    interface IReceiver extends MsgListener {
        void fetchMessageList(ConvBean convBean, int count);

        /**
         * Loads messages older than the given timestamp.
         */
        void getMoreMessage(long beforeTs);

        void registerMsgListener();

        void unregisterMsgListener();
    }
}
