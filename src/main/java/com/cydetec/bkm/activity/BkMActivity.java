/*
 * Hosts one mini-app page in a WebView: it loads a local main HTML file, exposes a JavaScript
 * bridge named "BkMiniApp", and pushes the page's JSON and later update messages into the page
 * through javascript: URLs. The first render needs two events, in either order: the page calling
 * notifyNativeLoadComplete, and renderData delivering JSON for mNowPageURL. Whichever comes second
 * triggers applyNavigateTo. JSON or messages meant for another URL, or arriving before the page is
 * ready, are kept in JSRichEngine's static per-URL stores and picked up later in renderData and
 * onResume. Back actions and bridge events are forwarded to the V8 runtime on jsExecutor.
 */
package com.cydetec.bkm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eclipsesource.v8.V8Array;
import com.google.gson.Gson;
import com.cydetec.bkm.AppLifecycleMonitor;
import com.cydetec.bkm.R;
import com.cydetec.bkm.interfaces.AbBaseJsBridgeCallBack;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.util.J2V8Util;
import com.cydetec.bkm.util.LogUtilM;
import com.cydetec.bkm.v8_to_native.BkMEachProcessEngine;
import com.cydetec.bkm.v8_to_native.JSRichEngine;
import com.cydetec.bkm.view.ProgressLayout;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;

import java.util.ArrayList;

@SuppressWarnings({"deprecation", "Since15"})
public class BkMActivity extends BaseActiviy {
    public static final String EXTRA_FINISH = "EXTRA_FINISH";
    // Intent extra keys. url picks the page, titleBarInfo carries the title bar as JSON, and
    // is_first_activity marks the root page of the task.
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BUNDLE_KEY_JSON = "json";
    public static final String BUNDLE_KEY_TITLE = "titleBarInfo";
    public static final String BUNDLE_KEY_IS_FIRST_ACTIVITY = "is_first_activity";

    private WebView mWebView;
    private ProgressLayout mProgressLayout;
    private LinearLayout container;
    // Fixed in onCreate. renderData and updatePage compare the incoming url with it to decide
    // whether the data belongs to this page or must be stored for another one.
    private String mNowPageURL;
    // Stays null until renderData supplies JSON for this URL, or until JSRichEngine.getPageJson
    // returns JSON that was stored earlier.
    private String mNowPageJson;
    private TextView mTitleTextView;
    private ImageView mTitleBack;
    private ImageView mTitleRightButton;
    private ViewGroup mTitleBar;
    // When true, the title back arrow and the back key move the task to the background instead of
    // asking the JS runtime to go back.
    private boolean isFirstActivity;
    // Set once the page calls notifyNativeLoadComplete. Until then, updatePage stores messages
    // instead of posting them to the page.
    private boolean webViewReady;
    // Becomes true only when webViewReady is true and mNowPageJson is non-null. While true,
    // updatePage sends messages straight to the page instead of storing them.
    private boolean isRenderAlready;
    // Written only inside the UI runnable in setTitleBarInfo. onStart reads it to decide whether
    // to apply the shared first-page title.
    private boolean hasSetTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme, transparent background and disabled window animation are set
        // before setContentView, so the layout inflates into a see-through window with no
        // transition.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        setContentView(R.layout.activity_bkm);
        if (getIntent() != null) {
            mNowPageURL = getIntent().getStringExtra(BkMActivity.BUNDLE_KEY_URL);
            this.isFirstActivity = getIntent().getBooleanExtra(BkMActivity.BUNDLE_KEY_IS_FIRST_ACTIVITY, false);
        }
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onNewIntent isFirstActivity=" + isFirstActivity);
        // initView must run before initSDK, because initSDK uses mProgressLayout and mWebView,
        // which initView assigns.
        initView();
        initSDK();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onNewIntent isFirstActivity=" + isFirstActivity);
    }

    private void initSDK() {
        // The loading state stays visible until renderData's posted runnable calls showContent.
        mProgressLayout.showLoading();
        // The bridge is registered before loadUrl, so scripts in the page can reach BkMiniApp from
        // their first run.
        registerWebviewBridge();
        initWebViewSDK();
    }

    /**
     * webview初始化
     */
    private void initWebViewSDK() {
        LogUtilM.logTime("webview loadUrl UI.html");
        String path = BkMDataManager.getInstance().getMainHtmlFile(getApplicationContext(),
                BkMService.mBkMItem).toString();
        mWebView.loadUrl("file://" + path);
    }

    /**
     * 执行view渲染
     */

    private void initView() {
        container = findViewById(R.id.activity_content);
        mTitleTextView = findViewById(R.id.base_title_center_title);
        mTitleBack = findViewById(R.id.base_title_action_back_imageview);
        mTitleRightButton = findViewById(R.id.base_title_right_image_btn1);
        mTitleBar = findViewById(R.id.base_title_action_bar);

        mProgressLayout = findViewById(R.id.progress_layout);
        mWebView = findViewById(R.id.wv_base);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the analytics bridge consumes the click, and no
                // navigation follows.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (isFirstActivity) {
                    moveTaskToBack(true);
                } else {
                    // V8 calls are always handed to jsExecutor, the thread this class uses for
                    // every access to the JS runtime, instead of running on the UI thread.
                    BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            BkMEachProcessEngine.getInstance().jsRichEngine.getDefaultV8Object().executeVoidFunction("callJsGoBack", null);
                        }
                    });
                }
            }
        });

        mTitleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }

                moveTaskToBack(true);
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        //设置可以访问文件
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        LogUtilM.logTime("webview setAllowFileAccess");
        //webView相关配置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        try {
            // Removes JS interfaces that some system WebView versions inject by default. Failures
            // are only printed, so the rest of the view setup continues.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        //设置title相关
        if (null != getIntent()) {
            // An empty or missing extra is ignored by setTitleBarInfo, which leaves hasSetTitleBar
            // false.
            setTitleBarInfo(getIntent().getStringExtra(BkMActivity.BUNDLE_KEY_TITLE));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onStart isFirstActivity=" + isFirstActivity);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onStart hasSetTitleBar=" + hasSetTitleBar);
        // The root page falls back to the process-wide AppLifecycleMonitor.firstTitleBarInfo when
        // no title has been applied yet.
        if (isFirstActivity && !hasSetTitleBar) {
            LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onStart AppLifecycleMonitor.firstTitleBarInfo=" + AppLifecycleMonitor.firstTitleBarInfo);
            setTitleBarInfo(AppLifecycleMonitor.firstTitleBarInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onResume isFirstActivity=" + isFirstActivity);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onResume isRenderAlready=" + isRenderAlready);

        // Replays messages stored while this page could not take them. isRenderAlready implies
        // webViewReady, so updatePage posts each message to the page rather than storing it again.
        if (isRenderAlready) {
            ArrayList<String> messages = JSRichEngine.getPageMessage(mNowPageURL);
            LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onResume messages=" + messages);
            if (messages != null) {
                for (String msg : messages) {
                    LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onResume message=" + msg);
                    updatePage(mNowPageURL, msg);
                }
            }
        }
    }

    /**
     * 注册桥接类
     */
    private void registerWebviewBridge() {
        // WebView calls these bridge methods on a background thread, not the UI thread. Each
        // method therefore hands its work to jsExecutor or to renderData, which posts to the view.
        mWebView.addJavascriptInterface(new AbBaseJsBridgeCallBack() {
            @JavascriptInterface
            @Override
            public void triggerEvent(final String functionName) {
                LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + "addJavascriptInterface " + " [triggerEvent] functionName =" + functionName);
                LogUtilM.logTime("webView2Native：triggerEvent");
                BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The argument array is built on the executor thread and released in
                        // finally, so its native handle is freed even if the JS call throws.
                        V8Array v8Array = new V8Array(BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime).push(functionName);
                        try {
                            BkMEachProcessEngine.getInstance().jsRichEngine.getDefaultV8Object().executeVoidFunction("triggerEvent", v8Array);
                        } finally {
                            v8Array.release();
                        }
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void callJsGoBack() {
                LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + "addJavascriptInterface " + " callJsGoBack");
                BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        J2V8Util.v8VoidV8Array(BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime, "callJsGoBack", null);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void notifyNativeLoadComplete() {
                LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + "addJavascriptInterface " + " notifyNativeLoadComplete");
                // A null url is acceptable here, because formWebView=true takes only the WebView
                // branch and never reads url.
                renderData(null, null, true);
            }
        }, "BkMiniApp");
    }

    /**
     * 渲染数据
     */
    public void renderData(final String url, final String jsonData, boolean formWebView) {
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData: url=" + url);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData: jsonData=" + jsonData);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData: NowPage=" + mNowPageJson);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData: formWebView=" + formWebView);
        // Example: if JSON arrives first, mNowPageJson is set but nothing renders while
        // webViewReady is false; the later notifyNativeLoadComplete finds mNowPageJson non-null
        // and renders. If the page loads first, JSON is taken from JSRichEngine.getPageJson; if
        // that is still null, the render waits for the next renderData call.
        if (formWebView) {
            webViewReady = true;
            if (mNowPageJson != null) {
                isRenderAlready = true;
            } else {
                mNowPageJson = JSRichEngine.getPageJson(mNowPageURL);
                if (mNowPageJson != null) {
                    isRenderAlready = true;
                }
            }
        } else {
            // When formWebView is false, url must be non-null. JSON addressed to another URL is
            // stored under that URL so its own activity can fetch it with getPageJson.
            if (!url.equals(mNowPageURL)) {
                JSRichEngine.setPageJson(url, jsonData);
                return;
            } else {
                mNowPageJson = jsonData;
                if (webViewReady) {
                    isRenderAlready = true;
                }
            }
        }

        if (isRenderAlready) {
            if (mWebView != null) {
                // loadUrl must run on the UI thread, but renderData can be reached from the bridge
                // thread, so the call is posted to the view.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView == null) {
                            return;
                        }
                        mProgressLayout.showContent();
                        LogUtilM.logTime("renderData notifyNativeLoadComplete");
                        LogUtilM.logTime("renderData json=" + mNowPageJson);
                        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + " real renderData: mNowPageJson=" + mNowPageJson);
                        // toJsString turns the JSON into a quoted string literal, so
                        // applyNavigateTo receives it as a single string argument.
                        mWebView.loadUrl("javascript:window.applyNavigateTo(" + toJsString(mNowPageJson) + ")");
                    }
                });

                // updatePage posts each message to the same UI queue after the applyNavigateTo
                // runnable, so stored messages are applied only after the page has rendered.
                ArrayList<String> messages = JSRichEngine.getPageMessage(mNowPageURL);
                LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData messages=" + messages);
                if (messages != null) {
                    for (String msg : messages) {
                        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " renderData message=" + msg);
                        updatePage(mNowPageURL, msg);
                    }
                }
            }
        }
    }

    public void updatePage(final String url, final String message) {
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " updatePage: url=" + url);
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " updatePage: message=" + message);

        // Messages for other URLs are stored under that URL, to be read later by that page's
        // renderData or onResume.
        if (!url.equals(mNowPageURL)) {
            JSRichEngine.setPageMessage(url, message);
            return;
        }

        // If the page has not loaded yet, the message is stored under this URL and picked up once
        // isRenderAlready becomes true.
        if (mWebView != null && webViewReady) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null) {
                        return;
                    }
                    LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + " real updatePage: url=" + url);
                    LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + this + " real updatePage: message=" + message);
                    mWebView.loadUrl("javascript:window.applyUpdatePage(" + toJsString(message) + ")");
                }
            });
        } else {
            JSRichEngine.setPageMessage(url, message);
        }
    }

    public void setTitleBarInfo(final String info) {
        // Null or empty input returns early and leaves hasSetTitleBar unchanged.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            // Malformed JSON throws inside Gson and is caught below. A JSON null literal gives a
            // null object, so no title is applied.
            final TitleBarInfo titleBarInfo = new Gson().fromJson(info, TitleBarInfo.class);
            if (null != titleBarInfo) {
                mTitleBar.post(new Runnable() {
                    @Override
                    public void run() {
                        hasSetTitleBar = true;
                        mTitleTextView.setText(titleBarInfo.navigationBarTitleText);
                        // A missing or invalid color string becomes white through colorHex2Int,
                        // because null is passed as the fallback.
                        mTitleBar.setBackgroundColor(colorHex2Int(titleBarInfo.navigationBarBackgroundColor, null));
                        mTitleTextView.setTextColor(colorHex2Int(titleBarInfo.navigationBarTextStyle, null));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将文本转为 javascript 字符串字面量
     */
    private static String toJsString(String value) {
        return new Gson().toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    private int colorHex2Int(String colorText, String fallback) {
        try {
            // Color.parseColor throws for null or unrecognized text; both cases are caught here.
            return Color.parseColor(colorText);
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(fallback)) {
                // The fallback is parsed without a guard, so it must be a valid color string;
                // every call in this class passes null.
                return Color.parseColor(fallback);
            }
            return Color.parseColor("#FFFFFF");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtilM.log("mNowPageURL=" + mNowPageURL + "  " + BkMActivity.this + " onKeyDown isFirstActivity=" + isFirstActivity);
        // On the root page the back key is consumed and the task is hidden. Other pages go through
        // super, which leads to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFirstActivity) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The JS runtime is told to go back asynchronously, while super.onBackPressed finishes
        // this activity without waiting for it.
        BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BkMEachProcessEngine.getInstance().jsRichEngine.getDefaultV8Object().executeVoidFunction("callJsGoBack", null);
            }
        });
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
        super.onDestroy();
    }

    public Class getServiceClass() {
        return BkMService.class;
    }

    // Gson fills these fields by matching JSON keys to field names. Keys that are absent stay
    // null: setText then shows empty text, and both colors default to white.
    static class TitleBarInfo {
        public String navigationBarTitleText;
        public String navigationBarBackgroundColor;
        public String navigationBarTextStyle;
    }

}
