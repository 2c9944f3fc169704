package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for Baidu's map SDK (not here): a plain view that draws no tiles and shows its map's
 * state as text: zoom level, centre, each marker's point and the device's position.
 */
public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final TextView mText;
    private boolean mScaleControl = true;
    private boolean mZoomControls = true;
    private boolean mPaused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setPadding(24, 24, 24, 24);
        addView(mText);
        refresh();
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        mScaleControl = show;
        refresh();
    }

    public void showZoomControls(boolean show) {
        mZoomControls = show;
        refresh();
    }

    /** A paused map is not redrawn until it resumes. */
    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
        refresh();
    }

    /**
     * Only empties the markers and the position in this stub; Baidu's MapView also frees the map,
     * which must not be used afterwards.
     */
    public void onDestroy() {
        mMap.markers.clear();
        mMap.myLocation = null;
    }

    /** The text of the map's state. */
    void refresh() {
        if (mPaused) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append(String.format(Locale.CHINA, "地图 级别%.0f", mMap.zoom));
        if (mMap.center != null) {
            text.append(" 中心").append(mMap.center);
        }
        for (MarkerOptions marker : mMap.markers) {
            text.append("\n标记 ").append(marker.position);
        }
        if (mMap.myLocationEnabled && mMap.myLocation != null) {
            text.append(String.format(Locale.CHINA, "\n我的位置 %s,%s ±%.0f米",
                    mMap.myLocation.latitude, mMap.myLocation.longitude, mMap.myLocation.accuracy));
        }
        if (mZoomControls) {
            text.append("\n[+] [-]");
        }
        if (mScaleControl) {
            // about 156 km a pixel at level 0 on the equator, halved at each level
            text.append(String.format(Locale.CHINA, "\n比例尺 %.0f米/像素", 156543.0 / Math.pow(2, mMap.zoom)));
        }
        mText.setText(text);
    }
}
