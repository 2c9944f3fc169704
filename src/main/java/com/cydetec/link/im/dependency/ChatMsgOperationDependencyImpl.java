/*
 * Opens the right target when a user taps a card or image message, replacing hooks of the chat UI
 * SDK's default message-operation dependency. Each card hook parses the message's JSON content
 * into a card bean and opens a web page or router route from its URL; the second-hand house hook
 * also passes along the sender's ucid when that sender is a conversation member of type 1 or 4.
 * The useful-expressions menu item sends the message text to the server and, on success, shows a
 * toast and posts a refresh event. Image clicks gather a bizId, an agentId and per-image flags,
 * then start the gallery.
 */
package com.cydetec.link.im.dependency;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.MsgContent;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.GalleryIMActivity;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.ClickEventUtil;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.link.util.SPManager;
import com.cydetec.link.util.UIConfig;
import com.cydetec.plugin.linkim.LinkSystemAccount;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.chatui.conv.chat.event.RefreshChatCommonLanguageEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.MenuItem;
import com.cydetec.sdk.chatui.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChatMsgOperationDependencyImpl extends DefaultChatMsgOperationDependency {
    /**
     * Log tag shared by the two error logs below, for the useful-expression request and the
     * feedback request.
     */
    private static final String TAG = "ChatMsgOperationDependencyImpl";

    @Override
    protected void onSecondHandHouseOnlineDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // A bean that fails to parse or has an empty schemeUrl makes the click do nothing, so bad
        // content never opens an empty page.
        SecondHandHouseCardBean invitationBean = JsonUtil.fromJson(msg.getMsgContent(), SecondHandHouseCardBean.class);
        if (invitationBean == null || TextUtils.isEmpty(invitationBean.schemeUrl)) {
            return;
        }
        IntentUtil.jumpToVRWebActivity(context, invitationBean.schemeUrl, true);
    }

    @Override
    protected void onSecondHandHouseRushiDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Delegates, so a Rushi card opens its schemeUrl exactly as an Online card does.
        onSecondHandHouseOnlineDaikanCardMsgClicked(context, convBean, msg);
    }

    @Override
    protected void onSecondHandHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        // Builds the bundle for the house web page: the card URL, the whole card serialized back
        // to JSON, and need_send set to true.
        SecondHandHouseCardBean secondHandHouseCardBean = MsgContentUtils.getSecondHandHouseCardBean(msg);
        Bundle bundle = new Bundle();
        bundle.putString("url", secondHandHouseCardBean.schemeUrl);
        bundle.putString("data", JsonTools.toJson(secondHandHouseCardBean));
        bundle.putBoolean("need_send", true);
        // Scans convBean.members for the first member whose ucid equals the sender;
        // TextUtils.equals also treats two nulls as equal. A sender of type 4 gets "from" added,
        // while a sender of type 2, or one not found, does not.
        if (null != msg) {
            ShortUserInfo senderInfo = null;
            for (ShortUserInfo shortUserInfo : convBean.members) {
                if (TextUtils.equals(shortUserInfo.ucid, msg.getMsgFrom())) {
                    senderInfo = shortUserInfo;
                    break;
                }
            }
            boolean isAdvisor = senderInfo != null &&
                    (senderInfo.type == 1
                            || senderInfo.type == 4);
            if (isAdvisor) {
                bundle.putString("from", msg.getMsgFrom());
            }
        }
        IntentUtil.startHouseWapActivity(context, bundle);
    }

    @Override
    protected void onNewHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        NewHouseMsgBean newHouseMsgBean =
                JsonTools.fromJson(msg.getMsgContent(), NewHouseMsgBean.class);
        // A card that does not parse opens nothing.
        if (newHouseMsgBean == null) {
            return;
        }
        // The peer of the current user only gates the jump: with no peer, nothing opens, and the
        // peer is not passed on.
        ShortUserInfo senderInfo = ConvUiHelper.getPeerInfo(SPManager.getInstance().getUserId(),
                convBean);
        if (senderInfo == null) {
            return;
        }
        String schemeUrl;
        // The UIConfig flag picks the route. Both routes get the card's URL and isForward set to
        // true.
        if (UIConfig.getInstance().isXinxuan()) {
            schemeUrl = "lianjiaatom://xinxuan/wap/share";
        } else {
            schemeUrl = "lianjiaatom://newhouse/wap/share";
        }
        Router.create(schemeUrl)
                .with("url", newHouseMsgBean.schemeUrl)
                .with("isForward", true)
                .navigate(context);
    }

    @Override
    protected void onCommunityCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
        CommunityCardBean bean = JsonTools.fromJson(
                msg.getMsgContent(), CommunityCardBean.class);
        // Opens only when the bean parsed and communityUrl is non-empty; the title may still be
        // null.
        if (bean != null && !TextUtils.isEmpty(bean.communityUrl)) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(
                    context,
                    bean.communityTitle,
                    bean.communityUrl
            );
        }
    }

    @Override
    protected MenuItem buildUsefulExpressionsMenu(Context context, ConvBean convBean, Msg msg) {
        // The menu entry's click reports the dialog button to the analytics bridge, then adds the
        // message's text to the common phrases.
        MenuItem item = new MenuItem();
        // String resource used as the label of the long-press menu entry.
        item.menu = R.string.add_useful_expressions;
        item.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // analytics hook for the dialog button click
                if (AnalyticsEventsBridge.onDialogButtonClick(dialog, which) == 1) {}
                // Sends the whole message content as the phrase. The request runs on the IM
                // scheduler and results come back on the main thread, so the toast and the
                // EventBus post happen on the UI thread.
                IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                        .addUsefulExpression(msg.getMsgContent())
                        .subscribeOn(IMExecutor.getIMScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponseInfo>() {
                            @Override
                            public void call(BaseResponseInfo baseResponseInfo) {
                                // Only a non-null response with errno 0 counts as success. Any
                                // other errno is dropped without a message, and a thrown error is
                                // only logged.
                                if (baseResponseInfo != null && baseResponseInfo.errno == 0) {
                                    ToastUtil.toast(context, R.string.chatui_add_useful_expressions_succeed);
                                    EventBus.getDefault().post(new RefreshChatCommonLanguageEvent());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logg.e(TAG, "addUsefulExpression error ", throwable);
                            }
                        });
            }
        };
        return item;
    }

    @Override
    public void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View anchor,
                                List<ChatImageBrowseBean> images, int clickPosition) {
        // bizId and agentId stay null unless the conversation type is 3. localId is always sent to
        // the gallery.
        String bizId = null;
        long localId = msg.getLocalMsgId();
        String agentId = null;
        if (convBean.convType == 3) {
            switch (msg.getMsgType()) {
                // Message type -2 is a single image: its bizId comes from the image bean when that
                // bean parses.
                case -2: {
                    UserSendImageBean userSendImageBean = MsgContentUtils.getImageBean(msg);
                    if (userSendImageBean != null) {
                        bizId = userSendImageBean.bizId;
                    }

                    // The peer is found relative to the current user's id and is used for both
                    // checks below.
                    ShortUserInfo senderInfo = ConvUiHelper.getPeerInfo(SPManager.getInstance().getUserId(),
                            convBean);
                    // 物管
                    if (senderInfo != null && TextUtils.equals(senderInfo.ucid, LinkSystemAccount.MEI_RI_YI_TU) &&
                            !TextUtils.isEmpty(msg.getMsgContent())) {
                        // Parses the content with Gson and reports a PIC_CLICK feedback with the
                        // current time in milliseconds as a string, the content's original and its
                        // bizId. The request runs on the io scheduler; its response is ignored and
                        // errors are only logged.
                        MsgContent content = new Gson().fromJson(msg.getMsgContent(), MsgContent.class);
                        if (content != null) {
                            LinkNetManager.getInstance().getLinkApi().feedback(LinkSystemAccount.FeedType.PIC_CLICK, String.valueOf(System.currentTimeMillis()), LinkSystemAccount.OAID_MEI_RI_YI_TU, content.original, content.bizId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponseInfo>() {
                                        @Override
                                        public void call(BaseResponseInfo baseResponseInfo) {

                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Logg.e(TAG, "feedback.onError", throwable);

                                        }
                                    });
                        }
                    }
                    // agentId is set, and the click event recorded, only when the peer's ucid is a
                    // key of the subscription user map.
                    if (senderInfo != null && OfficialAccountConfigManager
                            .getInstance().getSubscriptionUserIdMap().containsKey(senderInfo.ucid)) {
                        agentId = senderInfo.ucid;
                        ClickEventUtil.onImageClickEvent(senderInfo.ucid, msg.getLocalMsgId());
                    }
                    break;
                }
                // Message type 211 is an image set, with bizId from the set bean. Any other
                // message type leaves bizId null.
                case 211: {
                    ImageSetMsgBean imageSetBean = MsgContentUtils.getImageSetBean(msg);
                    if (imageSetBean != null) {
                        bizId = imageSetBean.bizId;
                    }
                    break;
                }
            }
        }

        // The two arrays are filled in list order, so index i in each describes images.get(i), and
        // clickPosition indexes into both.
        String[] strings = transToGallaryImageBeans(images);
        boolean[] imageIsSets = getImageIsSets(images);
        // Conversation type 3 opens the gallery in public-set mode; every other type opens it in
        // plain message-image mode.
        String type = convBean.convType == 3 ?
                "gallery_type_public_set" : "gallery_type_msg_img";

        // Reports the item click before the gallery starts.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgItemClickEvent(msg, convBean);
        GalleryIMActivity.startActivity(context, convBean, strings, clickPosition, type, bizId, imageIsSets, agentId, localId);
    }

    /**
     * Copies each bean's origImgUrl in order; for example, three beans give a three-element array,
     * and an empty list gives an empty array.
     */
    private String[] transToGallaryImageBeans(List<ChatImageBrowseBean> beans) {
        String[] result = new String[beans.size()];
        int index = 0;
        for (ChatImageBrowseBean bean : beans) {
            result[index++] = bean.origImgUrl;
        }
        return result;
    }

    /**
     * Same order as transToGallaryImageBeans, holding each bean's mIsInImageSet flag.
     */
    private boolean[] getImageIsSets(List<ChatImageBrowseBean> browseBeans) {
        boolean[] result = new boolean[browseBeans.size()];
        int index = 0;
        for (ChatImageBrowseBean bean : browseBeans) {
            result[index++] = bean.mIsInImageSet;
        }
        return result;
    }
}
