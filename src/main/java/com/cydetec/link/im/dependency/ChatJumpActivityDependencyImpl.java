/*
 * Routes the chat UI's navigation requests to screens of this app. Most requests go through
 * IMPluginProxy.startActivity or IntentUtil helpers, while a few choose the target from the data.
 * System accounts are mapped by account id to feed pages after their unread count is cleared. Web
 * links are split between a VR page and a common web view by host, and scheme strings are
 * normalized and then handed to Router or turned into a share dialog. Chat function items reuse
 * these same paths according to their funcType.
 */
package com.cydetec.link.im.dependency;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ContextThemeWrapper;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.alliance.share.ShareDialog;
import com.cydetec.alliance.share.util.ShareConstants;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.PluginDialogContext;
import com.cydetec.link.im.option.KeMsgOptionsActivity;
import com.cydetec.link.im.relay.ChatRelayNewActivity;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.NewPersonalServiceActivity;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.router2.Router;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListActivity;
import com.cydetec.sdk.chatui.conv.convlist.AbnormalUserConvListFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatJumpActivityDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.List;

/**
 * 跳转路由依赖项实现
 */

public class ChatJumpActivityDependencyImpl extends DefaultChatJumpActivityDependency {

    /**
     * Any other conversation type opens the regular user profile for userId.
     */
    @Override
    public void jumpToUserProfileActivity(Context context, String userId, int convType) {
        // conv type 3: account conversation
        if(convType == 3){
            context.startActivity(AccountConvDetailActivity.getStartIntent(context, userId));
        }else {
            IntentUtil.startUserProfileActivity(context, userId);
        }
    }

    @Override
    public void jumpToAutoReplySettingActivity(Context context) {
        IntentUtil.startAutoReplyActivity(context);
    }

    @Override
    public void jumpToTextSizeChangeActivity(Context context) {
        IntentUtil.startTextSizeSettingActivity(context);
    }

    @Override
    public void jumpToChatActivity(Context context, Bundle extras) {
        // The extras bundle is passed through unchanged to the chat screen.
        IMPluginProxy.startActivity(context, ChatDetailActivity.class, extras);
    }

    @Override
    public void jumpToContactSearchActivity(Context context) {
        IMPluginProxy.startActivity(context, TotalSearchActivity.class, new Bundle());
    }

    @Override
    public void jumpToFoldedOfficialAccountActivity(Context context, ConvListFoldedAccountBean foldedAccountBean) {
        IMPluginProxy.startActivity(context, FoldedConversationListActivity.class,
                FoldedConversationListActivity.buildExtras(foldedAccountBean));
    }

    @Override
    public void jumpToAbnormalUserConvListActivity(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        IMPluginProxy.startActivity(context, AbnormalUserConvListActivity.class,
                AbnormalUserConvListFragment.buildIntentExtras(convUserFoldGroupInfo));
    }

    @Override
    public void jumpToReplayActivity(Context context, ConvBean convBean, Msg multiMsg) {
        ChatRelayNewActivity.startActivity(context, convBean, multiMsg);
    }

    @Override
    public void jumpToCreateConvGroupActivity(Context context) {
        IMPluginProxy.startActivity(context, CreateGroupConvActivity.class, CreateGroupConvFragment.makeCreateGroupArgument(null));
    }

    @Override
    public void jumpToContractActivity(Context context) {
        IMPluginProxy.startActivity(context, ContactsListActivity.class, new Bundle());
    }

    /**
     * 跳转到消息设置页
     */
    @Override
    public void jumpToMsgOptionsActivity(Context context) {
        IMPluginProxy.startActivity(context, KeMsgOptionsActivity.class, new Bundle());
    }

    @Override
    public void jumpToBlockedListActivity(Context context) {
        IntentUtil.startBlockedListActivity(context);
    }

    @Override
    public void jumpToSystemAccountActivity(Context context, AccountInfo info, String backUrl, Long convId) {
        // info must be non-null: its account id picks the destination page, and its schema is the
        // fallback target for unknown ids.
        goToSystemAccountActivnty(context, info.accountId, convId, backUrl, info.schema);
    }

    @Override
    public void jumpToVRWebActivity(Context context, String url) {
        IntentUtil.jumpToVRWebActivity(context, url, false);
    }

    @Override
    public void jumpToCommonWebActivity(Context context, String backUrl, String url) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = Uri.parse(url).getHost();
        // Hosts are matched by substring, so a host such as m.lab.corp.example opens the VR page.
        // A url with no host falls through to the common web view.
        if(host != null && (host.contains("vr-view.corp.example")
                || host.contains("agent-lab.corp.example")
                || host.contains("lab.corp.example")
                || host.contains("vr-host.example"))){
            jumpToVRWebActivity(context, url);
        }else{
            goToCommonWebviewActivity(context, backUrl, url);
        }
    }

    private void goToCommonWebviewActivity(Context context, String backUrl, String url) {
        IntentUtil.startCommonWebViewActivity(context, url, backUrl);
    }

    @Override
    public void jumpToUserMarkDetailActivity(Context context, String markId) {
        IntentUtil.gotoUserMarkDetailActivity(context, markId);
    }

    /**
     * Clears the unread count first, by conversation id when one is given and by account id
     * otherwise, then opens the page for that account. accountId must be non-null, because
     * switching on a null String throws NullPointerException.
     */
    private void goToSystemAccountActivnty(Context context, String accountId, Long convId, String backUrl, String schema) {
        if (convId != null) {
            IntentUtil.clearConvUnreadCount(context, convId);
        } else {
            IntentUtil.clearConvUnreadCount(context, accountId);
        }
        // Ids that share a case open the same page; only some targets also receive the schema or
        // backUrl.
        switch (accountId) {
            case "LINK_HOUSE_NEWS":
            case "ALLIANCE_FANGYUAN":
                IntentUtil.startHouseFeedActivity(context, convId);
                break;
            case "CUSTOMER_MESSAGE":
            case "ALLIANCE_KEYUAN":
                IntentUtil.startCustomerFeedActivity(context, convId);
                break;
            case "ALLIANCE_BUILD_DYNAMIC":
            case "NEWH_BUILD_DYNAMIC":
                IntentUtil.goToNewHouseLoupanFeedActivity(context, convId, schema);
                break;
            case "ALLIANCE_AGENT_STATUS":
            case "NEWH_AGENT_STATUS":
                IntentUtil.goToExhibitionAndAuthorityFeedActivity(context, convId);
                break;
            case "ALLIANCE_CUSTOMER_CYDETEC":
            case "NEWH_CUSTOMER_CYDETEC":
                 IntentUtil.goToNewHouseCustomerFeedActivity(context, convId);
                 break;
            case "LMALL_ORDER":
                IntentUtil.goToSimpleMessageActivity(context, convId, ConstantUtil.SIMPLE_MESSAGE_ITEM.TYPE_CYDETEC_SHOP);
                break;
            case "LINK_SURVEY":
            case "ALLIANCE_RUSHI":
                IntentUtil.goToRushiOrderWebView(context, convId, backUrl, schema);
                break;
            case "REDS_MESSAGE":
                IntentUtil.goToSimpleMessageActivity(context, convId, ConstantUtil.SIMPLE_MESSAGE_ITEM.TYPE_BUILD_DICTIONARY);
                break;
            case "yezhuweituo":
                goToNewPersonalServiceActivity(context, convId, NewPersonalServiceActivity.IListType.agentEntrust);
                break;
            case "yezhudongtai_agent":
                goToNewPersonalServiceActivity(context, convId, NewPersonalServiceActivity.IListType.agentFeed);
                break;
            case "YueDaiKan":
                IntentUtil.gotoBookShowActivity(context, convId);
                break;
            default:
                // An unknown account without a schema opens nothing, although its unread count has
                // already been cleared above.
                if (TextUtils.isEmpty(schema)) {
                    return;
                }
                if (Patterns.WEB_URL.matcher(schema).matches()) {
                    goToCommonWebviewActivity(context, backUrl, schema);
                    break;
                }
                IntentUtil.start(context, schema, null);
                break;
        }
    }

    /**
     * The conversation id is added only when present, so the target sees the key missing rather
     * than a placeholder; the service type is always set.
     */
    private void goToNewPersonalServiceActivity(Context context, Long convId, int serviceType) {
        Bundle extras = new Bundle();
        if (convId != null) {
            extras.putLong("com.torneza.im.owner.KEY_SERVICE_CONV_ID", convId);
        }
        extras.putInt("com.torneza.im.owner.KEY_SERVICE_TYPE", serviceType);
        IMPluginProxy.startActivity(context, NewPersonalServiceActivity.class, extras);
    }

    @Override
    public boolean jumpToSchemeActivity(Context context, String scheme) {
        // Returns false for a null or empty scheme, so the caller knows nothing was opened.
        if (TextUtils.isEmpty(scheme)) return false;
        if (scheme.startsWith("lianjiaim")) {
            scheme = "lianjiaatom" + scheme.substring("lianjiaim".length());
        }
        // These detail and schedule routes are run with call() and the context attached, and
        // always report true.
        if (scheme.startsWith("lianjiaatom://house/detail")
            || scheme.startsWith("lianjiaatom://ershou/housedetail")
            || scheme.startsWith("lianjiaatom://ershou/house/detail")
            || scheme.startsWith("lianjiaatom://ershou/customer/accompany/schedule")) {
            Router.create(scheme).with("context", context).call();
            return true;
        } else if (scheme.startsWith("lianjiaatom://derictly_common_share_path")) {// 通用的带分享功能的跳转
            return gotoPlatformShare(context, scheme);
        } else if (TextUtils.equals(Uri.parse(scheme).getQueryParameter("imRouterType"), "method")) {
            Router.create(scheme).with("context", context).call();
            return true;
        } else {
            return Router.create(scheme).with("context", context).navigate(context);
        }
    }

    @Override
    public void jumpToStrategyActivity(Context context, String cityId, String location, String districtId) {
        super.jumpToStrategyActivity(context, cityId, location, districtId);
    }

    @Override
    public void jumpToChatFunctionItemActivity(Context context, ConvBean conv, ChatFunctionItem functionItem) {
        // A null item opens nothing, and unknown funcType values fall through to the empty
        // default.
        if (functionItem == null) {
            return;
        }
        switch (functionItem.funcType) {
            case 9:// 普通的跳转链接的activity
                // Type 9 goes through the host check in jumpToCommonWebActivity with an empty back
                // url, so VR hosts still open the VR page.
                jumpToCommonWebActivity(context, "", functionItem.url);
                break;
            case 3:// 扫一扫跳转
                IntentUtil.startCaptureActivity(context);
                break;
            case 4:// 二手房
                IntentUtil.startSecondHouseActivity(context);
                break;
            case 5:// 新房房源
                IntentUtil.goToNewHouseSourceActivity(context);
                break;
            case 11:// 使用scheme跳转
                // The boolean result is ignored here, so a scheme that Router cannot open shows no
                // sign of failing.
                jumpToSchemeActivity(context, functionItem.url);
                break;
            case 10:
                jumpToVRWebActivity(context, functionItem.url);
                break;
            default:
                break;
        }
    }

    @Override
    public void jumpToActivityByAppContext(Context context, Class<?> cls, Bundle bundle) {
        // Starts whatever class the caller passes, with the given bundle, through the plugin
        // proxy.
        IMPluginProxy.startActivity(context, cls, bundle);
    }

    /**
     * 根据scheme中的参数弹出分享框
     */
    private boolean gotoPlatformShare(Context context, String scheme) {
        // Every share field is read from the scheme's query string. Each of title, desc, webUrl
        // and imageUrl falls back to a second key when the first is missing or empty; for example,
        // ?articleTitle=A with no title gives the title A.
        Uri uri = Uri.parse(scheme);

        String title = uri.getQueryParameter("title");
        if (TextUtils.isEmpty(title)) {
            title = uri.getQueryParameter("articleTitle");
        }

        String desc = uri.getQueryParameter("desc");
        if (TextUtils.isEmpty(desc)) {
            desc = uri.getQueryParameter("articleDiscription");
        }

        String webUrl = uri.getQueryParameter("webUrl");
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = uri.getQueryParameter("requestUrl");
        }

        String imageUrl = uri.getQueryParameter("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = uri.getQueryParameter("headImageUrl");
        }

        String shareChanelsStr = uri.getQueryParameter("shareChannels");

        String shareTypeStr = uri.getQueryParameter("shareType");

        boolean showChanels = uri.getBooleanQueryParameter("isShowDialog", true);

        // All values of a repeated shareSuccessUrl key are kept, in order.
        List<String> shareSuccessUrl = uri.getQueryParameters("shareSuccessUrl");

        String miniProgramKey = uri.getQueryParameter("miniProgramKey");
        String miniProgramPath = uri.getQueryParameter("miniProgramPath");

        ShareConstants.ShareChannel[] shareChanels;

        // Without a shareChannels parameter, only the SHARE_WEIXIN channel is offered.
        if (TextUtils.isEmpty(shareChanelsStr)) {
            shareChanels = new ShareConstants.ShareChannel[]{ShareConstants.ShareChannel.SHARE_WEIXIN};
        } else {
            // The value is a comma-separated list of channel ids; for example, shareChannels=1,3
            // gives a two-slot array holding the channels with id 1 and 3, in that order. An id
            // with no matching channel leaves its slot null, and a non-numeric entry throws
            // NumberFormatException.
            String[] chanelStr = shareChanelsStr.split(",");
            shareChanels = new ShareConstants.ShareChannel[chanelStr.length];
            ShareConstants.ShareChannel[] channelArr = ShareConstants.ShareChannel.values();
            for (int i = 0; i < chanelStr.length; i++) {
                int channel = Integer.parseInt(chanelStr[i]);
                for (int j = 0; j < channelArr.length; j++) {
                    if (channelArr[j].id == channel) {
                        shareChanels[i] = channelArr[j];
                    }
                }
            }
        }

        // The dialog always uses the web page share type.
        ShareConstants.ShareType shareType = ShareConstants.ShareType.SHARE_TYPE_WEBPAGE;

        // The dialog context is built over the host context from LanvaNix, and context must be an
        // Activity for the cast.
        ContextThemeWrapper dialogThemeWrapper = new PluginDialogContext((Activity) context, LanvaNix.getHostContext());
        ShareDialog.ShareToThirdAppBean shareToThirdAppBean =
            new ShareDialog.ShareToThirdAppBean(title, desc, webUrl, imageUrl, shareSuccessUrl,
                miniProgramKey, miniProgramPath);
        new ShareDialog.Builder(dialogThemeWrapper)
            .setShareToThirdAppBean(shareToThirdAppBean)
            .setShareChannels(shareChanels)
            .setShareType(shareType).build().show();
        // Reports success once the dialog has been shown.
        return true;
    }

}
