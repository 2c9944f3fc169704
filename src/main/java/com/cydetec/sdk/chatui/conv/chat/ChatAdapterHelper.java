/*
 * Builds, from a conversation's messages, the flat list of images for a browser, plus the index of
 * the first image that belongs to the tapped message. Messages are scanned in order. Type -2 is
 * read through getImageBean into one entry. Type 211 is read through getImageSetBean into one
 * entry per image, and a set of two or more images also gets an album number and positions within
 * the album. A message that cannot be read is logged and skipped, with a toast in debug builds. In
 * debug builds the method also throws if more than one message matched the tapped one.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面适配器辅助类，提取功能，主要功能：构造图片list
 */
class ChatAdapterHelper {
    private static final String TAG = "ChatAdapterHelper";

    /**
     * 获取聊天页面所有图片消息
     * <p>
     * 已支持多图片显示，包括 [单张]与[多张]图片展示模式
     */
    @SuppressLint("SwitchIntDef")
    @NonNull
    static Pair<List<ChatImageBrowseBean>, Integer> getAllChatImages(@NonNull Context context, @NonNull List<Msg> imMsgs, Msg initialMsg, String accountId) {

        List<ChatImageBrowseBean> resList = new ArrayList<>();
        List<Msg> findMsgList = new ArrayList<>();

        // Stays 0 if the tapped message is never found, so the browser then opens at the first
        // image.
        int resInitialIndex = 0;
        // 当前消息在所有阅图列表中的索引
        int currentInAllIndex = 0;
        // Starts at -1 so that the first set with two or more images gets album number 0.
        int currentAlbumNum = -1;

        for (Msg msg : imMsgs) {
            switch (msg.getMsgType()) {
                case -2:
                    ChatImageBrowseBean browseBean = getBrowseBeanForImageMsg(context, initialMsg, msg);
                    if (browseBean == null) {
                        // Inside the switch, continue moves the enclosing for loop to the next
                        // message.
                        continue;
                    }

                    // The index is read before the entry is added, so it points at this message's
                    // entry. If several messages match, the last match sets the index.
                    if (MsgUtils.isSameMessage(accountId, msg, initialMsg)) {
                        resInitialIndex = resList.size();
                        // 找到
                        findMsgList.add(msg);
                    }

                    // Every entry added increments currentInAllIndex, so each entry's mInAllIndex
                    // equals its position in resList.
                    browseBean.mInAllIndex = currentInAllIndex++;
                    resList.add(browseBean);
                    break;
                case 211:
                    ImageSetMsgBean imageSetMsgBean = getImageSetMsgBean(context, msg, initialMsg);
                    if (imageSetMsgBean == null) {
                        continue;
                    }

                    if (MsgUtils.isSameMessage(accountId, msg, initialMsg)) {
                        resInitialIndex = resList.size();
                        // 找到
                        findMsgList.add(msg);
                    }

                    /*单张图片展示模式*/
                    if (imageSetMsgBean.images.length == 1) {
                        // A set with exactly one image is stored like a plain image: album number
                        // -1, no album index or count, but flagged as part of an image set.
                        ChatImageBrowseBean imageSetBrowseBean = new ChatImageBrowseBean();
                        imageSetBrowseBean.origImgUrl = imageSetMsgBean.images[0];
                        imageSetBrowseBean.mInAllIndex = currentInAllIndex++;
                        imageSetBrowseBean.mAlbumNum = -1;
                        imageSetBrowseBean.mIsInImageSet = true;

                        resList.add(imageSetBrowseBean);
                    } else {
                        /*多张图片展示模式*/
                        currentAlbumNum++;
                        // Example: for the first multi-image set, with three images and two
                        // entries before it, the entries get mInAllIndex 2, 3 and 4, mAlbumNum 0,
                        // mAlbumIndex 0, 1 and 2, and mCurrentAlbumCount 3.
                        int albumIndex = 0;
                        for (String image : imageSetMsgBean.images) {
                            ChatImageBrowseBean imageSetBrowseBean = new ChatImageBrowseBean();
                            imageSetBrowseBean.origImgUrl = image;
                            imageSetBrowseBean.mInAllIndex = currentInAllIndex;
                            imageSetBrowseBean.mAlbumNum = currentAlbumNum;
                            imageSetBrowseBean.mAlbumIndex = albumIndex++;
                            imageSetBrowseBean.mCurrentAlbumCount = imageSetMsgBean.images.length;
                            imageSetBrowseBean.mIsInImageSet = true;

                            resList.add(imageSetBrowseBean);

                            currentInAllIndex++;
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        if (ChatUiSdk.getChatUiDependency().isDebug()) {
            if (!resList.isEmpty()) {
                // resInitialIndex is a valid index here because it was taken from resList.size()
                // just before an entry was added, or it is 0 with the list non-empty.
                ChatImageBrowseBean bean = resList.get(resInitialIndex);
                Logg.i(TAG, "initial pic: thumb: %s, orig: %s, localPath: %s", bean.thumbImgUrl, bean.origImgUrl, bean.localFilePath);
            }
            debugCompareMsgFunction(context, findMsgList);
        }

        return Pair.create(resList, resInitialIndex);
    }

    @Nullable
    private static ChatImageBrowseBean getBrowseBeanForImageMsg(@NonNull Context context, Msg initialMsg, Msg msg) {
        UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
        String localFilePath = msg.getFilePath();
        // A message is usable if it has a parsed image bean or a local file path. With only a
        // path, both URLs stay null.
        if (imageBean == null && TextUtils.isEmpty(localFilePath)) {
            String errorMsg = String.format(Locale.US, "invalid image msg: convId: %d, msgId: %d, status: %d, from: %s, content: %s", msg.getConvId(), msg.getMsgId(), msg.getStatus(), msg.getMsgFrom(), msg.getMsgContent());
            Logg.e(TAG, errorMsg);
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, errorMsg);
            }

            return null;
        }

        ChatImageBrowseBean imageBrowseBean = new ChatImageBrowseBean();
        if (imageBean != null) {
            imageBrowseBean.origImgUrl = imageBean.original;
            imageBrowseBean.thumbImgUrl = imageBean.thumbnail;
        }
        imageBrowseBean.localFilePath = localFilePath;
        return imageBrowseBean;
    }

    private static ImageSetMsgBean getImageSetMsgBean(Context context, Msg msg, Msg initialMsg) {
        ImageSetMsgBean imageSetMsgBean = MsgContentUtils.getImageSetBean(msg);
        // A null bean, a null images array and an empty array are all rejected, which ensures that
        // images[0] exists in the caller.
        if (imageSetMsgBean == null || imageSetMsgBean.images == null || imageSetMsgBean.images.length == 0) {
            String errorMsg = String.format(Locale.ROOT, "invalid image set: convId: %d, msgId: %d, status: %d, from: %s, content: %s", msg.getConvId(), msg.getMsgId(), msg.getStatus(), msg.getMsgFrom(), msg.getMsgContent());
            Logg.e(TAG, errorMsg);
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, errorMsg);
            }

            return null;
        }
        return imageSetMsgBean;
    }

    private static void debugCompareMsgFunction(@NonNull Context context, List<Msg> findMsgList) {
        /* 调试用：同一条消息被匹配多次时说明判断消息是否相同的逻辑有误 */
        int size = findMsgList.size();
        // One match or none is accepted. A count above one means several messages were treated as
        // the tapped one.
        if (size > 1) {
            String msg = "判断消息是否相同出现bug，相同消息数：" + size;
            if (ChatUiSdk.getChatUiDependency().isDebug()) {
                ToastUtil.toast(context, msg);
            }
            Logg.w(TAG, msg);
            for (Msg imMsg : findMsgList) {
                Logg.w(TAG, "convId: %s, msgId: %d, localMsgId: %d, msgType: %d, sendTime: %d, from: %s, content: %s", imMsg.getConvId(), imMsg.getMsgId(), imMsg.getLocalMsgId(), imMsg.getMsgType(), imMsg.getSendTime(), imMsg.getMsgFrom(), imMsg.getMsgContent());
            }
            // The caller runs this check only when isDebug is true, so the exception can be thrown
            // only in debug builds.
            throw new RuntimeException(msg);
        }
    }
}
