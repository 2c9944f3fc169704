package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (not here): hears each fix, null when none could be had.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
