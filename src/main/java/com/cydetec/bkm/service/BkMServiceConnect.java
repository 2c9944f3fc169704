/*
 * Drives one bound Android service over a pair of Messengers. On connect it sends a startup
 * message whose replyTo is mClientMessenger; later requests (open page, kill, send chosen images)
 * go through a Messenger built from the stored binder. Replies reach MessengerHandler, which
 * passes dig strings and image-choice requests to the manager singleton's callback. An open
 * requested before the binder exists is only flagged and is replayed by onServiceConnected.
 * mBkMItem doubles as the busy marker the manager reads, and priority counts opens so the manager
 * can pick which connection to recycle.
 */
package com.cydetec.bkm.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.chooseimage.ChooseImageResponseInfo;
import com.cydetec.bkm.net.BkMItem;
import com.cydetec.bkm.util.LogUtilM;

public class BkMServiceConnect {
    private static final String TAG = "hhhh";
    private IBinder mBinder;
    public BkMItem mBkMItem;
    public ChooseImageRequestInfo mChooseImageRequestInfo;
    private Context context;
    public int priority;
    /**
     * Passed as replyTo on every outgoing message so the service has somewhere to answer.
     */
    public Messenger mClientMessenger = new Messenger(new MessengerHandler());
    private BkMInitData mBkMInitData;
    private Class mBkMServiceClass;
    /**
     * Set by killProcess so that the disconnect following a deliberate kill rebinds the service
     * and keeps mBkMItem, instead of freeing the connection as an unexpected death does.
     */
    boolean killManual;
    /**
     * Set when openFirstPage runs with no binder; onServiceConnected opens mBkMItem and clears it.
     */
    boolean connectOpenPage;
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtilM.log("ServiceConnection-->"+System.currentTimeMillis());
            try {
                // The binder is kept for later calls; if the send below fails, the error is only
                // printed and the pending open still runs.
                mBinder = service;
                Messenger serviceMessenger = new Messenger(mBinder);
                Message message = Message.obtain(null, BkMServiceManager.BkMService_StartupService);
                Bundle bundle = new Bundle();
                bundle.putString("msg", "hello service,this is client");
                message.setData(bundle);
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtilM.log("ServiceConnection-->connectOpenPage="+connectOpenPage);
            // Replays an open requested before binding finished, using the item that call stored.
            if(connectOpenPage){
                openFirstPage(mBkMItem);
                connectOpenPage=false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtilM.log("onServiceDisconnected-->binder died");
            // Without a context nothing is reset, so mBinder and mBkMItem keep their old values.
            if(context==null){
                return;
            }
            // After killProcess the same connection is bound again, so onServiceConnected fires
            // once more and delivers the open that openFirstPage deferred while mBinder was null.
            if(killManual){
                Intent intent = new Intent(context,mBkMServiceClass);
                context.bindService(intent,mConnection,
                        Context.BIND_AUTO_CREATE);
            }
            // An unexpected death clears the busy marker, so the manager may hand this connection
            // to another app_id.
            if(!killManual){
                mBkMItem=null;
            }
            // Reset so a later death without killProcess is treated as unexpected.
            killManual=false;
            mBinder=null;
        }
    };

    public BkMServiceConnect(BkMInitData mBkMInitData, Context context,Class clazz) {
        this.mBkMInitData = mBkMInitData;
        this.context = context;
        mBkMServiceClass = clazz;
    }


    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed, carrying the manager's
     * debug flag as an extra; does nothing without a context.
     */
    public void bindService(){
        LogUtilM.log("BkMServiceConnect-->bindService "+context);
        LogUtilM.log("BkMServiceConnect-->bindService mBkMServiceClass "+mBkMServiceClass);
        if(context==null){
            return;
        }
        Intent intent = new Intent(context,mBkMServiceClass);
        intent.putExtra("isDebug", BkMServiceManager.getInstance().isDebug);
        context.bindService(intent,mConnection,
                Context.BIND_AUTO_CREATE);
        LogUtilM.log("BkMServiceConnect-->bindService2 "+context);
    }

    public void unBindService(){
        LogUtilM.log("BkMServiceConnect-->unBindService "+context);
        if(context==null){
            return;
        }
        context.unbindService(mConnection);
    }


    /**
     * Each call raises priority; priority is never lowered here, so it counts opens over the
     * connection's life. The item is stored as the busy marker before anything is sent. With a
     * binder, OpenFirstPage carries the shared init data, the item and the debug flag; without
     * one, the send waits for onServiceConnected.
     */
    public void openFirstPage( BkMItem bkMItem) {
        priority++;
        mBkMItem = bkMItem;
        LogUtilM.log("BkMServiceConnect-->openFirstPage mBinder="+mBinder);
        if(mBinder!=null){
            try {
                Messenger serviceMessenger = new Messenger(mBinder);
                Message message = Message.obtain(null, BkMServiceManager.BkMService_OpenFirstPage);
                Bundle bundle = new Bundle();
                //登录及基础信息数据
                bundle.putSerializable("bkMInitData", mBkMInitData);
                //模块数据
                bundle.putSerializable("BkMItem", bkMItem);
                bundle.putBoolean("isDebug", BkMServiceManager.getInstance().isDebug);
                message.setData(bundle);
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            connectOpenPage=true;
        }
    }

    /**
     * The kill is flagged as deliberate before sending, and mBinder is cleared at once, so an
     * openFirstPage right after this is deferred until the rebind in onServiceDisconnected
     * connects. With no binder only the flag is set.
     */
    public void killProcess() {
        killManual = true;
        if (mBinder != null) {
            try {
                Messenger serviceMessenger = new Messenger(mBinder);
                Message message = Message.obtain(null, BkMServiceManager.BkMService_KillProcess);
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBinder=null;
        }
    }


    /**
     * Sends the same kill message as killProcess but leaves killManual false, so the disconnect
     * does not rebind; mBkMItem is cleared even without a binder, freeing the connection.
     */
    public void killAll() {
        if (mBinder != null) {
            try {
                Messenger serviceMessenger = new Messenger(mBinder);
                Message message = Message.obtain(null, BkMServiceManager.BkMService_KillProcess);
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBinder=null;
        }
        mBkMItem=null;
    }


    /**
     * Sends only while bound; with no binder the response is dropped and not kept for later.
     */
    public void sendChosenImages(ChooseImageResponseInfo chooseImageResponseInfo) {
        if (mBinder != null) {
            try {
                Messenger serviceMessenger = new Messenger(mBinder);
                Message message = Message.obtain(null, BkMServiceManager.BkMService_SendChosenImages);
                Bundle bundle = new Bundle();
                bundle.putSerializable("chooseImageResponseInfo", chooseImageResponseInfo);
                message.setData(bundle);
                message.replyTo = mClientMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Created by the field initializer with Handler's no-argument constructor, so messages run on
     * the looper of the thread that builds the connection.
     */
    private class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BkMServiceManager.BkMService_StartupService:
                    Bundle bundle = msg.getData();
                    LogUtilM.log("receive message from service:" + bundle.getString("msg"));
                    break;
                // Forwards the dig string to the app's callback if one was registered by init.
                case BkMServiceManager.BkMService_SendDig:
                    try {
                        LogUtilM.log("[sendDig] handleMessage ");
                        Bundle bundleDig = msg.getData();
                        String dig = bundleDig.getString("dig");
                        LogUtilM.log("[sendDig] handleMessage dig="+dig);
                        LogUtilM.log("[sendDig] handleMessage mIBkMCallback="+BkMServiceManager.getInstance().mIBkMCallback);
                        if (BkMServiceManager.getInstance().mIBkMCallback != null) {
                            BkMServiceManager.getInstance().mIBkMCallback.sendDig(dig);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BkMServiceManager.BkMService_ChooseImages:
                    try {
                        LogUtilM.log("[chooseImageRequestInfo] handleMessage ");
                        Bundle bundleImages = msg.getData();
                        // Kept so the manager's sendChosenImages can later match a response to
                        // this connection by requestId.
                        mChooseImageRequestInfo = (ChooseImageRequestInfo) bundleImages.getSerializable("chooseImageRequestInfo");
                        LogUtilM.log("[chooseImageRequestInfo] handleMessage chooseImageRequestInfo="+mChooseImageRequestInfo);
                        LogUtilM.log("[chooseImageRequestInfo] handleMessage mIBkMCallback="+BkMServiceManager.getInstance().mIBkMCallback);
                        if (BkMServiceManager.getInstance().mIBkMCallback != null) {
                            BkMServiceManager.getInstance().mIBkMCallback.chooseImage(mChooseImageRequestInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    // Unknown codes fall through to Handler's default handling.
                    super.handleMessage(msg);
            }
        }
    }

}
