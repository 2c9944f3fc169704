package com.cydetec.sdk.im;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import rx.Subscription;

/**
 * Stand-in for the IM SDK (not here): keeps the logged-in user's parameters in memory. Logging in
 * needs a ucid and a token, and fetches the user's config; logging out forgets the user, the IM
 * data and the config.
 */
public class IMManager {

    private static final IMManager INSTANCE = new IMManager();

    private Context mContext;
    private volatile IMParam mParam;

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /** The logged-in user's parameters; null when no one is logged in. */
    public IMParam getIMParam() {
        return mParam;
    }

    /** The server's time now; the stand-in IM runs on this machine's clock. */
    public long getLocalCalibrationTime() {
        return System.currentTimeMillis();
    }

    public Subscription login(final IMParam param, CallBackListener<Boolean> callback) {
        return IMExecutor.answer(() -> {
            if (param == null || param.ucid == null || param.ucid.isEmpty() || param.token == null || param.token.isEmpty()) {
                throw new IMException("登录参数不全");
            }
            if (mParam != null && !mParam.ucid.equals(param.ucid)) {
                IM.getInstance().clear();
            }
            mParam = param;
            UserConfigSP.getInstance(mContext).syncFromServer();
            return true;
        }, callback);
    }

    public Subscription logout(CallBackListener<Boolean> callback) {
        return IMExecutor.answer(() -> {
            mParam = null;
            IM.getInstance().clear();
            UserConfigSP.getInstance(mContext).clear();
            return true;
        }, callback);
    }
}
