/*
 * Builds outgoing messages from the chat page and hands them to IM. Every path builds a Msg for
 * this conversation and user, adds a file path and attributes where given, appends it to the view,
 * scrolls to the end, and then calls the shared send step. That step keeps each IM subscription in
 * a composite for releaseResources, and on error marks the same Msg failed and redraws. Resend
 * reuses an existing Msg.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 发送消息：先以发送中(1)加到列表末尾，再交给IM发送；发送成功的状态由IM的消息监听更新，失败时标为发送失败(6)。
 * 没有指定消息属性时，打开聊天页带入的来源(srcMap)作为消息属性
 */
public class ChatMsgSender implements IChatContract.ISender {
    private static final String TAG = "ChatMsgSender";

    private final IChatContract.IView mChatView;
    private final ConvBean mConvBean;
    private final MyInfoBean mMyInfo;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /**
     * Set after construction by setSrcMap; while it is null, messages sent without attributes
     * carry none.
     */
    private Map<String, String> mSrcMap;

    public ChatMsgSender(IChatContract.IView chatView, ConvBean convBean, MyInfoBean myInfo) {
        mChatView = chatView;
        mConvBean = convBean;
        mMyInfo = myInfo;
    }

    @Override
    public void setSrcMap(Map<String, String> srcMap) {
        mSrcMap = srcMap;
    }

    @Override
    public void sendMessage(int msgType, String content, MsgAttrBean msgAttrBean) {
        sendMessage(msgType, content, null, msgAttrBean, null);
    }

    @Override
    public void sendMessage(int msgType, String content, String filePath, MsgAttrBean msgAttrBean,
                            CallBackListener<Msg> callBackListener) {
        Msg msg = new MsgSendWrapper(mMyInfo.userId).buildMsg(mConvBean.convId, msgType, content);
        msg.setFilePath(filePath);
        if (msgAttrBean == null && mSrcMap != null) {
            msgAttrBean = new MsgAttrBean(mSrcMap);
        }
        if (msgAttrBean != null) {
            msg.setMsgAttr(JsonTools.toJson(msgAttrBean));
        }
        // The message is shown before IM is called so it appears at once as sending; the error
        // handler later changes this same instance in the list.
        mChatView.addMsg(msg);
        mChatView.scrollToEndOfList();
        send(msg, callBackListener);
    }

    private void send(final Msg msg, final CallBackListener<Msg> callBackListener) {
        mCompositeSubscription.add(IM.getInstance().sendMsg(msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg response) {
                if (callBackListener != null) {
                    callBackListener.onResponse(response);
                }
            }

            @Override
            public void onError(IMException e) {
                Logg.w(TAG, "send failed", e);
                // The status changes on the object already held by the adapter, so
                // notifyDataSetChanged alone redraws it as failed.
                msg.setStatus(6);
                mChatView.notifyDataSetChanged();
                if (callBackListener != null) {
                    callBackListener.onError(e);
                }
            }
        }));
    }

    @Override
    public void sendImageMessage(String imagePath) {
        sendMessage(-2, null, imagePath, null, null);
    }

    /**
     * 视频的本地文件和缩略图按会话和本地消息id记下，发送中的视频消息显示本地缩略图
     */
    @Override
    public void sendVideoMessage(String videoPath, String thumbPath) {
        // Built here rather than through sendMessage so the local cache can be keyed by the local
        // message id before the message is shown.
        Msg msg = new MsgSendWrapper(mMyInfo.userId).buildMsg(mConvBean.convId, -8, null);
        msg.setFilePath(videoPath);
        VideoLocalCacheBean cache = new VideoLocalCacheBean();
        cache.local_video_path = videoPath;
        cache.local_thumbnail_path = thumbPath;
        ChatUiSp.getInstance().setVideoLocalCache(msg.getConvId(), msg.getLocalMsgId(), cache);
        // Video messages take no explicit attributes, so the source map is used whenever it is
        // set.
        if (mSrcMap != null) {
            msg.setMsgAttr(JsonTools.toJson(new MsgAttrBean(mSrcMap)));
        }
        mChatView.addMsg(msg);
        mChatView.scrollToEndOfList();
        send(msg, null);
    }

    /**
     * 位置消息(-9)的内容为位置的json，地图截图作为其文件
     */
    @Override
    public void sendLocationMessage(int zoomLevel, String thumbnailPath, LocationBean locationBean) {
        // A null location sends nothing and adds nothing to the list.
        if (locationBean == null) {
            return;
        }
        sendMessage(-9, JsonTools.toJson(locationBean), thumbnailPath, null, null);
    }

    /**
     * 逐条发送；图片(-2)的内容是本地文件路径时按图片文件发送
     */
    @Override
    public void sendMessageList(List<Integer> msgTypes, List<String> msgContents) {
        // Types and contents are paired by index, and the loop stops at the shorter list, so extra
        // entries in the longer list are ignored.
        for (int i = 0; i < msgTypes.size() && i < msgContents.size(); i++) {
            String content = msgContents.get(i);
            // For type -2 with content that names an existing file, the path is sent as the image
            // file with null content; any other image content is sent as the message text.
            if (msgTypes.get(i) == -2 && content != null && new File(content).isFile()) {
                sendImageMessage(content);
            } else {
                sendMessage(msgTypes.get(i), content, null);
            }
        }
    }

    @Override
    public void resendMessage(Msg msg) {
        // Resetting the status and error prompt before the redraw shows the row as sending again;
        // the same Msg is resent without being added to the list.
        msg.setStatus(1);
        msg.setErrorPrompt(null);
        mChatView.notifyDataSetChanged();
        send(msg, null);
    }

    @Override
    public void releaseResources() {
        // Cancels every send subscription still held.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
