/*
 * Builds a driving-directions query in bd09ll coordinates and opens it in the Baidu Maps app when
 * one can handle the intent. Otherwise it opens the web directions page. point formats each end of
 * the route.
 */
package com.cydetec.sdk.chatui.component.location;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * 地图工具
 */
public class MapUtils {
    private static final String APP_DIRECTION = "baidumap://map/direction";
    private static final String WEB_DIRECTION = "https://api.map.baidu.com/direction";

    /**
     * 导航：从起点到终点，坐标为bd09ll。装了百度地图时用它导航，否则打开网页版；起点为(0,0)时由地图用当前位置
     */
    public static void goToNavigation(Activity activity, double fromLat, double fromLng, String fromAddress,
                                      double toLat, double toLng, String toAddress) {
        StringBuilder query = new StringBuilder();
        // The test uses ||, so only an exact (0, 0) leaves out the origin. A start of (0, 5) is
        // still sent.
        if (fromLat != 0 || fromLng != 0) {
            query.append("origin=").append(Uri.encode(point(fromLat, fromLng, fromAddress))).append('&');
        }
        query.append("destination=").append(Uri.encode(point(toLat, toLng, toAddress)))
                .append("&coord_type=bd09ll&mode=driving");
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_DIRECTION + "?" + query));
        // resolveActivity returns null when no installed app handles the app scheme, and that is
        // the only case that falls back to the web page.
        if (app.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(app);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(WEB_DIRECTION + "?" + query + "&output=html&src=" + activity.getPackageName())));
    }

    /**
     * Locale.US keeps '.' as the decimal separator and %f gives six decimals. For example, (39.9,
     * 116.4, "Gate") becomes "latlng:39.900000,116.400000|name:Gate". A null or empty name leaves
     * off the name part.
     */
    private static String point(double lat, double lng, String name) {
        String point = String.format(Locale.US, "latlng:%f,%f", lat, lng);
        return name == null || name.isEmpty() ? point : point + "|name:" + name;
    }
}
