/*
 * Launches IM screens for an organization list, contact search, group creation, official-account
 * detail, joining a group by QR code and the contact list, and clears IM cache. All of them are
 * static entry points. Each launcher takes the plugin context from LanvaNix, builds an Intent for
 * its screen, marks it FLAG_ACTIVITY_NEW_TASK and starts it. Only clearCache uses the host context
 * instead.
 */
package com.cydetec.link.bus;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ke.lanvanix.LanvaNix;
import com.cydetec.link.util.CityDataHelper;
import com.cydetec.router2.annotation.Param;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvFragment;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;

public class IMRouterFunction {
    /**
     * 清除当前IM的缓存数据
     */
    public static void clearCache() {
        CityDataHelper.clearCache(LanvaNix.getHostContext());
    }

    public static void goToOrgListActivity(@Param("orgName") String orgName, @Param("orgCode") String orgCode) {
        Context context = LanvaNix.getPluginContext();
        Intent intent = OrgListActivity.getStartIntent(context, orgName, orgCode);
        // setFlags replaces, rather than adds to, any flags getStartIntent already put on the
        // Intent. NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToSearchContactActivity() {
        Context context = LanvaNix.getPluginContext();
        Intent intent = new Intent(context, TotalSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToGroupConvCreateActivity(@Param("info") String info) {
        // info must be a JSON array of ShortUserInfo objects, and the anonymous TypeToken subclass
        // keeps that element type for Gson. For example, a two-object array gives a two-element
        // list. A null or empty string gives a null list, and malformed JSON throws
        // JsonSyntaxException before any Intent is built.
        Context context = LanvaNix.getPluginContext();
        //解析info信息
        ArrayList<ShortUserInfo> userInfoList = new Gson().fromJson(info, new TypeToken<ArrayList<ShortUserInfo>>() {
        }.getType());
        Intent intent = new Intent(context, CreateGroupConvActivity.class);
        // The parsed list reaches the new screen only through the Bundle that
        // makeCreateGroupArgument builds.
        intent.putExtras(CreateGroupConvFragment.makeCreateGroupArgument(userInfoList));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToOfficialAccountDetailActivity(@Param("userId") String userId) {
        Context context = LanvaNix.getPluginContext();
        Intent intent = AccountConvDetailActivity.getStartIntent(context, userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToGroupJoinByQrCodeActivity(@Param("qrCodeUrl") String qrCodeUrl) {
        Context context = LanvaNix.getPluginContext();
        Intent intent = GroupJoinByQrCodeActivity.getStartIntent(context, qrCodeUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToContactsListActivity(@Param("context") Context activity) {
        Context context = LanvaNix.getPluginContext();
        Intent intent = new Intent(context, ContactsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
