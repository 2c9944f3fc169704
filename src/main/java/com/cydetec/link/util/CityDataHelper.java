/*
 * Gets city information for a city code. It serves the data from an ACache store when present, and
 * otherwise requests it from the Link API and caches the JSON reply. loadCityCodeData is the entry
 * point: it reads the cache through getCityDataInfo, whose string getData parses leniently, and
 * falls back to loadData on a miss. getCurrCityDataInfo first asks the router for the current city
 * code and then takes the same path. A single static cache instance serves every call, and
 * createKey builds each entry key from the city code plus a fixed suffix.
 */
package com.cydetec.link.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.link.bean.CityCodeInfo;
import com.cydetec.link.bean.CityCodeVo;
import com.cydetec.link.bean.Result;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.router2.IRouter;
import com.cydetec.router2.Router;
import com.cydetec.sdk.im.net.response.BaseResponse;

import java.io.StringReader;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CityDataHelper {
    public static final String CONFIG_NAME = "cityinfo_1";
    public static final long DEFAULT_ONLINE_TIME = 1456761600L;

    /**
     * Created by getCache on first use and reused afterwards, whatever Context later calls pass
     * in.
     */
    private static ACache mACache;
    private static HttpCall<Result<CityCodeInfo>> mCall;

    public static final String KEY = "cityInfo";

    public static ACache getCache(Context context) {
        if (null == mACache) {
            mACache = ACache.get(context, CONFIG_NAME);
        }
        return mACache;
    }

    /**
     * end receives the city data with true on success, or null with false on failure.
     */
    public interface IGetData<T> {
        void start();

        void end(T city, boolean success);
    }

    public static void clearCache(Context context) {
        getCache(context).clear();
    }

    /**
     * get city data
     *
     * @param context
     * @param callBack
     */
    public static void loadCityCodeData(Context context, String city_code, final IGetData<CityCodeInfo> callBack) {
        CityCodeInfo cityDataInfo = getCityDataInfo(context, city_code);
        // A cache hit completes on the caller's thread before this method returns, while a miss
        // completes later on the main thread.
        if (null != cityDataInfo) {
            callBack.end(cityDataInfo, true);
            return;
        } else {
            loadData(context, city_code, callBack);
        }
    }


    /**
     * read cached city data for the given city code
     *
     * @param context
     * @return
     */
    private static CityCodeInfo getCityDataInfo(Context context, String city_code) {
        String cityData = getCache(context).getAsString(createKey(city_code));
        // An empty entry counts as a miss, and so does a string that getData cannot parse, because
        // it returns null and the caller falls through to a network load.
        if (!TextUtils.isEmpty(cityData))
            return getData(cityData, CityCodeInfo.class);
        return null;
    }

    /**
     * get current city code data
     *
     * @param context
     * @param callBack
     */
    public static void getCurrCityDataInfo(Context context, final IGetData<CityCodeInfo> callBack) {
        IRouter router = Router.create("lianjiaatom://login/method/getCityCode");
        Object jsonObj = router.with(null).call();
        CityCodeVo cityCodeVo = null;
        // Only a String result is parsed as CityCodeVo JSON, and any other result leaves
        // cityCodeVo null.
        if (jsonObj instanceof String)
            cityCodeVo = new Gson().fromJson((String) jsonObj, CityCodeVo.class);
        // Without a usable code the method returns without ever calling the callback, so callers
        // must not rely on end being invoked.
        if (cityCodeVo == null || TextUtils.isEmpty(cityCodeVo.code))
            return;
        loadCityCodeData(context, cityCodeVo.code, callBack);
    }

    /**
     * request online data
     *
     * @param context
     * @param callBack
     */
    public static void loadData(final Context context, String city_code, final IGetData<CityCodeInfo> callBack) {
        LinkNetManager.getInstance().getLinkApi().getCityData(city_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<CityCodeInfo>>() {
                    @Override
                    public void call(BaseResponse<CityCodeInfo> response) {
                        // Success requires errno 0 and non-null data. The callback runs before the
                        // result is cached, and the cache key comes from the returned code rather
                        // than the requested one.
                        if (response != null && response.errno == 0 && response.data != null) {
                            callBack.end(response.data, true);
                            getCache(context).put(createKey(response.data.code), new Gson().toJson(response.data));
                            return;
                        }
                        if (null != callBack)
                            callBack.end(null, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stream errors such as network failures are reported the same way as an
                        // unsuccessful response.
                        callBack.end(null, false);
                    }
                });
    }


    public static <T> T getData(String str, Class<T> tclass) {
        T bean = null;
        try {
            JsonReader reader = new JsonReader(new StringReader(StringUtil.trim(str)));
            // Lenient mode lets Gson accept loosely formed JSON, and any exception is logged and
            // turned into a null result, so callers treat bad data as absent.
            reader.setLenient(true);
            Gson gson = new Gson();
            bean = gson.fromJson(reader, tclass);
        } catch (Exception e) {
            LogUtil.e("CityDataHelper", "getData error msg is " + e.getMessage());
        }
        return bean;
    }

    private static String createKey(String city_code) {
        // For example, code "110000" gives the key "110000cityInfo".
        return city_code + KEY;
    }
}
