/*
 * Runs the plugin inside a Robolectric test the way a host app would use it. The test first logs
 * in through IMPluginProxy against StandInServer, then reads system properties to choose what to
 * open: a router URI, a fragment or activity class, or the BkM panel through startBkM. Every step
 * that posts work to the main thread is followed by idling the main looper, and waitFor polls
 * instead when the work runs on other threads. Whatever screen ends up on top is searched for
 * visible texts by printTexts and drawn to a PNG by save.
 */
package com.cydetec.link.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.bkm.interfaces.AbBaseJsBridgeCallBack;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.service.BkMService1;
import com.cydetec.bkm.view.PullEnterParentView;
import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.ui.fragment.LinkCategoryConversationListFragment;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.SPManager;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part: Robolectric creates the plugin's application from the manifest, then this
 * opens the activity or the route (lianjiaatom://…) given by -Dstart with the extras given by
 * -Dextras (a JSON object; a method route prints its answer and result), or shows the fragment
 * given in a page of its own with them as arguments, plays a text from another user given by
 * -Dreceive, prints the texts on its screen and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {

    @Test
    public void start() throws Exception {
        // Robolectric has already built the application from the manifest before this runs;
        // IMPluginProxy.getInstance() prints null if the plugin's constructor did not run during
        // that start-up.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("linkim plugin is up: " + app.getClass().getName()
                + ", IMPluginProxy instance " + IMPluginProxy.getInstance());
        // the host logs in through the plugin's own login, against the stand-in server
        String server = StandInServer.get().url();
        // BkM lists its mini-apps from the stand-in server too
        System.setProperty("bkm.list.url", server + "api/recommend/list?");
        // the host app keeps the logged-in agent's profile in the preferences it shares with the plugin
        AgentInfoVo agent = new AgentInfoVo();
        // The id equals the ucid sent in the IMOpenEvent below, so the stored profile and the IM
        // login describe the same user.
        agent.id = "1000000001";
        agent.name = "陈立";
        agent.avatar = "https://img.example/agent/1000000001.png";
        agent.cityCode = "110000";
        agent.cityName = "北京";
        agent.orgName = "朝阳一店";
        agent.orgCode = "BJ-CY-01";
        // Saved before any IM call, so the profile is in place when the login starts.
        SPManager.getInstance().saveUserInfo(agent);
        // Initialised with the app explicitly; without this, openIMRouter would fall back to the
        // plugin context when IMManager has none.
        IMPluginProxy.initIMRouter(app);
        // Login is asynchronous: the lambda receives the errno JSON built by IMPluginProxy.answer,
        // and it reads the user info only once that answer arrives.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("linkim-example", "example-key", "linkim-example/3.14.1",
                true, "1000000001", LinkUri.SERVER_ENV_TEST, server, "example-token", "example-device")), answer ->
                System.out.println("logged in as " + ChatUiSdk.getMyInfo().userId + " (" + ChatUiSdk.getMyInfo().name + ") against " + server + ": " + answer));
        // Runs the main-thread work queued by login, so the answer line is printed before anything
        // else is opened.
        shadowOf(Looper.getMainLooper()).idle();
        String start = System.getProperty("start", "");
        // Without -Dstart the run ends after login.
        if (start.isEmpty()) {
            return;
        }
        // Both "bkm" and "bkm:N" take this path, which uses neither -Dextras nor the media player
        // setup below.
        if (start.startsWith("bkm")) {
            startBkM(app, start);
            return;
        }
        // The default "{}" gives an empty Bundle; invalid JSON throws and fails the run.
        Bundle extras = toBundle(new JSONObject(System.getProperty("extras", "{}")));
        // the device's media player plays any sound it is given (the strong-reminder ring)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity activity;
        // Anything containing "://" is taken as a router URI; otherwise start must be a class
        // name, and Class.forName throws if the class is unknown.
        if (start.contains("://")) {
            activity = openRoute(app, start, extras);
        } else if (Fragment.class.isAssignableFrom(Class.forName(start))) {
            activity = show(fragment(Class.forName(start), extras));
        } else {
            // A class that is neither a Fragment nor an Activity fails here with
            // ClassCastException.
            Class<? extends Activity> cls = Class.forName(start).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible,
            // with the extras on its launching intent.
            activity = Robolectric.buildActivity(cls, new Intent(app, cls).putExtras(extras)).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // -Dreceive=<user id>:<text>: that user sends the logged-in one a text (the IM's server side)
        String receive = System.getProperty("receive", "");
        if (!receive.isEmpty()) {
            // Splits at the first colon, so the text may hold colons itself: "42:see you: at 5"
            // delivers "see you: at 5" from user "42". A value without any colon makes indexOf
            // return -1, and substring then throws.
            IM.getInstance().deliverMsg(receive.substring(0, receive.indexOf(':')), -1, receive.substring(receive.indexOf(':') + 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A method route opens no page, so there is nothing to print or save.
        if (activity == null) {
            return;
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The file is named after the activity, so every fragment page is saved as
        // FragmentActivity.png; the target directory must already exist or the stream fails to
        // open.
        save(screen, new File("target/" + activity.getClass().getSimpleName() + ".png"));
    }

    /** The host app's page that shows a fragment of the plugin (a fragment route). */
    private static FragmentActivity show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, so its views exist by the time the host
        // is returned.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * A route of the plugin, as the host app opens it through its router: a method route gets the
     * extras as its values, the app as its context and a callback that prints its answers, and
     * prints its result; a page route starts its activity, or shows its fragment with the extras as
     * arguments. Then each activity started is opened in turn (IMRouterActivity hands on to its
     * target); the last one, or null when none started.
     */
    private static Activity openRoute(Application app, String uri, Bundle extras) throws Exception {
        // A null page from the router marks a method route; otherwise the page class tells a
        // fragment page from an activity page.
        IRouter router = Router.create(uri).with(extras);
        Class<?> page = router.getPage();
        if (page == null) {
            // The app and a printing callback are added as the "context" and "callback" values,
            // next to the extras.
            Object result = router.with("context", app)
                    .with("callback", (IRouterCallback) answer -> System.out.println("answer: " + answer)).call();
            System.out.println("result: " + result);
        } else if (Fragment.class.isAssignableFrom(page)) {
            return show(fragment(page, extras));
        } else {
            // Robolectric records the started intent instead of launching it; the loop below opens
            // it.
            router.navigate(app);
        }
        // Runs posted work first, so activities started from the main thread are recorded before
        // the loop reads them.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = null;
        // Each built activity may start another one, which the next turn picks up. A route opened
        // through IMRouterActivity therefore ends on the activity it hands on to, and that last
        // one is returned.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * The class needs a public no-argument constructor, or getConstructor throws; arguments are
     * set before the fragment is added, as Fragment requires.
     */
    private static Fragment fragment(Class<?> cls, Bundle arguments) throws Exception {
        Fragment fragment = cls.asSubclass(Fragment.class).getConstructor().newInstance();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * BkM, as the conversation list hosts it: -Dstart=bkm shows LinkCategoryConversationListFragment
     * once the user's config (fetched at login) opens BkM, pulls its entry open and shows the
     * mini-apps listed by the stand-in server; -Dstart=bkm:N also taps the N-th one and shows its
     * first page (the page's own load-complete call is played here, as Robolectric's WebView runs
     * no JavaScript).
     */
    private static void startBkM(Application app, String start) throws Exception {
        // Each slot service is created in this process and its binder is registered for its own
        // intent, so a bindService with either intent receives that binder directly.
        for (Class<? extends Service> slot : Arrays.asList(BkMService.class, BkMService1.class)) {
            Intent intent = new Intent(app, slot);
            IBinder binder = Robolectric.buildService(slot).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
        // Login fetched the user's config in the background; if BkM never becomes open within the
        // wait, the run goes on anyway.
        waitFor(() -> UserConfigSP.getInstance(app).isBkMOpen());
        Activity host = show(new LinkCategoryConversationListFragment());
        PullEnterParentView pull = host.findViewById(com.cydetec.link.im.R.id.pullEnterParentView);
        RecyclerView list = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull gesture puts a finger down at y 10 and sends a nested pre-scroll of -250 from
        // the list, where a negative dy pulls down. It then lifts the finger at y 260, which is 10
        // + 250.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.onNestedPreScroll(list, 0, -250, new int[2]);
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 260, 0));
        RecyclerView grid = pull.findViewById(com.cydetec.bkm.R.id.pull_enter_bg_recycler);
        // The grid fills only after the mini-app list has come back from StandInServer on another
        // thread.
        waitFor(() -> grid.getChildCount() > 0);
        View screen = host.getWindow().getDecorView();
        if (start.contains(":")) {
            // substring(4) drops "bkm:", so "bkm:0" taps the first tile. A non-number throws
            // NumberFormatException, and an index past the shown tiles gives a null child.
            grid.getChildAt(Integer.parseInt(start.substring(4))).performClick();
            // peek leaves the intent queued; getNextStartedActivity then takes it.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent page = shadowOf(app).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            // The page's bridge is the JavaScript interface registered as "BkMiniApp", and calling
            // its load-complete method moves the native side on.
            WebView webView = activity.findViewById(com.cydetec.bkm.R.id.wv_base);
            ((AbBaseJsBridgeCallBack) shadowOf(webView).getJavascriptInterface("BkMiniApp")).notifyNativeLoadComplete();
            // Waits until the native side has loaded a "javascript:" URL into the WebView; that
            // last loaded URL is then printed.
            waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
            System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
            // The picture then shows the mini-app page instead of the conversation list.
            screen = activity.getWindow().getDecorView();
        }
        printTexts(screen);
        save(screen, new File("target/BkM.png"));
    }

    /** Runs the main looper until the condition holds, for at most 10 s (the engine and the network work on their own threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, which is 10 s. The condition is checked
        // before each sleep, so one that already holds costs nothing, and a timeout returns
        // without any error.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * org.json gives Integer for whole numbers in int range, Long for larger ones and Double for
     * fractions. For {"a":1,"b":5000000000,"c":[1,"x"],"d":null}, this puts int a, long b, string
     * array c = {"1","x"} and string d = "null". Nested objects become nested Bundles.
     */
    private static Bundle toBundle(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof JSONObject) {
                bundle.putBundle(key, toBundle((JSONObject) value));
            } else if (value instanceof JSONArray) {
                String[] items = new String[((JSONArray) value).length()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = ((JSONArray) value).getString(i);
                }
                bundle.putStringArray(key, items);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // The view is laid out at a fixed 480×800 px whatever the emulated screen is, so pictures
        // from different runs have the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; an existing file is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath());
    }
}
