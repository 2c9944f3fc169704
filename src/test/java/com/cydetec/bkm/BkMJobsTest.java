/*
 * Runs the BkM mini-app jobs end to end under Robolectric. setUp resets the statics a fresh
 * process starts with and binds both service slots inside this one process. It then initialises
 * BkMServiceManager with a callback that records digs and image requests. Each test drives the
 * host's pull-down entry, a package download, the opening of pages and the JS engine, waiting on
 * the engine's executor and on the main looper between steps. The helpers at the end start pages,
 * find a page's JS bridge and read the last URL loaded into its WebView.
 */
package com.cydetec.bkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.bkm.activity.BkMActivity;
import com.cydetec.bkm.activity.BkMActivity1;
import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.chooseimage.ChooseImageResponseInfo;
import com.cydetec.bkm.interfaces.AbBaseJsBridgeCallBack;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.net.BkMItem;
import com.cydetec.bkm.net.IActEnd;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.service.BkMService1;
import com.cydetec.bkm.service.BkMServiceConnect;
import com.cydetec.bkm.service.BkMServiceManager;
import com.cydetec.bkm.util.IOUtil;
import com.cydetec.bkm.v8_to_native.BkMEachProcessEngine;
import com.cydetec.bkm.v8_to_native.JSRichEngine;
import com.cydetec.bkm.view.PullEnterParentView;
import com.cydetec.stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The BkM jobs as the host starts them, against the stand-in server; one Robolectric process plays both slots. */
@RunWith(RobolectricTestRunner.class)
public class BkMJobsTest {
    private Application app;
    /**
     * Records, in order, the digs sent to the host and the DigCallback calls of the pull-down
     * entry. Tests read it by position; for example, events.get(2) is the item click that follows
     * bgOpened and pullToCanOpen.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the image requests the engine hands to the host's chooseImage. A test answers them
     * with the same requestId.
     */
    private final List<ChooseImageRequestInfo> imageRequests = new ArrayList<>();
    /**
     * Holds the list that pullOpen wraps, so a test can read where it sits after the entry closes.
     */
    private RecyclerView pullContent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Points list requests at the local test server before init. One test overrides this
        // property afterwards with an address where nothing listens.
        System.setProperty("bkm.list.url", StandInServer.get().url() + "api/recommend/list?");
        // a fresh BkM process: the statics a new process would start with
        setStatic(AppLifecycleMonitor.class, "mTopActivityWeek", null);
        AppLifecycleMonitor.firstRun = true;
        ((Collection<?>) getStatic(BkMServiceManager.class, "connectList")).clear();
        ((Map<?, ?>) getStatic(JSRichEngine.class, "pageURL2Json")).clear();
        ((Map<?, ?>) getStatic(JSRichEngine.class, "pageURL2Message")).clear();
        // Empties the cached list both in memory and on file, so every test starts with a fetch
        // from the server. The memory-file-server order test depends on this.
        BkMDataManager.getInstance().clearMemoryList();
        BkMDataManager.getInstance().getListDataFile(app).delete();
        // Registers service instances for both slots, BkMService and BkMService1. A bindService
        // for either slot then resolves inside this process and receives that service's onBind
        // binder.
        for (Class<? extends Service> slot : List.of(BkMService.class, BkMService1.class)) {
            Service service = Robolectric.buildService(slot).create().get();
            Intent intent = new Intent(app, slot);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
        // init comes after the bindings are registered, so its binds find them. The token and ucid
        // given here are what the page's user event later reports.
        BkMServiceManager.getInstance().init(app, true, "token-1", "ucid-1", "appid-1", new BkMServiceManager.IBkMCallback() {
            @Override
            public void sendDig(String dig) {
                events.add("dig " + dig);
            }

            @Override
            public void chooseImage(ChooseImageRequestInfo info) {
                imageRequests.add(info);
            }
        });
    }

    @After
    public void tearDown() {
        // Destroys the engine that the whole process shares; the helpers reach its executor and
        // runtime through getInstance.
        BkMEachProcessEngine.getInstance().destroy();
    }

    @Test
    public void pullingPastTheThresholdOpensTheGridWithTheListFromTheServer() throws Exception {
        PullEnterParentView pull = pullOpen();
        // The pull reports bgOpened and then pullToCanOpen before anything else; only those first
        // two entries are compared.
        assertEquals(List.of("bgOpened", "pullToCanOpen"), events.subList(0, 2));
        // Sleeps so the scroll's duration elapses. computeScroll then moves the scroll to its end,
        // and the entry reports itself open.
        SystemClock.sleep(500);
        pull.computeScroll();
        assertTrue(pull.isOpened());
        RecyclerView grid = pull.findViewById(R.id.pull_enter_bg_recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.bkm_item_name)).getText().toString());
        }
        // These are the item names in grid order, exactly as the server's list gives them.
        assertEquals(List.of("房源小助手", "带看日程…", "房贷计算器", "签约进度…"), names);
    }

    @Test
    public void draggingTheOpenBarUpToTheTopAndLettingGoClosesTheEntry() throws Exception {
        PullEnterParentView pull = pullOpen();
        SystemClock.sleep(500);
        pull.computeScroll();
        assertTrue(pull.isOpened());
        // Touches near the bottom edge of the open entry, drags to y=0 and lets go.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, pull.getHeight() - 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 0, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0));
        SystemClock.sleep(500);
        pull.computeScroll();
        // The entry counts as closed when the wrapped list is back at the top of its parent.
        assertEquals(0, pullContent.getTop());
    }

    @Test
    public void tappingAnItemDownloadsItAndOpensItsFirstPageAsTheEngineRendersIt() throws Exception {
        RecyclerView grid = pullOpen().findViewById(R.id.pull_enter_bg_recycler);
        // Clicking the first item's layout reports itemClick, downloads its package and then opens
        // its first page. The started activity appears only after that work finishes, so waitFor
        // polls for it.
        grid.getChildAt(0).findViewById(R.id.bkm_item_layout).performClick();
        assertEquals("itemClick 房源小助手", events.get(2));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // page() starts the activity, waits for the engine and plays the page's load-complete
        // call, which lets the engine send the first page's content.
        BkMActivity page = page(shadowOf(app).getNextStartedActivity());
        assertEquals(BkMActivity.class, page.getClass());
        assertEquals("示例小程序", ((TextView) page.findViewById(R.id.base_title_center_title)).getText().toString());
        // The first page's render arrives as a javascript: URL that calls window.applyNavigateTo
        // with the page data.
        assertTrue(lastLoad(page).startsWith("javascript:window.applyNavigateTo(") && lastLoad(page).contains("欢迎使用示例小程序"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.wv_base).getVisibility());
        // the page's scripts may read no other local file and reach no other origin
        WebSettings settings = ((WebView) page.findViewById(R.id.wv_base)).getSettings();
        assertFalse(settings.getAllowUniversalAccessFromFileURLs() || settings.getAllowFileAccessFromFileURLs());
    }

    @Test
    public void jsOpensReplacesUpdatesAndClosesPages() throws Exception {
        // Opens the first item's first page. Each triggerEvent below fires a named event in the
        // page's script, and awaitJs lets the engine act on it.
        ActivityController<BkMActivity> first = openFirstPage(list().get(0));
        bridge(first.get()).triggerEvent("detail");
        awaitJs();
        // The detail event starts a new page activity, titled and rendered from the script's
        // navigate call.
        BkMActivity detail = page(shadowOf(app).getNextStartedActivity());
        assertEquals("详情", ((TextView) detail.findViewById(R.id.base_title_center_title)).getText().toString());
        assertTrue(lastLoad(detail).contains("这是详情页"));

        // The update event queues an update for the first page. The redirect event then replaces
        // the detail page with the result page, which finishes the detail page.
        bridge(detail).triggerEvent("update");
        bridge(detail).triggerEvent("redirect");
        awaitJs();
        assertTrue(detail.isFinishing());
        BkMActivity result = page(shadowOf(app).getNextStartedActivity());
        assertTrue(lastLoad(result).contains("这是结果页"));
        // The back event closes the result page and leaves the first page on top.
        bridge(result).triggerEvent("back");
        awaitJs();
        assertTrue(result.isFinishing());
        first.pause().resume(); // back on the first page, it gets the update queued for it
        shadowOf(Looper.getMainLooper()).idle();
        // The queued update reaches the first page as a window.applyUpdatePage call that carries
        // the text the detail page sent.
        assertTrue(lastLoad(first.get()).startsWith("javascript:window.applyUpdatePage(") && lastLoad(first.get()).contains("详情页刷新了首页"));
    }

    @Test
    public void jsReachesTheServerTheUserTheHostAndTheTimers() throws Exception {
        BkMActivity page = openFirstPage(list().get(0)).get();
        // The script's startup log line goes to Log under the tag hhhh, with test1 in front of the
        // script's text.
        assertTrue(ShadowLog.getLogsForTag("hhhh").stream().anyMatch(log -> log.msg.equals("test1示例小程序启动")));
        AbBaseJsBridgeCallBack bridge = bridge(page);
        bridge.triggerEvent("request");
        // The request goes through the engine to the local server. The page then shows both the
        // status and the body's greeting, so the test waits for both.
        waitFor(() -> lastLoad(page).contains("请求返回 200") && lastLoad(page).contains("你好 小程序"));
        bridge.triggerEvent("download");
        // The reply to the download event must show status 200 and contain kind.
        waitFor(() -> lastLoad(page).contains("上传返回 200") && lastLoad(page).contains("kind"));
        bridge.triggerEvent("user");
        // The user event answers with the ucid and token that setUp passed to init.
        waitFor(() -> lastLoad(page).contains("用户 ucid-1 令牌 token-1"));
        bridge.triggerEvent("dig");
        // A dig from the script reaches the host's sendDig as JSON with the event id and the app
        // name.
        waitFor(() -> events.contains("dig {\"evt\":\"34283\",\"name\":\"示例小程序\"}"));

        // chooseImage goes to the host callback and returns nothing yet. The host answers later
        // through sendChosenImages, and the page then shows the count and the path.
        bridge.triggerEvent("chooseImage");
        waitFor(() -> imageRequests.size() == 1);
        ChooseImageResponseInfo chosen = new ChooseImageResponseInfo();
        // Copies the request's id so this answer belongs to that request.
        chosen.requestId = imageRequests.get(0).requestId;
        chosen.callbackStatus = true;
        chosen.tempFiles = new ArrayList<>();
        chosen.tempFiles.add(new ChooseImageResponseInfo.FileInfo());
        chosen.tempFiles.get(0).path = "file:///sdcard/a.jpg";
        BkMServiceManager.getInstance().sendChosenImages(chosen);
        waitFor(() -> lastLoad(page).contains("选了 1 张图片 file:///sdcard/a.jpg"));

        // The page must show the text of the timer that fired and never the text of the cancelled
        // one.
        bridge.triggerEvent("timer");
        waitFor(() -> lastLoad(page).contains("定时器到了"));
        assertFalse(lastLoad(page).contains("已取消的定时器"));
    }

    @Test
    public void callsAndAnswersBetweenThePageJsAndNativeLeaveNoV8HandlesBehind() throws Exception {
        BkMActivity page = openFirstPage(list().get(0)).get();
        AbBaseJsBridgeCallBack bridge = bridge(page);
        bridge.triggerEvent("user");
        waitFor(() -> lastLoad(page).contains("用户 ucid-1"));
        // Taken after a first round trip, so handles created on first use are already in the
        // count. Every later call and answer must bring the count back to this value.
        long handles = handles(); // with V8Methods, which the engine keeps
        bridge.triggerEvent("request");
        waitFor(() -> lastLoad(page).contains("请求返回 200"));
        bridge.triggerEvent("download");
        waitFor(() -> lastLoad(page).contains("上传返回 200"));
        // Logs an object and an array, whose conversion to text must also release every handle it
        // takes.
        js("console.log({kind: 'object'}, [1, 2])");
        assertEquals(handles, handles());
    }

    @Test
    public void scriptsMayLogNullClearNoTimerAndCancelATimerSetWithoutADelay() throws Exception {
        openFirstPage(list().get(0));
        // clearTimeout with undefined or null, and console.log of null, must not throw. A
        // setTimeout with no delay is cancelled if it returns an id, and a 50 ms timer must still
        // fire.
        js("clearTimeout(undefined); clearTimeout(null); console.log(null);"
                + " var first = setTimeout(function () { console.log('已取消的定时器'); }); if (first) clearTimeout(first);"
                + " setTimeout(function () { console.log('定时器到了'); }, 50);");
        waitFor(() -> ShadowLog.getLogsForTag("hhhh").stream().anyMatch(log -> log.msg.equals("test1定时器到了")));
        // Checked only after the later timer fired, so the cancelled one had its chance to run.
        assertTrue(ShadowLog.getLogsForTag("hhhh").stream().noneMatch(log -> log.msg.equals("test1已取消的定时器")));
    }

    @Test
    public void aSecondMiniAppGoesToSlotOneAndAThirdEvictsTheSlotOpenedLeast() throws Exception {
        List<BkMItem> items = list();
        // The first app takes slot 0, whose page class is BkMActivity.
        openFirstPage(items.get(0));
        download(items.get(1));
        BkMServiceManager.getInstance().openFirstPage(items.get(1));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // A second, different app goes to slot 1, whose page class is BkMActivity1.
        assertEquals(BkMActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Reopening the first app reuses slot 0, which leaves slot 1 as the slot opened least.
        BkMServiceManager.getInstance().openFirstPage(items.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BkMActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        download(items.get(2));
        // A third app finds both slots taken, so no page starts until slot 1 is freed.
        BkMServiceManager.getInstance().openFirstPage(items.get(2));
        shadowOf(Looper.getMainLooper()).idle();
        // slot 1 (opened least) was told to kill its process; once it is gone the slot rebinds and opens the third there
        BkMServiceConnect slot1 = (BkMServiceConnect) ((List<?>) getStatic(BkMServiceManager.class, "connectList")).get(1);
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Robolectric kills no process, so the disconnect is delivered by hand through the slot's
        // connection.
        slot1.mConnection.onServiceDisconnected(new ComponentName(app, BkMService1.class));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BkMActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // mBkMItem is static, so with both slots in one process it holds the item opened last,
        // here the third one.
        assertEquals(items.get(2).app_id, BkMService.mBkMItem.app_id);
    }

    @Test
    public void aPackageWhoseMd5DoesNotMatchIsNotOpened() throws Exception {
        BkMItem bad = list().get(1);
        // Replaces the expected digest so the downloaded bytes fail the check.
        bad.md5 = "0123456789abcdef0123456789abcdef";
        List<Integer> done = new ArrayList<>();
        BkMDataManager.getInstance().downloadFile(app, bad, (code, data) -> done.add(code));
        // Waiting for a later download is how the test knows the bad download has ended; the
        // tapped-item test relies on the same ordering.
        download(list().get(0));
        assertEquals(List.of(IActEnd.Erro), done);
        // Neither the unzipped main page nor the downloaded archive may be left behind.
        assertFalse(BkMDataManager.getInstance().getMainHtmlFile(app, bad).exists());
        assertFalse(new File(BkMDataManager.getInstance().getDownloadDir(app), bad.getFileName()).exists());
    }

    @Test
    public void theListComesFromMemoryThenTheLocalFileThenTheServer() throws Exception {
        List<List<BkMItem>> calls = new ArrayList<>();
        BkMDataManager data = BkMDataManager.getInstance();
        // With memory and file both empty, the first call fetches from the server and calls back
        // once.
        data.getList(app, 50, 0, calls::add);
        waitFor(() -> calls.size() == 1);
        data.getList(app, 50, 0, calls::add);
        assertEquals(2, calls.size()); // from memory, at once
        data.clearMemoryList();
        // Puts a one-item list on file and empties memory, so the next call finds the file but not
        // the cache.
        IOUtil.writeSerilizableObj(new ArrayList<>(calls.get(0).subList(0, 1)), data.getListDataFile(app));
        data.getList(app, 50, 0, calls::add);
        // That call answers twice: first from the file, then from the server.
        waitFor(() -> calls.size() == 4);
        assertEquals(1, calls.get(2).size()); // the older list on file first
        assertEquals(4, calls.get(3).size()); // then the server's, which replaces it on file
        // The server's four items replaced the one item on file.
        assertEquals(4, data.getListFromLocal(app).size());
    }

    @Test
    public void aTappedItemWhosePackageFailsItsCheckOpensNoPage() throws Exception {
        RecyclerView grid = pullOpen().findViewById(R.id.pull_enter_bg_recycler);
        // Breaks the digest of the item the first grid cell shows; the list is already in memory
        // by then.
        BkMDataManager.getInstance().getMemoryList().get(0).md5 = "0123456789abcdef0123456789abcdef";
        grid.getChildAt(0).findViewById(R.id.bkm_item_layout).performClick();
        download(list().get(1)); // the one worker thread ends the tapped download first
        shadowOf(Looper.getMainLooper()).idle();
        // No page starts for a package that fails its check.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aDownloadOrUnzipThatFailsIsReportedAsAFailure() throws Exception {
        BkMItem unreachable = list().get(1);
        unreachable.cdn_url = "http://127.0.0.1:1/" + unreachable.getFileName(); // nothing listens there
        BkMItem blocked = list().get(2);
        // a file stands where its package unzips to
        assertTrue(new File(BkMDataManager.getInstance().getDownloadDir(app), blocked.getFileDir()).createNewFile());
        List<Integer> done = new ArrayList<>();
        BkMDataManager.getInstance().downloadFile(app, unreachable, (code, data) -> done.add(code));
        BkMDataManager.getInstance().downloadFile(app, blocked, (code, data) -> done.add(code));
        download(list().get(0));
        // Each failure reaches its callback once, as IActEnd.Erro.
        assertEquals(List.of(IActEnd.Erro, IActEnd.Erro), done);
    }

    @Test
    public void theListCallbackHearsOfAFailedRequestWhenNoListIsOnFile() throws Exception {
        // Sends the list request to an address where nothing listens. setUp already deleted the
        // list file, so there is nothing on file to fall back to.
        System.setProperty("bkm.list.url", "http://127.0.0.1:1/api/recommend/list?");
        List<List<BkMItem>> calls = new ArrayList<>();
        BkMDataManager.getInstance().getList(app, 50, 0, calls::add);
        waitFor(() -> calls.size() == 1);
        // With no list on file, a failed request answers null.
        assertNull(calls.get(0));
    }

    // --- the host screen and the page side

    /** The host screen holding PullEnterParentView around its list, pulled down past the threshold. */
    private PullEnterParentView pullOpen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PullEnterParentView pull = new PullEnterParentView(host);
        RecyclerView content = pullContent = new RecyclerView(host);
        pull.addView(content);
        // A view built in code is never inflated, so onFinishInflate is called by reflection once
        // the wrapped list is in place.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(pull);
        host.setContentView(pull);
        pull.setDigCallback(new PullEnterParentView.DigCallback() {
            @Override
            public void bgOpened() {
                events.add("bgOpened");
            }

            @Override
            public void pullToCanOpen() {
                events.add("pullToCanOpen");
            }

            @Override
            public void itemClick(String name) {
                events.add("itemClick " + name);
            }
        });
        // Lays out the host first, so the pull view has a size before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Five nested pre-scrolls of -50 each pull the list down 250px in total.
        for (int i = 0; i < 5; i++) {
            pull.onNestedPreScroll(content, 0, -50, new int[2]);
        }
        // The up event at y=260 ends the pull. The grid then loads the four items, which is why
        // the method waits for four children.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 260, 0));
        RecyclerView grid = pull.findViewById(R.id.pull_enter_bg_recycler);
        waitFor(() -> grid.getChildCount() == 4);
        return pull;
    }

    private ActivityController<BkMActivity> openFirstPage(BkMItem item) throws Exception {
        // Downloads first, so the package is on disk when the service opens it.
        download(item);
        BkMServiceManager.getInstance().openFirstPage(item);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return controller(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the page the intent names; the page then tells the native side it has loaded. */
    private BkMActivity page(Intent intent) throws Exception {
        return controller(intent).get();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<BkMActivity> controller(Intent intent) throws Exception {
        Class<? extends BkMActivity> cls = (Class<? extends BkMActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<BkMActivity> controller = (ActivityController<BkMActivity>) Robolectric.buildActivity(cls, intent).setup();
        awaitJs();
        assertTrue(shadowOf((WebView) controller.get().findViewById(R.id.wv_base)).getLastLoadedUrl().endsWith("/index.html"));
        bridge(controller.get()).notifyNativeLoadComplete();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The engine's bridge object is the JavaScript interface named BkMiniApp on the page's
     * WebView.
     */
    private static AbBaseJsBridgeCallBack bridge(BkMActivity page) {
        return (AbBaseJsBridgeCallBack) shadowOf((WebView) page.findViewById(R.id.wv_base)).getJavascriptInterface("BkMiniApp");
    }

    private static String lastLoad(BkMActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_base)).getLastLoadedUrl();
    }

    private List<BkMItem> list() {
        // Asks the server directly, with the same 50 and 0 the list tests pass to getList.
        return BkMDataManager.getInstance().getListFromNet(50, 0);
    }

    /**
     * Blocks until the download callback runs, whatever its code, for at most 10 seconds.
     */
    private void download(BkMItem item) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        BkMDataManager.getInstance().downloadFile(app, item, (code, data) -> done.countDown());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Queues an empty task on jsExecutor and waits for it, which relies on the executor running
     * tasks in order. Three rounds, each followed by draining the main looper, let work that
     * passes between the two threads settle.
     */
    private static void awaitJs() throws Exception {
        for (int i = 0; i < 3; i++) {
            CountDownLatch idle = new CountDownLatch(1);
            BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(idle::countDown);
            assertTrue(idle.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs a script in the engine's runtime, on its thread. */
    private static void js(String script) throws Exception {
        // The runtime is used only from jsExecutor's thread, so the script is queued there and
        // then waited out.
        BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(() -> BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime.executeVoidScript(script));
        awaitJs();
    }

    /** The handles (V8Object, V8Array, V8Function) of the engine's runtime not released yet. */
    private static long handles() throws Exception {
        // Waits first, so no call still in flight holds handles when the count is read.
        awaitJs();
        return BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime.getObjectReferenceCount();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, running the main looper each time so posted
        // callbacks can make the condition true.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads a private static field to reset or inspect per-process state that a new process would
     * start without.
     */
    private static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
