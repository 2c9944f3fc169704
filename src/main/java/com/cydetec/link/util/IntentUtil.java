/*
 * Opens pages of other modules of the host app through the router. Almost every helper funnels
 * into open, which builds a router for a module URI, adds an optional Bundle and then key/value
 * pairs, and navigates from the given context. Some targets depend on the user's role: when
 * UIConfig reports isXinxuan, the Xinxuan variant of a NewHouse URI is chosen instead. The two
 * clearConvUnreadCount overloads invoke an IM method route with call instead of opening a page.
 */
package com.cydetec.link.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.im.relay.ChatRelayNewActivity;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;

/**
 * 跳转到宿主app其他模块的页面（ModuleUri），参数通过路由传递
 */
public class IntentUtil {

    /**
     * keyValues alternate key, value, key, value; every key must be a String or the cast throws
     * ClassCastException. The Bundle is attached before the pairs are added.
     */
    private static void open(Context context, String uri, Bundle extras, Object... keyValues) {
        IRouter router = Router.create(uri).with(extras);
        // The loop runs while i + 1 < length, so a trailing key without a value is dropped: with
        // three arguments only the pair at 0 and 1 is added.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            router.with((String) keyValues[i], keyValues[i + 1]);
        }
        router.navigate(context);
    }

    public static void startUserProfileActivity(Context context, String userId) {
        open(context, ModuleUri.Platform.URL_USER_PROFILE_DETAIL, null, ConstantUtil.USER_ID, userId);
    }

    public static void startAutoReplyActivity(Context context) {
        open(context, ModuleUri.Platform.URL_AUTO_REPLY, null);
    }

    public static void startTextSizeSettingActivity(Context context) {
        open(context, ModuleUri.Platform.URL_TEXT_SIZE_SETTING, null);
    }

    public static void startBlockedListActivity(Context context) {
        open(context, ModuleUri.Platform.URL_BLOCKED_LIST, null);
    }

    /**
     * isDefaultCover is boxed to a Boolean by the varargs and passed as a value, not as text.
     */
    public static void jumpToVRWebActivity(Context context, String url, boolean isDefaultCover) {
        open(context, ModuleUri.VR.URL_VR_WEBVIEW, null, ConstantUtil.URL, url, ConstantUtil.VR_WEBVIEW_IS_DEFAULT_COVER, isDefaultCover);
    }

    /**
     * url goes under ConstantUtil.URL and backUrl under ConstantUtil.REDIRECT_URL, the same pair
     * of keys goToRushiOrderWebView uses.
     */
    public static void startCommonWebViewActivity(Context context, String url, String backUrl) {
        open(context, ModuleUri.Platform.URL_COMMON_WEBVIEW, null, ConstantUtil.URL, url, ConstantUtil.REDIRECT_URL, backUrl);
    }

    public static void gotoUserMarkDetailActivity(Context context, String markId) {
        open(context, ModuleUri.Platform.URL_USER_MARK, null, ConstantUtil.ID, markId);
    }

    /**
     * 清除会话未读数（IM的方法路由）
     */
    public static void clearConvUnreadCount(Context context, Long convId) {
        // Unlike open, this passes the context itself as a route parameter and invokes the route
        // with call, so no page is opened; the conversation is named by its id.
        Router.create(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT).with(ConstantUtil.CONTEXT, context).with(ConstantUtil.CONV_ID, convId).call();
    }

    /**
     * Same route as the Long overload, but names the target by an account id under USER_ID instead
     * of CONV_ID.
     */
    public static void clearConvUnreadCount(Context context, String accountId) {
        Router.create(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT).with(ConstantUtil.CONTEXT, context).with(ConstantUtil.USER_ID, accountId).call();
    }

    public static void startHouseFeedActivity(Context context, Long convId) {
        open(context, ModuleUri.House.URL_HOUSE_FEED, null, ConstantUtil.CONV_ID, convId);
    }

    public static void startCustomerFeedActivity(Context context, Long convId) {
        open(context, ModuleUri.Customer.URL_CUSTOMER_FEED, null, ConstantUtil.CONV_ID, convId);
    }

    /**
     * 新房楼盘动态，心选角色进心选的页面
     */
    public static void goToNewHouseLoupanFeedActivity(Context context, Long convId, String schema) {
        // Xinxuan users get the Xinxuan house-dynamic page; either page receives the same convId,
        // and schema goes under ConstantUtil.URL.
        open(context, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.IM_XINXUAN_HOUSE_DYNAMIC : ModuleUri.NewHouse.IM_HOUSE_DYNAMIC,
                null, ConstantUtil.CONV_ID, convId, ConstantUtil.URL, schema);
    }

    public static void goToExhibitionAndAuthorityFeedActivity(Context context, Long convId) {
        open(context, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.URL_XINXUAN_MSG_AGENT_DYNAMIC : ModuleUri.NewHouse.URL_MSG_AGENT_DYNAMIC,
                null, ConstantUtil.CONV_ID, convId);
    }

    public static void goToNewHouseCustomerFeedActivity(Context context, Long convId) {
        open(context, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.URL_XINXUAN_MSG_CUSTOMER_RECOMMEND : ModuleUri.NewHouse.URL_MSG_CUSTOMER_RECOMMEND,
                null, ConstantUtil.CONV_ID, convId);
    }

    /**
     * type见ConstantUtil.SIMPLE_MESSAGE_ITEM
     */
    public static void goToSimpleMessageActivity(Context context, Long convId, int type) {
        // The type key is the literal "type", not a ConstantUtil key; the int is boxed by the
        // varargs.
        open(context, ModuleUri.Platform.URL_SIMPLE_MESSAGE, null, ConstantUtil.CONV_ID, convId, "type", type);
    }

    public static void goToRushiOrderWebView(Context context, Long convId, String backUrl, String schema) {
        open(context, ModuleUri.Platform.URL_RUSHI_ORDER_WEBVIEW, null, ConstantUtil.CONV_ID, convId,
                ConstantUtil.REDIRECT_URL, backUrl, ConstantUtil.URL, schema);
    }

    public static void gotoBookShowActivity(Context context, Long convId) {
        open(context, ModuleUri.Customer.URL_BOOKSHOW_POOL, null, ConstantUtil.CONV_ID, convId);
    }

    /**
     * schema is any router URI and extras are passed whole; no key/value pairs are added.
     */
    public static void start(Context context, String schema, Bundle extras) {
        open(context, schema, extras);
    }

    public static void startCaptureActivity(Context context) {
        open(context, ModuleUri.Platform.URL_QR_CODE, null);
    }

    public static void startSecondHouseActivity(Context context) {
        open(context, ModuleUri.House.URL_HOUSE_SELECT, null);
    }

    public static void goToNewHouseSourceActivity(Context context) {
        // Opens the same URI pair as startHouseWapActivity, but with no bundle.
        open(context, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.URL_XINXUAN_HOUSE_WAP : ModuleUri.NewHouse.URL_HOUSE_WAP, null);
    }

    /**
     * bundle：url、data、need_send、from
     */
    public static void startHouseWapActivity(Context context, Bundle bundle) {
        open(context, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.URL_XINXUAN_HOUSE_WAP : ModuleUri.NewHouse.URL_HOUSE_WAP, bundle);
    }

    public static void startHouseSourceActivity(Context context, String houseCode) {
        open(context, ModuleUri.House.URL_HOUSE_DETAIL, null, ConstantUtil.HOUSE_ID, houseCode);
    }

    public static void gotoCustomerListActivity(Activity activity, Bundle bundle) {
        open(activity, ModuleUri.Customer.URL_CUSTOMER_SELECT_LIST, bundle);
    }

    public static void gotoNewHouseChooseCustomerList(Activity activity, Bundle bundle) {
        open(activity, UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.URL_XINXUAN_CHOOSE_CUSTOMER : ModuleUri.NewHouse.URL_CHOOSE_CUSTOMER, bundle);
    }

    public static void gotoOverseasChooseCustomerList(Activity activity, Bundle bundle) {
        // Bypasses open because it needs navigate's request-code form, with
        // ChatRelayNewActivity.OVERSEA_REQUESTCODE as the code.
        Router.create(ModuleUri.Other.URL_CUSTOMER_OVERSEA_CHOOSE).with(bundle)
                .navigate(activity, ChatRelayNewActivity.OVERSEA_REQUESTCODE);
    }
}
