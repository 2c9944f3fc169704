/*
 * Checks that LocationDetailMapActivity shows a place's name, address and map text, and that it
 * starts navigation from the device's position to that place. Before each test, a last known GPS
 * fix is planted in Robolectric's location manager. The open helper builds the launch intent from
 * buildIntentExtras, sets the activity up and drains the main looper. The assertions then read the
 * labels, the map view's text and the started intent.
 */
package com.cydetec.sdk.chatui.component.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The location message's map, started with buildIntentExtras as a tapped location message starts it
 * (at its own level here); the device's position is Robolectric's location manager's last known one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationDetailMapTest {

    @Before
    public void placeTheDevice() {
        // Both location permissions are granted here, so the activity is allowed to read the last
        // known location set below.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates and the 20 m accuracy reappear in the assertions: in the map's
        // position line as "39.98,116.31 ±20米" and, padded to six decimals, in the navigation
        // origin.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        here.setAccuracy(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void theMapShowsThePlaceAtItsLevelWithTheDevicesPositionAndNavigatesBetweenThem() {
        // The zoom level 17 passed through buildIntentExtras is expected back in the map text as
        // "级别17", with the place as both centre and marker.
        Activity map = open(17, place(39.915, 116.404, "北京市东城区东长安街", "天安门")).get();

        assertEquals("天安门", text(map, R.id.tv_location_name));
        assertEquals("北京市东城区东长安街", text(map, R.id.tv_location_address));
        // bmapView is not a TextView, so this goes through the ViewGroup branch of text() and
        // reads its first child.
        String shown = text(map, R.id.bmapView);
        // Only the prefix is asserted, so any lines the map text adds after the device position do
        // not fail the test.
        assertTrue(shown, shown.startsWith("地图 级别17 中心39.915,116.404\n标记 39.915,116.404\n我的位置 39.98,116.31 ±20米"));

        map.findViewById(R.id.btn_navigation).performClick();
        // Robolectric records the navigation intent instead of launching it, so its data URI can
        // be read here.
        Uri navigation = shadowOf(map).getNextStartedActivity().getData();
        // The origin is the last known fix, formatted to six decimals: 39.98 becomes 39.980000.
        assertEquals("latlng:39.980000,116.310000", navigation.getQueryParameter("origin"));
        // The destination's name part carries the address, not the place name.
        assertEquals("latlng:39.915000,116.404000|name:北京市东城区东长安街", navigation.getQueryParameter("destination"));
    }

    @Test
    public void aMissingPointOrAddressClosesTheScreenAndTheCurrentPlaceNameShowsTheAddress() {
        // Three bad inputs each leave the screen finishing: a null bean, a latitude of 0 and an
        // empty address.
        assertTrue(open(17, null).get().isFinishing());
        assertTrue(open(17, place(0, 116.404, "北京市东城区东长安街", "天安门")).get().isFinishing());
        assertTrue(open(17, place(39.915, 116.404, "", "天安门")).get().isFinishing());

        // When the place name is "[当前位置]", the name label shows the address in its place.
        Activity map = open(17, place(39.915, 116.404, "北京市东城区东长安街", "[当前位置]")).get();
        assertEquals("北京市东城区东长安街", text(map, R.id.tv_location_name));
    }

    private static LocationBean place(double lat, double lng, String address, String name) {
        LocationBean bean = new LocationBean();
        bean.lat = lat;
        bean.lng = lng;
        bean.address = address;
        bean.name = name;
        return bean;
    }

    /**
     * The main looper is drained after setup so that posted work has run before the caller
     * asserts.
     */
    private static ActivityController<LocationDetailMapActivity> open(int level, LocationBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationDetailMapActivity.class)
                .putExtras(LocationDetailMapActivity.buildIntentExtras(level, bean));
        ActivityController<LocationDetailMapActivity> map = Robolectric.buildActivity(LocationDetailMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /**
     * Returns a TextView's own text. For any other view, it casts to ViewGroup and reads the first
     * child's text, which throws if that child is not a TextView.
     */
    private static String text(Activity activity, int id) {
        Object view = activity.findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return ((TextView) ((android.view.ViewGroup) view).getChildAt(0)).getText().toString();
    }
}
