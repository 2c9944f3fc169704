/*
 * Tests the BkM pull-down entry of the category conversation list in a single Robolectric process.
 * Setup resets the BkM statics and cached list data, binds both service slots in-process and logs
 * in, then waits until the server's user config opens BkM. Tests show the fragment in a plain
 * FragmentActivity and pull it open. They follow the started intents into the mini-app's page and
 * drive that page through its JavaScript bridge. Analytics events are parsed from the
 * AnalyticsStorage log tag. Every controller opened goes into mOpened, and teardown destroys them
 * before the BkM engine and the IM router.
 */
package com.cydetec.link.im.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.bkm.AppLifecycleMonitor;
import com.cydetec.bkm.activity.BkMActivity;
import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.interfaces.AbBaseJsBridgeCallBack;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.service.BkMService1;
import com.cydetec.bkm.service.BkMServiceManager;
import com.cydetec.bkm.v8_to_native.BkMEachProcessEngine;
import com.cydetec.bkm.v8_to_native.JSRichEngine;
import com.cydetec.bkm.view.PullEnterParentView;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.R;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.SPManager;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The BkM pull-down entry of LinkCategoryConversationListFragment, shown by the host logged in
 * against the stand-in server (whose user config opens BkM); one Robolectric process plays the
 * list and the mini-app's slot. Events are read from the analytics stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class BkMEntryTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Filled by show and open, so teardown can destroy every activity a test built, including ones
     * left open when an assertion fails.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void aFreshBkMAndLogIn() throws Exception {
        // Points BkM's recommend-list request at StandInServer, so the grid's items come from that
        // server.
        System.setProperty("bkm.list.url", StandInServer.get().url() + "api/recommend/list?");
        // a fresh BkM process: the statics a new process would start with
        Field top = AppLifecycleMonitor.class.getDeclaredField("mTopActivityWeek");
        // mTopActivityWeek is private static, so it is reset through reflection; a stale top
        // activity from an earlier test would otherwise carry over.
        top.setAccessible(true);
        top.set(null, null);
        AppLifecycleMonitor.firstRun = true;
        ((Collection<?>) getStatic(BkMServiceManager.class, "connectList")).clear();
        ((Map<?, ?>) getStatic(JSRichEngine.class, "pageURL2Json")).clear();
        ((Map<?, ?>) getStatic(JSRichEngine.class, "pageURL2Message")).clear();
        // Empties both the in-memory and the on-disk list, so the grid has to load from the server
        // and the wait for four items is meaningful.
        BkMDataManager.getInstance().clearMemoryList();
        BkMDataManager.getInstance().getListDataFile(mApp).delete();
        // Cleared so isBkMOpen turns true only once login has fetched the server's config, which
        // the wait below relies on.
        UserConfigSP.getInstance(mApp).clear();
        for (Class<? extends Service> slot : List.of(BkMService.class, BkMService1.class)) {
            Intent intent = new Intent(mApp, slot);
            // Robolectric starts no other process, so each slot's binder is created here and
            // returned for any bindService with that intent.
            shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    Robolectric.buildService(slot).create().get().onBind(intent));
        }
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        // Login fetches the user config asynchronously, so the test polls until it has opened BkM.
        waitFor(() -> UserConfigSP.getInstance(mApp).isBkMOpen());
        // Removes messages left by earlier tests from the list.
        IM.getInstance().clear();
        // a fresh install: the tip was never shown
        SPManager.getInstance().saveShowBkmTip(true);
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> opened : mOpened) {
            // Destroys hosts and mini-app pages alike, in lifecycle order.
            opened.pause().stop().destroy();
        }
        // The BkM engine is a singleton, so it is destroyed to keep the next test's setup from
        // sharing it.
        BkMEachProcessEngine.getInstance().destroy();
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    @Test
    public void job6PullingOpensTheGridItsMiniAppDigsBecomeEventsAndChoosesImagesInTheGallery() throws Exception {
        // Grants storage access and puts a 123-byte picture in the public Pictures folder, so the
        // gallery has one item to pick.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "house.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[123]);
        }
        LinkCategoryConversationListFragment list = show();
        // The tip flag was set in setup, so the first list shown pops its tip window.
        assertTrue(list.mPullEnterTipWindow.isShowing());

        RecyclerView grid = pullOpen(list).findViewById(com.cydetec.bkm.R.id.pull_enter_bg_recycler);
        // Four children means the server's list arrived and was bound.
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(0).findViewById(com.cydetec.bkm.R.id.bkm_item_layout).performClick();
        // One tap logs three im_app events in the order 34281, 34280, 34282, and only the last
        // carries m_name.
        assertEquals("[34281, 34280, 34282 m_name=房源小助手]", events("m_name").toString());

        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        // The tap starts the mini-app's page on a background path, so the test waits for the
        // intent before building it.
        ActivityController<BkMActivity> page = open(shadowOf(mApp).getNextStartedActivity());
        // Fires a page-side dig through the bridge. It must show up as event 34283, and every
        // event so far must carry the host's bundle_id.
        bridge(page.get()).triggerEvent("dig");
        waitFor(() -> events("name").contains("34283 name=示例小程序"));
        assertEquals("[34281 bundle_id=com.cydetec.link.pluginim, 34280 bundle_id=com.cydetec.link.pluginim, "
                + "34282 bundle_id=com.cydetec.link.pluginim, 34283 bundle_id=com.cydetec.link.pluginim]", events("bundle_id").toString());

        bridge(page.get()).triggerEvent("chooseImage");
        waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent pick = shadowOf(mApp).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The page is paused and stopped while the gallery is in front, as it would be when the
        // gallery covers it.
        page.pause().stop();
        ActivityController<?> galleryScreen = Robolectric.buildActivity(GalleryActivity.class, pick).setup();
        ViewGroup screen = (ViewGroup) ((ViewGroup) galleryScreen.get().findViewById(android.R.id.content)).getChildAt(0);
        // The gallery's content holds the picture list first and the confirm button second;
        // picking item 0 and confirming returns the one picture.
        shadowOf((ListView) screen.getChildAt(0)).performItemClick(0);
        screen.getChildAt(1).performClick();
        galleryScreen.pause().stop().destroy();
        page.restart().start().resume();
        waitFor(() -> lastLoad(page.get()).contains("选了 1 张图片 file://" + picture.getPath()));
    }

    @Test
    public void theEntryFollowsTheUserConfigAndItsTipShowsOnce() {
        // msg_switch false closes BkM: the list cannot be pulled and never creates its tip window.
        IM.getInstance().updateUserConfig(config(false));
        idle();
        LinkCategoryConversationListFragment closed = show();
        assertFalse(canPull(closed));
        assertNull(closed.mPullEnterTipWindow);

        // Turning the config on updates the already shown list: the pull starts working and the
        // tip appears, because it has not been shown yet.
        IM.getInstance().updateUserConfig(config(true));
        idle();
        assertTrue(canPull(closed));
        assertTrue(closed.mPullEnterTipWindow.isShowing());
        LinkCategoryConversationListFragment again = show();
        assertTrue(canPull(again));
        // A second list must not show the tip again, because the first one already did.
        assertNull(again.mPullEnterTipWindow);
    }

    @Test
    public void aDeniedStoragePermissionShowsThePromptThatOpensTheSettings() {
        FragmentActivity host = (FragmentActivity) show().getActivity();
        ChooseImageRequestInfo request = new ChooseImageRequestInfo();
        request.sourceType = new ArrayList<>(Collections.singletonList("album"));
        // Asks for an album image through the callback as the mini-app would, which triggers the
        // storage permission request.
        BkMServiceManager.getInstance().mIBkMCallback.chooseImage(request);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Both storage permissions are denied, which should lead to the settings prompt.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限提示", shadowOf(prompt).getTitle().toString());
        // The positive button of the permission prompt opens this app's details page in Settings.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
    }

    /** The host app's page showing the category list. */
    private LinkCategoryConversationListFragment show() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        mOpened.add(host);
        LinkCategoryConversationListFragment list = new LinkCategoryConversationListFragment();
        // commitNow attaches the fragment at once, and the idle runs what its views posted, such
        // as the tip window.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        idle();
        return list;
    }

    private static PullEnterParentView pull(LinkCategoryConversationListFragment list) {
        return list.getView().findViewById(R.id.pullEnterParentView);
    }

    private static RecyclerView content(LinkCategoryConversationListFragment list) {
        return list.getView().findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list);
    }

    private static boolean canPull(LinkCategoryConversationListFragment list) {
        // Asks the pull view whether it would take a vertical nested scroll started by the
        // conversation list, which is how the entry's on or off state is observed.
        return pull(list).onStartNestedScroll(content(list), content(list), View.SCROLL_AXIS_VERTICAL);
    }

    /** Pulls the list down past the threshold, as the user does. */
    private static PullEnterParentView pullOpen(LinkCategoryConversationListFragment list) {
        PullEnterParentView pull = pull(list);
        // Down at y 10, five nested pre-scrolls of -50 each, 250 px downward in total, then up at
        // y 260, which matches the distance moved.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 0; i < 5; i++) {
            pull.onNestedPreScroll(content(list), 0, -50, new int[2]);
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 260, 0));
        return pull;
    }

    /** The mini-app's page the intent names, told by its page that it has loaded. */
    private ActivityController<BkMActivity> open(Intent intent) throws Exception {
        // The intent may name a BkMActivity subclass, for example one per service slot, so the
        // class is taken from the intent's component.
        @SuppressWarnings("unchecked")
        Class<? extends BkMActivity> cls = (Class<? extends BkMActivity>) Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<BkMActivity> page = (ActivityController<BkMActivity>) Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(page);
        // Waits until the WebView has loaded the mini-app's index.html; only then does it report
        // load complete through the bridge, as the page itself would.
        waitFor(() -> lastLoad(page.get()) != null && lastLoad(page.get()).endsWith("/index.html"));
        bridge(page.get()).notifyNativeLoadComplete();
        idle();
        return page;
    }

    private static AbBaseJsBridgeCallBack bridge(BkMActivity page) {
        // The page registers its bridge on the WebView under the name BkMiniApp; the tests call it
        // to act as the page's script.
        return (AbBaseJsBridgeCallBack) shadowOf((WebView) page.findViewById(com.cydetec.bkm.R.id.wv_base)).getJavascriptInterface("BkMiniApp");
    }

    private static String lastLoad(BkMActivity page) {
        return shadowOf((WebView) page.findViewById(com.cydetec.bkm.R.id.wv_base)).getLastLoadedUrl();
    }

    /** The im_app events sent so far, each with the value of the given property when it has one. */
    private static List<String> events(String property) {
        // Each log line starts with "event im_app/", followed by the id up to the first space and
        // then a JSON object. For example, "event im_app/34282 {\"m_name\":\"x\"}" becomes "34282
        // m_name=x", or just "34282" if the property is absent.
        return ShadowLog.getLogsForTag("AnalyticsStorage").stream()
                .filter(log -> log.msg.startsWith("event im_app/"))
                .map(log -> {
                    String id = log.msg.substring("event im_app/".length(), log.msg.indexOf(' ', "event ".length()));
                    Map<?, ?> properties = new Gson().fromJson(log.msg.substring(log.msg.indexOf('{')), Map.class);
                    return properties.containsKey(property) ? id + " " + property + "=" + properties.get(property) : id;
                })
                .collect(Collectors.toList());
    }

    private static UserConfigInfo config(boolean bkmOpen) {
        UserConfigInfo config = new UserConfigInfo();
        // msg_switch is the field that decides whether BkM is open.
        config.msg_switch = bkmOpen;
        return config;
    }

    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks the condition first, then fails with "timed out" once ten seconds have passed;
        // otherwise it idles the looper and sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
