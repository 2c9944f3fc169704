/*
 * Runs the app's main script in a V8 runtime prepared by JSBasicEngine and gives that script a
 * NativeMethods object for navigation, page updates, network transfers, user info and image
 * picking. Page calls go to the top activity when it is a BkMActivity; otherwise their data waits
 * in static maps keyed by url, which getPageJson and getPageMessage hand out once. Request, upload
 * and download replies come back through NetHelper, are serialized to JSON, URL-encoded, and
 * passed through jsExecutor to the function named by callbackName on the script's V8Methods
 * object. initWithAppName must run before runAppWithPageName or close.
 */
package com.cydetec.bkm.v8_to_native;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.google.gson.Gson;
import com.cydetec.bkm.AppLifecycleMonitor;
import com.cydetec.bkm.activity.BkMActivity;
import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.net.BkMDataManager;
import com.cydetec.bkm.net.NetHelper;
import com.cydetec.bkm.net.NetRequestInfo;
import com.cydetec.bkm.net.NetResponseInfo;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.util.IOUtil;
import com.cydetec.bkm.util.LogUtilM;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class JSRichEngine {
    private final static String TAG = "hhhh";

    /**
     * This field is taken from a fresh JSBasicEngine, so the timer and logging globals exist
     * before any script runs. It stays null until initWithAppName is called.
     */
    public MXJSExecutor jsExecutor;

    /**
     * Handle to the script's global V8Methods object, looked up lazily and released in close.
     */
    private V8Object v8DefaultObject;

    /**
     * The activity that navigateTo and redirectTo start; it is set in runAppWithPageName.
     */
    Class activityClass;

    public void initWithAppName() {
        JSBasicEngine jsBasicEngine = new JSBasicEngine();
        jsExecutor = jsBasicEngine.jsExecutor;
    }

    public V8Object getDefaultV8Object() {
        LogUtilM.log("getDefaultV8Object  V8Methods");

        if (v8DefaultObject == null) {
            LogUtilM.log("v8DefaultObject == null new  V8Methods");
            // The object is looked up once and cached; every later callback reuses this handle
            // until close releases it.
            v8DefaultObject = jsExecutor.runtime.getObject("V8Methods");
        }
        return v8DefaultObject;
    }

    /**
     * One pending JSON per url. A second renderData for the same url, before the page reads it,
     * replaces the first.
     */
    private static HashMap<String, String> pageURL2Json = new HashMap<>();

    public static void setPageJson(String url, String json) {
        pageURL2Json.put(url, json);
    }

    public static String getPageJson(String url) {
        // The entry is removed while it is read, so each stored JSON reaches at most one caller;
        // the result is null when nothing is stored.
        return pageURL2Json.remove(url);
    }

    /**
     * Messages for pages that are not on top, kept per key in the order they arrive.
     */
    private static HashMap<String, ArrayList<String>> pageURL2Message = new HashMap<>();

    public static void setPageMessage(String url, String message) {
        ArrayList<String> messages = pageURL2Message.get(url);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        // The put is what stores a newly created list; for an existing list it only re-puts the
        // same object.
        pageURL2Message.put(url, messages);
    }

    public static ArrayList<String> getPageMessage(String url) {
        // Returns and clears every queued message for url, or returns null if none arrived.
        return pageURL2Message.remove(url);
    }

    /**
     * Methods exposed to the script as the NativeMethods global. Each one acts on the activity
     * that AppLifecycleMonitor reports as on top, and that activity may be null.
     */
    class NativeMethods {
        public Activity getActivity() {
            return AppLifecycleMonitor.getTopActivity();
        }


        public void navigateTo(String url, String titleBarInfo) {
            LogUtilM.logTime("NativeMethods navigateTo");
            LogUtilM.log("NativeMethods navigateTo: AppLifecycleMonitor.firstRun=" + AppLifecycleMonitor.firstRun);
            LogUtilM.log("NativeMethods navigateTo: getActivity()=" + getActivity());
            LogUtilM.log("NativeMethods navigateTo: url=" + url);
            LogUtilM.log("NativeMethods navigateTo: titleBarInfo=" + titleBarInfo);
            // The first navigateTo opens nothing and ignores url. It clears firstRun, keeps
            // titleBarInfo in firstTitleBarInfo, and gives it to the top BkMActivity if there is
            // one.
            if (AppLifecycleMonitor.firstRun) {
                AppLifecycleMonitor.firstRun = false;
                AppLifecycleMonitor.firstTitleBarInfo = titleBarInfo;
                if (getActivity() != null && getActivity() instanceof BkMActivity) {
                    BkMActivity bkMActivity = (BkMActivity) getActivity();
                    bkMActivity.setTitleBarInfo(titleBarInfo);
                }
            } else {
                // Later calls open a new activityClass page with url and titleBarInfo as extras;
                // an empty url or no top activity does nothing.
                if (!TextUtils.isEmpty(url) && getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), activityClass);
                    intent.putExtra("url", url);
                    intent.putExtra("titleBarInfo", titleBarInfo);
                    getActivity().startActivity(intent);
                }
            }
        }

        public void navigateBack() {
            LogUtilM.log("NativeMethods [navigateBack]");
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Finishes whatever activity is on top, which need not be a BkMActivity.
            activity.finish();
        }

        public void renderData(String url, String jsonData) {
            LogUtilM.logTime("NativeMethods renderData");
            LogUtilM.log("NativeMethods renderData: getActivity()=" + getActivity());
            LogUtilM.log("NativeMethods renderData: url=" + url);
            LogUtilM.log("NativeMethods renderData: json=" + jsonData);
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            // If a BkMActivity is on top, the data is rendered now. Otherwise the JSON is kept
            // under url for a later getPageJson(url).
            if (getActivity() != null && getActivity() instanceof BkMActivity) {
                BkMActivity bkMActivity = (BkMActivity) getActivity();
                bkMActivity.renderData(url, jsonData, false);
            } else {
                setPageJson(url, jsonData);
                LogUtilM.log("renderData完成在页面加载之前");
            }
        }

        public void updatePage(String targePathNumber, String message) {
            LogUtilM.log("NativeMethods [updatePage]");
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // Same split as renderData, except that messages are queued under targePathNumber, not
            // replaced, until getPageMessage takes them.
            if (getActivity() != null && getActivity() instanceof BkMActivity) {
                BkMActivity bkMActivity = (BkMActivity) getActivity();
                bkMActivity.updatePage(targePathNumber, message);
            } else {
                setPageMessage(targePathNumber, message);
                LogUtilM.log("updatePage完成在页面加载之前");
            }
        }

        public void redirectTo(String path, String titleBarInfo) {
            LogUtilM.log("NativeMethods [redirectTo]  path = $path");
            if (!TextUtils.isEmpty(path) && getActivity() != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), activityClass);
                intent.putExtra("url", path);
                intent.putExtra("titleBarInfo", titleBarInfo);
                Activity activity = getActivity();
                // The new page is started before the current one is finished, so the new page
                // replaces the current one instead of opening on top of it.
                activity.startActivity(intent);
                activity.finish();
            }
        }


        public void sendRequestInfo(String info) {
            LogUtilM.log("NativeMethods [sendRequestInfo] info=" + info);
            LogUtilM.log("NativeMethods [sendRequestInfo] currentThread=" + Thread.currentThread() + " id="
                    + Thread.currentThread().getId() + " mainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
            try {
                final Gson gson = new Gson();
                // Gson returns null for null or empty info, which skips the request. Malformed
                // JSON throws and is only printed, so the script gets no callback.
                final NetRequestInfo netRequestInfo = gson.fromJson(info, NetRequestInfo.class);
                LogUtilM.log("NativeMethods [sendRequestInfo] netRequestInfo=" + netRequestInfo);
                if (netRequestInfo != null) {
                    NetHelper.getInstance().request(netRequestInfo, new NetHelper.NetCallback() {
                        @Override
                        public void onResponse(NetResponseInfo netResponseInfo) {
                            // requestId is copied so that the reply carries the id of the request
                            // it answers.
                            netResponseInfo.requestId = netRequestInfo.requestId;
                            LogUtilM.log("NativeMethods [sendRequestInfo] netResponseInfo=" + netResponseInfo);
                            LogUtilM.log("NativeMethods [sendRequestInfo] onResponse currentThread=" + Thread.currentThread() + " id="
                                    + Thread.currentThread().getId() + " mainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                            String encode;
                            try {
                                // The response JSON is URL-encoded as UTF-8, so the script
                                // receives one encoded string and must decode it before parsing.
                                encode = URLEncoder.encode(gson.toJson(netResponseInfo), "utf-8");
                                // The NetHelper callback does not touch V8 directly; the call is
                                // queued on jsExecutor.
                                jsExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        V8Array v8Array = new V8Array(jsExecutor.runtime).push(encode);
                                        try {
                                            // Calls V8Methods[callbackName] with the encoded
                                            // string. The argument array is released in finally
                                            // even if the script throws.
                                            getDefaultV8Object().executeVoidFunction(netRequestInfo.callbackName, v8Array);
                                        } finally {
                                            v8Array.release();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void uploadFile(String info) {
            LogUtilM.log("NativeMethods [uploadFile] info=" + info);
            try {
                final Gson gson = new Gson();
                final NetRequestInfo netRequestInfo = gson.fromJson(info, NetRequestInfo.class);
                LogUtilM.log("NativeMethods [uploadFile] netRequestInfo=" + netRequestInfo);
                if (netRequestInfo != null) {
                    // Same round trip as sendRequestInfo, with NetHelper.uploadFile doing the
                    // transfer.
                    NetHelper.getInstance().uploadFile(netRequestInfo, new NetHelper.NetCallback() {
                        @Override
                        public void onResponse(NetResponseInfo netResponseInfo) {

                            netResponseInfo.requestId = netRequestInfo.requestId;
                            LogUtilM.log("NativeMethods [uploadFile] netResponseInfo=" + netResponseInfo);

                            String encode;
                            try {
                                encode = URLEncoder.encode(gson.toJson(netResponseInfo), "utf-8");

                                jsExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        V8Array v8Array = new V8Array(jsExecutor.runtime).push(encode);
                                        try {
                                            getDefaultV8Object().executeVoidFunction(netRequestInfo.callbackName, v8Array);
                                        } finally {
                                            v8Array.release();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void downloadFile(String info) {
            LogUtilM.log("NativeMethods [downloadFile] info=" + info);
            Activity activity = getActivity();
            // Unlike the other two transfers, this one needs an activity on top, because
            // NetHelper.downloadFile is given its application context.
            if (activity == null) {
                return;
            }
            try {
                final Gson gson = new Gson();
                final NetRequestInfo netRequestInfo = gson.fromJson(info, NetRequestInfo.class);
                LogUtilM.log("NativeMethods [downloadFile] netRequestInfo=" + netRequestInfo);
                if (netRequestInfo != null) {
                    NetHelper.getInstance().downloadFile(netRequestInfo, new NetHelper.NetCallback() {
                        @Override
                        public void onResponse(NetResponseInfo netResponseInfo) {
                            netResponseInfo.requestId = netRequestInfo.requestId;
                            LogUtilM.log("NativeMethods [downloadFile] netResponseInfo=" + netResponseInfo);

                            String encode;
                            try {
                                encode = URLEncoder.encode(gson.toJson(netResponseInfo), "utf-8");

                                jsExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        V8Array v8Array = new V8Array(jsExecutor.runtime).push(encode);
                                        try {
                                            getDefaultV8Object().executeVoidFunction(netRequestInfo.callbackName, v8Array);
                                        } finally {
                                            v8Array.release();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, activity.getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getUserInfo(){
            JSONObject jsonObject=new JSONObject();
            try{
                // If no callback was set through BkMEachProcessEngine.init, the exception is
                // printed and the script gets {} or only the fields put so far. A null token or
                // ucid leaves that key out, because JSONObject.put removes a key when the value is
                // null.
                jsonObject.put("token",BkMEachProcessEngine.getInstance().mBkMCallback.getToken());
                jsonObject.put("ucid",BkMEachProcessEngine.getInstance().mBkMCallback.getUcid());
            }catch(Exception e){
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        public void sendDig(String dig) {
            try {
                LogUtilM.log("NativeMethods sendDig");
                // Forwarded to the host; if no callback is set, the exception is only printed.
                BkMEachProcessEngine.getInstance().mBkMCallback.sendDig(dig);
                LogUtilM.log("NativeMethods [sendDig] ss=" + dig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void chooseImage(String info) {
            LogUtilM.log("NativeMethods [chooseImage] info=" + info);
            try {
                final Gson gson = new Gson();
                final ChooseImageRequestInfo chooseImageRequestInfo = gson.fromJson(info, ChooseImageRequestInfo.class);
                LogUtilM.log("NativeMethods [chooseImage] chooseImageRequestInfo=" + chooseImageRequestInfo);
                // Only a parsed request reaches the host's image picker; empty info is ignored and
                // bad JSON is only printed.
                if (chooseImageRequestInfo != null) {
                    BkMEachProcessEngine.getInstance().mBkMCallback.chooseImage(chooseImageRequestInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registering NativeMethods is submitted to jsExecutor before the main script is handed to
     * executeScript. The script file comes from BkMService.mBkMItem.
     */
    public void runAppWithPageName(Context context, Class activityClass) {
        LogUtilM.log("runAppWithPageName");
        this.activityClass = activityClass;
        jsExecutor.execute(() -> {
            LogUtilM.log("runAppWithPageName execute");
            NativeMethods nativeMethods = new NativeMethods();
            V8Object nativeMethodsObject = new V8Object(jsExecutor.runtime);
            jsExecutor.runtime.add("NativeMethods", nativeMethodsObject);

            nativeMethodsObject.registerJavaMethod(nativeMethods, "renderData", "renderData", new Class<?>[]{String.class, String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "navigateTo", "navigateTo", new Class<?>[]{String.class, String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "updatePage", "updatePage", new Class<?>[]{String.class, String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "navigateBack", "navigateBack", new Class<?>[]{});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "redirectTo", "redirectTo", new Class<?>[]{String.class, String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "sendRequestInfo", "sendRequestInfo", new Class<?>[]{String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "uploadFile", "uploadFile", new Class<?>[]{String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "downloadFile", "downloadFile", new Class<?>[]{String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "getUserInfo", "getUserInfo", new Class<?>[]{});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "sendDig", "sendDig", new Class<?>[]{String.class});
            nativeMethodsObject.registerJavaMethod(nativeMethods, "chooseImage", "chooseImage", new Class<?>[]{String.class});
            // Releases only this Java handle; the object stays reachable from the script as the
            // NativeMethods global added above.
            nativeMethodsObject.close();
        });
        // The whole file is read into one string on the caller's thread and handed to
        // executeScript, whose callback only logs that loading finished.
        String text = IOUtil.getFromFile(BkMDataManager.getInstance().getMainJSFile(context, BkMService.mBkMItem).toString());

        jsExecutor.executeScript(text, (str) -> {
            LogUtilM.logTime("V8里的js文件加载完成");
        });
    }

    public void close() {
        // Releasing V8Methods is queued on jsExecutor before jsExecutor itself is closed.
        jsExecutor.execute(() -> {
            if (v8DefaultObject != null) {
                v8DefaultObject.close();
            }
        });
        jsExecutor.close();
    }
}
