/*
 * Opens the chat screen. When the intent carries the from_out_side flag, it first turns loose
 * Bundle fields into the extras that the base ChatActivity expects. handleIntent calls
 * prepareData, which uses generateExtras to pick a target conversation (by conversation id, then
 * user id, then the current conversation), attach an optional redirect, and attach one preset
 * message parsed from the "type" and "data" fields. The generated Bundle is merged back into the
 * same Intent. start and the Map overload of buildExtras are static helpers;
 * ChooseVrIntentActivity uses start to launch this screen with a prepared Bundle.
 */
package com.cydetec.link.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.msg.CommunityCardBean;
import com.cydetec.sdk.chatui.biz.msg.NewHouseMsgBean;
import com.cydetec.sdk.chatui.biz.msg.ScheduleCardBean;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.im.bean.msg.FileMsgBean;
import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;
import com.cydetec.sdk.im.bean.msg.ImageMsgBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 聊天界面分发Activity
 */

public class ChatDetailActivity extends ChatActivity {

    /**
     * 由参数 Map 构建聊天页参数
     *
     * @param extras 参数
     */
    public static IUserInfo buildExtras(Map<String, String> extras) {
        // The map is serialized to a JSON string for buildIntentExtras; a null map passes null
        // through instead.
        String data = extras != null ? JsonTools.toJson(extras) : null;
        return ChatFragment.buildIntentExtras(data);
    }

    /**
     * 跳转到聊天详情页。
     *
     * @param context Context
     * @param savedBundle
     */
    public static void start(Context context, Bundle savedBundle) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        // The caller's Bundle becomes the new activity's intent extras unchanged; no from_out_side
        // rewriting is needed when the extras are already built.
        intent.putExtras(savedBundle);
        context.startActivity(intent);
    }


    @Override
    protected void handleIntent(Intent intent) {
        prepareData(intent);
    }

    /**
     * @param intent Intent
     */
    private void prepareData(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Only intents flagged from_out_side are rewritten; every other intent passes through with
        // its extras untouched.
        boolean fromOutSide = bundle.getBoolean("from_out_side", false);
        if (fromOutSide) {
            Bundle extras = generateExtras(bundle);
            if (extras != null) {
                // putExtras merges, so generated keys overwrite keys of the same name in the
                // intent while the other original keys stay.
                intent.putExtras(extras);
            }
        }
    }

    /**
     * @param bundle Bundle
     * @return Bundle
     */
    private Bundle generateExtras(Bundle bundle) {
        String bizSrc = bundle.getString("bizSrc");
        // A non-empty bizSrc is handed to the String overload of buildExtras; otherwise the
        // no-argument overload is used.
        IUserInfo userInfo = TextUtils.isEmpty(bizSrc) ? buildExtras() : buildExtras(bizSrc);

        // extra builder
        long convId = bundle.getLong("convId");
        String uid = bundle.getString("userId");
        boolean currentConv = bundle.getBoolean("isCurrentConv");
        String redirectUrl = bundle.getString("redirectUrl");
        String redirectScheme = bundle.getString("redirectScheme");
        IChatFragmentErtrasBuilderActions builder = null;

        // Targets are tried in priority order: a positive convId wins, then a non-blank userId,
        // then isCurrentConv. For example, convId 0 with userId "u1" opens the chat with u1.
        // getLong returns 0 for a missing key, so an absent convId never selects by id.
        if (convId > 0) {
            builder = userInfo.convId(convId);
        } else if (!StringUtil.isBlanks(uid)) {
            builder = userInfo.userId(uid);
        } else if (currentConv) {
            builder = userInfo.sendToCurrentConv();
        }

        if (builder == null) {
            // With no target, the intent keeps its original extras and nothing is merged.
            return null;
        }

        // A redirect is added when either the URL or the scheme is non-empty; the other one may be
        // passed as null.
        if (!TextUtils.isEmpty(redirectUrl) || !TextUtils.isEmpty(redirectScheme)) {
            builder = builder.redirect(redirectUrl, redirectScheme);
        }

        // content parse
        int type = bundle.getInt("type");
        String data = bundle.getString("data");
        boolean isMsgList = bundle.getBoolean("isMsgList");
        IChatFragmentErtrasBuilderActions result = null;

        switch (type) {
            case 1:
                // isMsgList switches case 1 from a single card to a list. The list is parsed with
                // Gson and a TypeToken because the element type of a generic ArrayList must be
                // supplied explicitly.
                if (isMsgList) {
                    Gson gson = new Gson();
                    result = builder.secondHandHouseCardList(gson.fromJson(data,
                            new TypeToken<ArrayList<SecondHandHouseCardBean>>() {
                            }.getType()));
                } else {
                    result = builder.secondHandHouseCard(JsonTools.fromJson(data, SecondHandHouseCardBean.class));
                }
                break;
            case 2:
                result = builder.secondHandHouseOnlineDaikanMsg(JsonTools.fromJson(data, SecondHandHouseCardBean.class));
                break;
            case 3:
                result = builder.secondHandHouseRushiDaikanMsg(JsonTools.fromJson(data, SecondHandHouseCardBean.class));
                break;
            case 5:
                result = builder.scheduleCard(JsonTools.fromJson(data, ScheduleCardBean.class));
                break;
            case 6:
                result = builder.newHouseCard(JsonTools.fromJson(data, NewHouseMsgBean.class));
                break;
            case 7:
                result = builder.communityCard(JsonTools.fromJson(data, CommunityCardBean.class));
                break;
            case 99:
                result = builder.urlCard(JsonTools.fromJson(data, UrlCardBean.class));
                break;
            case 105:
                result = builder.textMsg(data);
                break;
            case 122:
                result = builder.groupInvitationCardMsgCard(JsonTools.fromJson(data, GroupInvitationCardMsgBean.class));
                break;
            case 310:
                // A public card is converted into a URL card: title, content and url are copied,
                // and the first image becomes the cover (null when images is null or empty). If
                // parsing returns null, result stays null and only the target and redirect are
                // sent.
                PublicCardMsgBean cardMsgBean = JsonTools.fromJson(data, PublicCardMsgBean.class);
                if (cardMsgBean != null) {
                    UrlCardBean urlCardBean = new UrlCardBean();
                    urlCardBean.title = cardMsgBean.title;
                    urlCardBean.content = cardMsgBean.content;
                    urlCardBean.coverUrl = cardMsgBean.images != null && cardMsgBean.images.length > 0
                            ? cardMsgBean.images[0] : null;
                    urlCardBean.url = cardMsgBean.url;
                    result = builder.urlCard(urlCardBean);
                }
                break;
            case -1:
                // Type -1 sends data as plain text, the same as type 105.
                result = builder.textMsg(data);
                break;
            case -2:
                /**
                 * 文件存在，则直接使用文件
                 * 文件不存在，则按 JSON 解析
                 */
                if (!TextUtils.isEmpty(data)) {
                    File file = new File(data);
                    if (file.exists()) {
                        result = builder.imageMsg(file);
                    } else {
                        result = builder.imageMsg(JsonTools.fromJson(data, ImageMsgBean.class));
                    }
                }
                break;
            case -6: // file类型
                result = builder.fileMsg(JsonTools.fromJson(data, FileMsgBean.class));
                break;
            default:
                // Types with no case go to the generic msg builder with the raw data string.
                result = builder.msg(type, data);
        }
        // When no message was attached (result is null), the bundle carries only the target and
        // any redirect.
        return result != null ? result.get() : builder.get();
    }
}
