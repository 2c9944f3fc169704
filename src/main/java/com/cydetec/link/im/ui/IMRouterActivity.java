/*
 * Works as a transparent hand-off screen that turns an "id" string and a nested "data" bundle from
 * its launch intent into a launch of one IM screen, then closes itself so only the target remains.
 * onCreate makes the window transparent and unanimated, stops if ChatUiSdk has no dependency, and
 * passes both extras to dispatchIntent. dispatchIntent maps each id constant to a goTo helper.
 * Each helper either forwards the bundle whole as extras or reads named keys and hands them to the
 * target's own start method, then calls finish. goToChatDetailActivity is public and static and
 * finishes the activity it is given, so it can also be called with another activity.
 */
package com.cydetec.link.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ke.lanvanix.loader.a.PluginFragmentActivity;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.im.relay.ChatRelayNewActivity;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * IM入口分发类
 */
public class IMRouterActivity extends PluginFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修改属性让activity透明，但这样会导致底部的activity移动位置
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        //处理上述问题
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Turns off the window's enter and exit animations, so the router does not animate in or
        // out before the target screen appears.
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        // Without the chat UI dependency, no target screen is launched and the router closes at
        // once.
        if (ChatUiSdk.getChatUiDependency() == null) {
            finish();
            return;
        }
        // The launch extras carry the route key under "id" and the target's own arguments as a
        // nested bundle under "data".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dispatchIntent(bundle.getString("id"), bundle.getBundle("data"));
        }
    }

    /**
     * A blank id does nothing. Otherwise the string switch compares id with the constants below by
     * equals, so only an exact, case-sensitive match selects a route.
     */
    private void dispatchIntent(String id, Bundle extras) {
        if (StringUtil.isBlanks(id)) {
            return;
        }
        switch (id) {
            case GALLERY_IM_ACTIVITY:
                goToGalleryIMActivity(extras);
                break;
            case CHAT_DETAIL_ACTIVITY:
                goToChatDetailActivity(extras, this);
                break;
            case CHAT_RELAY_LIST_ACTIVITY:
                goToChatRelayListActivity(extras);
                break;
            case FOLDED_CONVERSATION_LIST_ACTIVITY:
                goToFoldedConversationListActivity(extras);
                break;
            case NEW_PERSONAL_SERVICE_ACTIVITY:
                goToNewPersonalServiceActivity(extras);
                break;
            case GROUP_CONV_CREATE_ACTIVITY:
                goToGroupConvCreateActivity(extras);
                break;
            case CONTACTS_LIST_ACTIVITY:
                goToContactsListActivity();
                break;
            case ORG_LIST_ACTIVITY:
                goToOrgListActivity(extras);
                break;
            case OFFICIAL_ACCOUNTS_ACTIVITY:
                goToOfficialAccountDetailActivity(extras);
                break;
            case GROUP_JOIN_BY_QRCODE_ACTIVITY:
                goToGroupJoinByQrCodeActivity(extras);
                break;
            case SEARCH_CONTACT_ACTIVITY:
                goToSearchContactActivity();
                break;
            case MSG_SCREEN_PROMPT_ACTIVITY:
                goToMsgScreenPromptActivity(extras);
                break;
        }
    }
    /**
     * These are the accepted values of the "id" extra. They must stay compile-time constants
     * because the switch in dispatchIntent uses them as case labels.
     */
    private final static String FOLDED_CONVERSATION_LIST_ACTIVITY = "FoldedConversationListActivity";
    private static final String NEW_PERSONAL_SERVICE_ACTIVITY = "NewPersonalServiceActivity";
    private final static String ORG_LIST_ACTIVITY = "OrgListActivity";
    private final static String CONTACTS_LIST_ACTIVITY = "ContactsListActivity";
    private final static String GALLERY_IM_ACTIVITY = "GalleryIMActivity";
    private static final String OFFICIAL_ACCOUNTS_ACTIVITY = "OfficialAccountsActivity";
    private static final String CHAT_RELAY_LIST_ACTIVITY = "ChatRelayListActivity";
    private static final String MSG_SCREEN_PROMPT_ACTIVITY = "MsgScreenPromptActivity";
    private static final String GROUP_JOIN_BY_QRCODE_ACTIVITY = "GroupJoinByQrCodeActivity";
    private static final String GROUP_CONV_CREATE_ACTIVITY = "GroupConvCreateActivity";
    private static final String SEARCH_CONTACT_ACTIVITY = "SearchContactActivity";
    private static final String CHAT_DETAIL_ACTIVITY = "ChatDetailActivity";


    /**
     * Forwards the whole data bundle. FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities
     * above an existing instance of the target in the task, rather than stacking a second instance
     * above them.
     */
    private void goToMsgScreenPromptActivity(Bundle bundle) {
        // 屏蔽消息提醒
        Intent intent = new Intent(this, MsgScreenPromptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void goToGalleryIMActivity(Bundle extras) {
        // The nested bundle holds its own "data" key, here a string array of image paths. "index"
        // defaults to 0 when absent, which opens the first image.
        String[] paths = extras.getStringArray("data");
        int index = extras.getInt("index");
        GalleryIMActivity.startActivity(this, null, paths, index, null, null, null);
        finish();
    }

    @Deprecated
    private void goToChatRelayListActivity(Bundle bundle) {
        // The route has two modes. Without a "data" string, the whole bundle is forwarded as
        // extras. With one, "type" (0 when absent), the data string and "convTypeList" go to
        // ChatRelayNewActivity.startActivity.
        String data = bundle.getString("data");
        if (data == null) {
            Intent intent = new Intent(this, ChatRelayNewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            int type = bundle.getInt("type");
            ArrayList<Integer> convTypeList = bundle.getIntegerArrayList("convTypeList");
            ChatRelayNewActivity.startActivity(this, null, type, data, convTypeList);
        }
        finish();
    }

    private void goToFoldedConversationListActivity(Bundle bundle) {
        Intent intent = new Intent(this, FoldedConversationListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void goToNewPersonalServiceActivity(Bundle bundle) {
        // convId and type both default to 0 when absent. The type becomes
        // NewPersonalServiceActivity's list type, where 0 selects the feed list and 1 the entrust
        // list.
        long convId = bundle.getLong("convId");
        final int type = bundle.getInt("type");
        NewPersonalServiceActivity.startActivity(this, type, convId);
        finish();
    }

    @Deprecated
    private void goToGroupConvCreateActivity(Bundle bundle) {
        // "info" is a JSON array of ShortUserInfo. The TypeToken keeps the generic element type,
        // so Gson builds ShortUserInfo objects rather than maps. The list is then turned into
        // CreateGroupConvFragment arguments.
        String data = bundle.getString("info");
        Gson gson = new Gson();
        ArrayList<ShortUserInfo> shortUserInfos = gson.fromJson(data, new TypeToken<ArrayList<ShortUserInfo>>() {
        }.getType());
        Intent intent = new Intent(this, CreateGroupConvActivity.class);
        intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(shortUserInfos));
        startActivity(intent);
        finish();
    }

    @Deprecated
    private void goToContactsListActivity() {
        startActivity(new Intent(this, ContactsListActivity.class));
        finish();
    }

    @Deprecated
    private void goToOrgListActivity(Bundle bundle) {
        startActivity(OrgListActivity.getStartIntent(this, bundle.getString("orgName"), bundle.getString("orgCode")));
        finish();
    }

    private void goToOfficialAccountDetailActivity(Bundle bundle) {
        startActivity(AccountConvDetailActivity.getStartIntent(this, bundle.getString("userId")));
        finish();
    }

    private void goToGroupJoinByQrCodeActivity(Bundle bundle) {
        startActivity(GroupJoinByQrCodeActivity.getStartIntent(this, bundle.getString("qrCodeUrl")));
        finish();
    }

    @Deprecated
    private void goToSearchContactActivity() {
        startActivity(new Intent(this, TotalSearchActivity.class));
        finish();
    }

    /**
     * Builds chat extras in three stages: the conversation target, an optional redirect, and a
     * message payload picked by "type". It then starts ChatDetailActivity and finishes the given
     * activity, so callers outside this router get the same hand-off.
     */
    public static void goToChatDetailActivity(Bundle bundle, Activity activity) {
        IUserInfo chatExtrasBuilder;
        String bizSrc = bundle.getString("bizSrc");
        // 使用原业务的会话页面
        if (TextUtils.isEmpty(bizSrc)) {
            chatExtrasBuilder = ChatDetailActivity.buildExtras();
        } else {
            chatExtrasBuilder = ChatDetailActivity.buildExtras(bizSrc);
        }
        long convId = bundle.getLong("convId");
        String userId = bundle.getString("userId");
        String userName = bundle.getString("userName");
        boolean isCurrentConv = bundle.getBoolean("isCurrentConv");
        int convType = bundle.getInt("convType", 1);//单聊
        String redirectUrl = bundle.getString("redirectUrl");
        String redirectScheme = bundle.getString("redirectScheme");
        IChatFragmentErtrasBuilderActions builder = null;
        // The target is chosen by priority: a positive convId wins, then a non-blank userId, then
        // the isCurrentConv flag. For example, convId 0 with userId "u1" and no convType extra
        // gives userWithConvType("u1", userName, 1).
        if (convId > 0) {
            builder = chatExtrasBuilder.convId(convId);
        } else if (!StringUtil.isBlanks(userId)) {
            builder = chatExtrasBuilder.userWithConvType(userId, userName, convType);
        } else if (isCurrentConv) {
            builder = chatExtrasBuilder.sendToCurrentConv();
        }
        // With no usable target, nothing is launched and the activity is simply finished.
        if (builder == null) {
            activity.finish();
            return;
        }
        // The redirect is attached when either the URL or the scheme is non-empty, and both values
        // are passed, so one of them may be null.
        if (!TextUtils.isEmpty(redirectUrl)
                || !TextUtils.isEmpty(redirectScheme)) {
            builder = builder.redirect(redirectUrl, redirectScheme);
        }

        // type defaults to 0 when absent, and 0 has no case, so it reaches builder.msg(0, data).
        // data holds plain text, a file path or JSON, depending on the case.
        int type = bundle.getInt("type");
        String data = bundle.getString("data");
        boolean isMsgList = bundle.getBoolean("isMsgList");

        IChatFragmentErtrasBuilderActions actions = null;
        switch (type) {
            case -1:
            case 105:
                actions = builder.textMsg(data);
                break;
            case -2:
                // data is tried as a local path first. If no file exists there, the same string is
                // parsed as ImageMsgBean JSON instead.
                File file = new File(data);
                if (file.exists()) {
                    actions = builder.imageMsg(file);
                } else {
                    actions = builder.imageMsg(JsonTools.fromJson(data, ImageMsgBean.class));
                }
                break;

            case 99://统一的 URL 卡片消息，不是公共号发出去的UrlCard
                UrlCardBean urlCardBean = JsonTools.fromJson(data, UrlCardBean.class);
                actions = builder.urlCard(urlCardBean);
                break;
            case 1:
                // With isMsgList set, data is parsed as a JSON array of second-hand house cards
                // through a TypeToken. Otherwise it is parsed as a single card.
                if (isMsgList) {
                    actions = builder.secondHandHouseCardList(
                            new Gson().fromJson(data, new TypeToken<ArrayList<SecondHandHouseCardBean>>() {
                            }.getType()));
                } else {
                    actions = builder.secondHandHouseCard(JsonTools.fromJson(data, SecondHandHouseCardBean.class));
                }
                break;
            case 2://待确认预约带看
                actions = builder.secondHandHouseOnlineDaikanMsg(JsonTools.fromJson(data, SecondHandHouseCardBean.class));

                break;
            case 3://确认预约带看
                actions = builder.secondHandHouseRushiDaikanMsg(JsonTools.fromJson(data, SecondHandHouseCardBean.class));
                break;
            case 6:
                actions = builder.newHouseCard(JsonTools.fromJson(data, NewHouseMsgBean.class));
                break;
            case 5://预约看房
                actions = builder.scheduleCard(JsonTools.fromJson(data, ScheduleCardBean.class));
                break;

            case 122:
                actions = builder.groupInvitationCardMsgCard(JsonTools.fromJson(data, GroupInvitationCardMsgBean.class));
                break;

            case 310://公众号发出来的URL
                // Builds a generic URL card from the public-card fields and uses the first image,
                // if any, as the cover. When parsing yields null, actions stays null.
                PublicCardMsgBean publicCardMsgBean = JsonTools.fromJson(data, PublicCardMsgBean.class);
                if (publicCardMsgBean != null) {
                    UrlCardBean cardBean = new UrlCardBean();
                    cardBean.title = publicCardMsgBean.title;
                    cardBean.content = publicCardMsgBean.content;
                    cardBean.coverUrl = publicCardMsgBean.images != null && publicCardMsgBean.images.length > 0
                            ? publicCardMsgBean.images[0] : null;
                    cardBean.url = publicCardMsgBean.url;
                    actions = builder.urlCard(cardBean);
                }
                break;
            case 7:
                actions = builder.communityCard(JsonTools.fromJson(data, CommunityCardBean.class));
                break;
            case -6:
                actions = builder.fileMsg(JsonTools.fromJson(data, FileMsgBean.class));
                break;
            default://兼容后台推送消息和默认消息
                actions = builder.msg(type, data);
                break;
        }
        // When no message action was produced, the extras built from the target and redirect alone
        // are used, so the chat still opens.
        ChatDetailActivity.start(activity,
                actions != null ? actions.get() : builder.get());
        activity.finish();
    }

}
