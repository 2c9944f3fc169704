package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not here): one fix of the device's position.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mAddrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** The accuracy in metres. */
    public float getRadius() {
        return mRadius;
    }

    /** The address, or null when none was asked for or found. */
    public String getAddrStr() {
        return mAddrStr;
    }
}
