package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's map SDK (not here): the map's state (type, zoom level, centre, markers, the
 * device's position); its MapView shows it as text after each change.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mView;
    int mapType = MAP_TYPE_NORMAL;
    float zoom = 12;
    LatLng center;
    final List<MarkerOptions> markers = new ArrayList<>();
    boolean myLocationEnabled;
    MyLocationData myLocation;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mView.refresh();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            center = update.target;
        }
        mView.refresh();
    }

    /** No animation here: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mView.refresh();
    }

    /** Drawn only while my-location is enabled. */
    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        mView.refresh();
    }

    /** Removes every overlay. */
    public void clear() {
        markers.clear();
        mView.refresh();
    }

    /**
     * Returns nothing in this stub, unlike Baidu's BaiduMap, whose addOverlay returns the Overlay
     * it added.
     */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        mView.refresh();
    }
}
