/*
 * Shows a location passed in through the intent as a marker on a map, with its name and address,
 * and offers navigation to it from the device's current position. onCreate reads and checks the
 * extras in getData, then builds the views, sets up the map and a location client, and wires the
 * click handlers. The location listener stores each fix in the from fields, which the navigation
 * button passes on as the starting point. Location requests start in onResume and stop in onPause.
 * Each fix also stops the client until something starts it again. A nested receiver shows a toast
 * for the map SDK's permission and network error broadcasts.
 */
package com.cydetec.sdk.chatui.component.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.util.ToastUtil;

public class LocationDetailMapActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Key for the map zoom level. getData falls back to 19 when this key is absent.
     */
    private static final String EXTRA_MAP_LEVEL = "extra_map_level";
    private static final String EXTRA_MAP_LOCATION = "extra_map_location";

    private BaiduMap mBaiduMap;
    private MapView mapview;
    private BaiduSDKReceiver mBaiduReceiver;
    private TextView tv_name;
    private TextView tv_address;
    private TextView btn_nagivation;
    private LocationClient mLocClient;
    /**
     * Shared by every start of the client. It is registered once in initData.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Set by showMap to the target location. Later fixes do not move it.
     */
    private LatLng mLoactionLatLng;
    /**
     * Set by the re-locate button so that the next fix pans the map to the device. The listener
     * clears it after panning.
     */
    private boolean isManualLoc;

    private LocationBean locationBean = null;

    private String fromAddress;
    /**
     * Last device fix written by the listener. It stays 0.0, and fromAddress stays null, until a
     * fix arrives.
     */
    private double fromLat;
    private double fromLng;
    private double latitude;
    private double longtitude;
    private String address;
    private int level;
    private ImageView iv_re_location;

    /**
     * Builds the intent extras carrying the zoom level and the location to show.
     */
    public static Bundle buildIntentExtras(int level, LocationBean bean) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MAP_LEVEL, level);
        extras.putParcelable(EXTRA_MAP_LOCATION, bean);
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_location_detail);
        // Close the page when no valid location was passed in
        if (!getData()) {
            finish();
            return;
        }

        initView();
        initData();
        setListener();
    }

    private boolean getData() {
        // Listen for map SDK error broadcasts
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        level = getIntent().getIntExtra(EXTRA_MAP_LEVEL, 19);

        locationBean = getIntent().getParcelableExtra(EXTRA_MAP_LOCATION);

        if (null == locationBean) {
            return false;
        }

        latitude = locationBean.lat;
        longtitude = locationBean.lng;
        address = locationBean.address;
        // A zero coordinate or an empty address counts as no location. For example, lat 0.0 with
        // lng 116.4 returns false.
        return 0 != latitude && 0 != longtitude && !TextUtils.isEmpty(address);
    }

    private void initView() {
        tv_name = findViewById(R.id.tv_location_name);
        tv_address = findViewById(R.id.tv_location_address);
        btn_nagivation = findViewById(R.id.btn_navigation);
        iv_re_location = findViewById(R.id.iv_location);

        mapview = findViewById(R.id.bmapView);
        ((TextView) findView(R.id.base_title_center_title)).setText(R.string.chatui_location_message);
        findView(R.id.base_title_action_back).setOnClickListener(this);
    }

    private void initData() {
        mBaiduMap = mapview.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mapview.setPadding(10, 0, 0, 10);
        // Hide the map's built-in logo / zoom child view
        View baiduView = mapview.getChildAt(1);
        if (baiduView != null && (baiduView instanceof ImageView || baiduView instanceof ZoomControls)) {
            baiduView.setVisibility(View.INVISIBLE);
        }
        mapview.showScaleControl(false);
        mapview.showZoomControls(false);

        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(level);
        mBaiduMap.setMapStatus(u);

        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 30000 ms with an address. In practice the listener stops the client
        // after each fix, so each start yields one fix.
        option.setScanSpan(30000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);

        // Turns on the my-location layer. The listener feeds it each fix through
        // setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);

        showMap(latitude, longtitude);

        String name = locationBean.name;
        // An empty name, or a name equal to the current-address label, shows the address as the
        // title instead. For example, a null name with the address "No. 1 Main St" shows that
        // address in both text views.
        name = (TextUtils.isEmpty(name) || getString(R.string.chatui_now_address).equals(name)) ? address : name;
        tv_name.setText(name);
        tv_address.setText(address);
    }

    /**
     * Marks the given point and animates the camera to it. The zoom set earlier in initData is
     * kept.
     */
    private void showMap(double latitude, double longitude) {
        LatLng sourceLatLng = new LatLng(latitude, longitude);
        mLoactionLatLng = sourceLatLng;
        addMarker(sourceLatLng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(sourceLatLng);
        mBaiduMap.animateMapStatus(u);
    }

    private void setListener() {
        iv_re_location.setOnClickListener(this);
        btn_nagivation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A result of 1 from the analytics bridge means the click is already handled, so nothing
        // else runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
        if (v.getId() == R.id.btn_navigation) {
            // Requests a new fix, but navigation starts right away with whatever start point the
            // listener last stored.
            startLocation();
            MapUtils.goToNavigation(this, fromLat, fromLng, fromAddress, latitude, longtitude, address);
        } else if (v.getId() == R.id.base_title_action_back) {
            finish();
        } else if (v.getId() == R.id.iv_location) {
            isManualLoc = true;
            // Only the listener pans the map, and only once a fix arrives, using the flag set on
            // the line above.
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        if (mapview != null) {
            mapview.onPause();
        }
        // Stops location updates while the page is not visible. onResume starts them again.
        stopLocation();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapview != null) {
            mapview.onResume();
        }
        // Each resume asks for a fresh fix, which the listener stores as the navigation start.
        startLocation();
        super.onResume();
    }

    private void startLocation() {
        if (mLocClient != null) {
            mLocClient.start();
        }
    }

    private void stopLocation() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        if (mBaiduMap != null) {
            // Turns off the my-location layer before the map view is destroyed.
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mapview != null) {
            mapview.onDestroy();
        }
        unregisterReceiver(mBaiduReceiver);
        super.onDestroy();
    }

    /**
     * Shows a toast for map SDK permission and network errors.
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String strError = getResources().getString(R.string.chatui_network_error);
            String strCheck = getResources().getString(R.string.chatui_please_check);
            // Compares the action against the same two strings registered in getData. Any other
            // action does nothing.
            if (action.equals("permission check error")) {
                ToastUtil.toast(context, strCheck);
            } else if (action.equals("network error")) {
                ToastUtil.toast(context, strError);
            }
        }
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A missing fix, or a map view that was never created, shows the failure toast and
            // leaves the stored start point unchanged.
            if (location == null || mapview == null) {
                ToastUtil.toast(getBaseContext(), R.string.chatui_location_failed);
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Kept for the navigation button, which reads these as its origin.
            fromLat = location.getLatitude();
            fromLng = location.getLongitude();
            fromAddress = location.getAddrStr();
            Logg.d(TAG, "------\u5b9a\u4f4d\u6210\u529f:" + fromAddress);
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

            // One fix is enough; stop until the next request
            stopLocation();

            if (isManualLoc) {
                isManualLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    private void addMarker(LatLng latLng) {
        // Clears every overlay first, so only one marker is ever on the map.
        mBaiduMap.clear();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chatui_icon_my_location);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

        bitmap.recycle();
        MarkerOptions options = new MarkerOptions().position(latLng)
                .icon(bitmapDescriptor).zIndex(4).draggable(true);

        mBaiduMap.addOverlay(options);
    }

}
