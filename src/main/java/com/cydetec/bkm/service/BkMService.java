/*
 * Bound service that talks to a client through Messengers: onBind returns the binder of a handler
 * that dispatches on msg.what. The startup message stores the client's replyTo messenger and must
 * come first, because sendDig and chooseImage reply through it. The open-first-page message loads
 * the init data, starts BkMEachProcessEngine with a callback and launches the activity from
 * getActivityClass. The chosen-images message then passes the client's result to a JS function in
 * the engine. Unbinding calls killProcessAndTask.
 */
package com.cydetec.bkm.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;
import android.widget.Toast;

import com.eclipsesource.v8.V8Array;
import com.google.gson.Gson;
import com.cydetec.bkm.AppLifecycleMonitor;
import com.cydetec.bkm.activity.BkMActivity;
import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.chooseimage.ChooseImageResponseInfo;
import com.cydetec.bkm.net.BkMItem;
import com.cydetec.bkm.util.BkMUtil;
import com.cydetec.bkm.util.LogUtilM;
import com.cydetec.bkm.v8_to_native.BkMEachProcessEngine;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class BkMService extends Service {

    private static final String TAG = "hhhh";

    private Messenger mMessenger;

    private Messenger mReplyMessenger;
    /**
     * Static defaults that OpenFirstPage replaces. The engine callback reads these fields each
     * time it is called, so it sees later values.
     */
    private static String mToken = "mToken";
    private static String mUcid = "mUcid";
    private static String mAppid = "mAppid";
    /**
     * Set from the OpenFirstPage bundle, and readable from anywhere in this process.
     */
    public static BkMItem mBkMItem;
    /**
     * Stored by chooseImage so that SendChosenImages knows which JS callback to call when the
     * client answers.
     */
    private ChooseImageRequestInfo mChooseImageRequestInfo;
    /**
     * Set from the bind intent and overwritten by each OpenFirstPage message.
     */
    public static boolean isDebug;

    public BkMService() {
        LogUtilM.log("BkMService  ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtilM.log("BkMService  onCreate");
        LogUtilM.log("BkMService onCreate" + " currentThread=" + Thread.currentThread() + " id=" + Thread.currentThread().getId() + " mainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
        // The Handler is created without a Looper, so it binds to the looper of the thread running
        // onCreate. Every client message is therefore handled on that thread.
        mMessenger = new Messenger(new MessengerHandler(new WeakReference<Context>(this)));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtilM.log("BkMService  onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtilM.log("BkMService  onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            isDebug = intent.getBooleanExtra("isDebug", false);
        }

        LogUtilM.log("BkMService  onBind");
        // Every bind returns the same messenger, so all clients share one handler and one reply
        // target.
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LogUtilM.log("BkMService  onUnbind");
        // When the last client unbinds, BkMUtil.killProcessAndTask runs, the same call the
        // KillProcess message makes.
        BkMUtil.killProcessAndTask();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtilM.log("BkMService  onRebind");
        super.onRebind(intent);
    }

    private class MessengerHandler extends Handler {

        private WeakReference<Context> contextWeakReference;

        public MessengerHandler(WeakReference<Context> weakReference) {
            contextWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtilM.log("BkMService  handleMessage");
            LogUtilM.log("BkMService handleMessage" + " currentThread=" + Thread.currentThread() + " id=" + Thread.currentThread().getId() + " mainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
            Context context = null;
            // context is null once the service has been collected, and each branch below checks
            // for that before using it.
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                context = contextWeakReference.get();

            }
            final Context contextF = context;
            switch (msg.what) {
                case BkMServiceManager.BkMService_StartupService:
                    LogUtilM.log("receive message from client:" + msg.getData().getString("msg"));

                    try {
                        // A message without replyTo leaves mReplyMessenger null. The send then
                        // throws and is only logged, and later sendDig and chooseImage calls fail
                        // the same way.
                        mReplyMessenger = msg.replyTo;
                        Message replyMessage = Message.obtain(null, BkMServiceManager.BkMService_StartupService);
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "hello client, I have received your message!");
                        replyMessage.setData(bundle);
                        mReplyMessenger.send(replyMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // setDataDirectorySuffix exists from API 28 and must run before any
                        // WebView is created in the process, otherwise it throws. Here it gives
                        // the process its own WebView data directory unless the process name
                        // equals the fixed literal.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            String processName = BkMUtil.getProcessName(context);
                            LogUtilM.log("BkMService  BkMService_StartupService processName=" + processName);
                            if (!"应用包名".equals(processName)) {
                                WebView.setDataDirectorySuffix(processName);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (context != null) {
                        Application application = null;
                        // The instanceof check is needed because only an Application can register
                        // activity lifecycle callbacks.
                        if (context.getApplicationContext() instanceof Application) {
                            application = ((Application) context.getApplicationContext());
                        }
                        if (application != null) {
                            application.registerActivityLifecycleCallbacks(new AppLifecycleMonitor());
                        }
                    }
                    break;
                case BkMServiceManager.BkMService_KillProcess:
                    BkMUtil.killProcessAndTask();
                    break;

                case BkMServiceManager.BkMService_OpenFirstPage:
                    try {
                        LogUtilM.logTime("初始化V8 start");
                        // If bkMInitData is missing, the field reads below throw. The catch then
                        // skips both engine startup and the activity launch.
                        isDebug = msg.getData().getBoolean("isDebug", false);
                        BkMInitData bkMInitData = (BkMInitData) msg.getData().getSerializable("bkMInitData");
                        mToken = bkMInitData.mToken;
                        mUcid = bkMInitData.mUcid;
                        mAppid = bkMInitData.mAppid;
                        mBkMItem = (BkMItem) msg.getData().getSerializable("BkMItem");
                        LogUtilM.log("BkMService  OpenFirstPage  mBkMItem=" + mBkMItem);
                        // The engine calls this callback for ucid, token, dig reports and image
                        // picking; the reports and image requests are forwarded to the client.
                        BkMEachProcessEngine.getInstance().init(new BkMEachProcessEngine.BkMCallback() {
                            @Override
                            public String getUcid() {
                                return mUcid;
                            }

                            @Override
                            public String getToken() {
                                return mToken;
                            }

                            @Override
                            public void sendDig(String info) {
                                LogUtilM.log("[sendDig] BkMService info=" + info);
                                try {
                                    Message message = Message.obtain(null, BkMServiceManager.BkMService_SendDig);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dig", info);
                                    message.setData(bundle);
                                    mReplyMessenger.send(message);
                                    LogUtilM.log("[sendDig] BkMService 2 info=" + info);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void chooseImage(ChooseImageRequestInfo chooseImageRequestInfo) {
                                LogUtilM.log("[chooseImage] BkMService chooseImageRequestInfo=" + chooseImageRequestInfo);
                                try {
                                    // Stored before sending, so that the asynchronous
                                    // SendChosenImages answer can find callbackName.
                                    mChooseImageRequestInfo = chooseImageRequestInfo;
                                    Message message = Message.obtain(null, BkMServiceManager.BkMService_ChooseImages);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("chooseImageRequestInfo", chooseImageRequestInfo);
                                    message.setData(bundle);
                                    mReplyMessenger.send(message);
                                    LogUtilM.log("[chooseImage] BkMService 2 chooseImageRequestInfo=" + chooseImageRequestInfo);
                                } catch (Exception e) {
                                    // If the client cannot be reached, a toast is shown and the
                                    // process is killed 2000 ms later.
                                    e.printStackTrace();
                                    LogUtilM.log("[chooseImage] BkMService 2 contextF=" + contextF);
                                    // post runs the toast on the handler's looper thread, whatever
                                    // thread chooseImage was called on.
                                    MessengerHandler.this.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtilM.log("BkMService handleMessage" + " currentThread=" + Thread.currentThread() + " id=" + Thread.currentThread().getId() + " mainThread=" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                                            if (contextF != null) {
                                                Toast.makeText(contextF, "需要重启", Toast.LENGTH_LONG).show();
                                            }
                                            MessengerHandler.this.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BkMUtil.killProcessAndTask();
                                                }
                                            }, 2000);
                                        }
                                    });
                                }
                            }
                        });
                        if (context != null) {
                            // The application context is passed to the engine, and the same
                            // activity class is given here and to the launch intent.
                            BkMEachProcessEngine.getInstance().startupEngine(context.getApplicationContext(), getActivityClass());
                            LogUtilM.logTime("初始化V8 end");
                            // firstRun is set only when AppLifecycleMonitor reports no top
                            // activity.
                            if (AppLifecycleMonitor.getTopActivity() == null) {
                                AppLifecycleMonitor.firstRun = true;
                            }
                            Intent intent = new Intent();
                            intent.setClass(context, getActivityClass());
                            intent.putExtra("url", "/");
                            intent.putExtra("is_first_activity", true);
                            // NEW_TASK is required to start an activity from a service context.
                            // SINGLE_TOP reuses the instance already at the top of the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BkMServiceManager.BkMService_SendChosenImages:
                    try {
                        LogUtilM.logTime("BkMService SendChosenImages");
                        ChooseImageResponseInfo responseInfo = (ChooseImageResponseInfo) msg.getData().getSerializable("chooseImageResponseInfo");
                        // The response is serialised to JSON and then URL-encoded as UTF-8, so JS
                        // receives one encoded string; for example, a space becomes +.
                        final String encodeResult = URLEncoder.encode(new Gson().toJson(responseInfo), "utf-8");
                        // V8 work is posted to the engine's executor, because a J2V8 runtime may
                        // only be used from the thread that owns it.
                        BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    V8Array v8Array = new V8Array(BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime);
                                    v8Array.push(encodeResult);
                                    // If chooseImage never ran, mChooseImageRequestInfo is null.
                                    // The exception is caught and logged, and no JS callback runs.
                                    BkMEachProcessEngine.getInstance().jsRichEngine.getDefaultV8Object().executeVoidFunction(mChooseImageRequestInfo.callbackName, v8Array);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown message codes go to the base Handler.
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Activity class used both for engine startup and for the first-page launch, so overriding it
     * changes both.
     */
    public Class getActivityClass() {
        return BkMActivity.class;
    }

}
