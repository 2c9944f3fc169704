/*
 * Shares one connectivity broadcast receiver among any number of callbacks. The first add
 * registers it on the plugin context, and the remove that empties the list unregisters it. On each
 * broadcast it reads the active network once and passes the same noConnectivity value to every
 * callback. A newly added callback is also called at once with the current state. Add and remove
 * are synchronized on the singleton.
 */
package com.cydetec.sdk.chatui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ke.lanvanix.LanvaNix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络连接变化的分发：有回调时监听系统的网络变化广播，每次变化告诉各回调是否无网络；
 * 新加入的回调先收到当前的网络状态
 */
public class ConnectivityChangeReceiverManager {

    public interface ConnectivityChangeCallback {
        void connectivityChanged(boolean noConnectivity);
    }

    private static final ConnectivityChangeReceiverManager INSTANCE = new ConnectivityChangeReceiverManager();

    /**
     * The copy-on-write list lets onReceive iterate a snapshot without the lock while callbacks
     * are added or removed.
     */
    private final List<ConnectivityChangeCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private BroadcastReceiver mReceiver;

    public static ConnectivityChangeReceiverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        Context context = LanvaNix.getPluginContext();
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean noConnectivity = isNoConnectivity(context);
                    for (ConnectivityChangeCallback cb : mCallbacks) {
                        cb.connectivityChanged(noConnectivity);
                    }
                }
            };
            context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        mCallbacks.add(callback);
        // This runs on the caller's thread with the lock held, so the first state arrives before
        // add returns.
        callback.connectivityChanged(isNoConnectivity(context));
    }

    public synchronized void removeConnectivityChangeCallback(ConnectivityChangeCallback callback) {
        mCallbacks.remove(callback);
        // Adding one callback twice stores two entries and remove drops only one, so the receiver
        // stays registered until every entry is removed.
        if (mCallbacks.isEmpty() && mReceiver != null) {
            LanvaNix.getPluginContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private static boolean isNoConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager or no active network both count as no connectivity.
        return info == null || !info.isConnected();
    }
}
