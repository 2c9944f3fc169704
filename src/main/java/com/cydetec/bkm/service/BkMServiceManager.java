/*
 * Singleton that owns a fixed pool of service connections and routes page opens to them. init
 * stores the debug flag, login data and callback and builds the pool once. The first connection
 * uses BkMService and the rest BkMService1. openFirstPage must follow init, because with an empty
 * pool every loop does nothing. A request goes to the connection already showing the same app_id,
 * else to an idle one, else the connection with the lowest priority is killed and reused.
 */
package com.cydetec.bkm.service;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.bkm.chooseimage.ChooseImageRequestInfo;
import com.cydetec.bkm.chooseimage.ChooseImageResponseInfo;
import com.cydetec.bkm.net.BkMItem;
import com.cydetec.bkm.util.LogUtilM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BkMServiceManager {
    /**
     * Message what codes: StartupService goes both ways, OpenFirstPage, KillProcess and
     * SendChosenImages go to the service, SendDig and ChooseImages come back to the handler.
     */
    public static final int BkMService_ChooseImages = 5;
    public static final int BkMService_SendChosenImages = 6;
    public static final int BkMService_SendDig = 4;
    public static final int BkMService_OpenFirstPage = 3;
    public static final int BkMService_KillProcess = 2;
    public static final int BkMService_StartupService = 1;
    private static final String TAG = "hhhh";
    private static final int MAX_SERVICE = 2;
    /**
     * Static, so the pool is filled once per process and later init calls reuse it.
     */
    static ArrayList<BkMServiceConnect> connectList = new ArrayList<>();
    public boolean isDebug;
    /**
     * The same object is handed to every connection, so values written by a later init are sent on
     * subsequent opens.
     */
    public BkMInitData mBkMInitData = new BkMInitData();
    public IBkMCallback mIBkMCallback;
    private WeakReference<Context> mWeakContext;

    public static BkMServiceManager getInstance() {
        return Inner.sInstance;
    }

    public void init(Context context, boolean debug, String token,
                     String ucid, String appid, IBkMCallback mIBkMCallback) {
        LogUtilM.log("BkMServiceManager-->init"+context);
        mWeakContext = new WeakReference<>(context);
        isDebug = debug;
        mBkMInitData.mToken = token;
        mBkMInitData.mUcid = ucid;
        mBkMInitData.mAppid = appid;
        this.mIBkMCallback = mIBkMCallback;
        // Only the first init builds connections; they keep the context from that call.
        if(connectList.size()==0){
            for(int i=0;i<MAX_SERVICE;i++){
                connectList.add(new BkMServiceConnect(mBkMInitData, context,i==0?BkMService.class: BkMService1.class ));
            }
        }
    }

    /**
     * Any exception while routing is printed and swallowed, so the open is silently lost.
     */
    public void openFirstPage(BkMItem bkMItem) {
        try {
            //检测是否有可复用的服务
            boolean hasConnect=false;
            for(BkMServiceConnect bkMServiceConnect:connectList){
                if(bkMServiceConnect.mBkMItem!=null){//当前服务有活动
                    if(TextUtils.equals(bkMServiceConnect.mBkMItem.app_id,bkMItem.app_id)){//同个位置的入口可复用
                        hasConnect=true;
                        // Binds again before opening, so a connection whose service died
                        // unexpectedly is reconnected and the open is deferred until then.
                        bkMServiceConnect.bindService();
                        bkMServiceConnect.openFirstPage(bkMItem);
                        LogUtilM.log("BkMServiceManager-->openFirstPage  hasConnect="+hasConnect);
                        break;
                    }
                }
            }
            if(!hasConnect){//查找新服务
                boolean hasConnectNew=false;
                for(BkMServiceConnect bkMServiceConnect:connectList){
                    if(bkMServiceConnect.mBkMItem==null){//当前服务无活动
                        hasConnectNew=true;
                        bkMServiceConnect.bindService();
                        bkMServiceConnect.openFirstPage(bkMItem);
                        LogUtilM.log("BkMServiceManager-->openFirstPage  hasConnectNew="+hasConnectNew);
                        break;
                    }
                }
                // Strict less-than keeps the earlier connection on ties: priorities [3,1] pick the
                // second, [2,2] pick the first.
                if(!hasConnectNew){//复用优先级低的服务
                    BkMServiceConnect reuseConnect=null;
                    for(BkMServiceConnect bkMServiceConnect:connectList){
                        if(reuseConnect==null){
                            reuseConnect=bkMServiceConnect;
                        }
                        if(bkMServiceConnect.priority<reuseConnect.priority){
                            reuseConnect=bkMServiceConnect;
                        }
                    }
                    if(reuseConnect!=null){
                        LogUtilM.log("BkMServiceManager-->openFirstPage  reuseConnect="+reuseConnect);
                        // No bindService here; the open is deferred by killProcess and delivered
                        // after onServiceDisconnected rebinds.
                        reuseConnect.killProcess();
                        reuseConnect.openFirstPage(bkMItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void killAll() {
        for(BkMServiceConnect bkMServiceConnect:connectList){
            bkMServiceConnect.killAll();
        }
    }

    /**
     * Matches the response to the busy connection whose stored request has the same requestId;
     * only the first match is served. The open sent before the images also raises that
     * connection's priority.
     */
    public void sendChosenImages(ChooseImageResponseInfo chooseImageResponseInfo){
        for(BkMServiceConnect bkMServiceConnect:connectList){
            if(bkMServiceConnect.mBkMItem!=null&&bkMServiceConnect.mChooseImageRequestInfo!=null){
                if(TextUtils.equals(bkMServiceConnect.mChooseImageRequestInfo.requestId,chooseImageResponseInfo.requestId)) {
                    bkMServiceConnect.openFirstPage(bkMServiceConnect.mBkMItem);//再次调用唤醒
                    bkMServiceConnect.sendChosenImages(chooseImageResponseInfo);
                    break;
                }
            }
        }
    }

    public interface IBkMCallback {

        void sendDig(String dig);

        void chooseImage(ChooseImageRequestInfo chooseImageRequestInfo);

    }

    /**
     * Holder class, so the instance is created on the first getInstance call.
     */
    private static class Inner {
        static BkMServiceManager sInstance = new BkMServiceManager();
    }

}
