/*
 * Parcelable holder for a location's coordinates, address and name, so it can travel in Intents
 * and Bundles between screens.
 */
package com.cydetec.sdk.chatui.component.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置：经纬度、地址和名称；也是位置消息(-9)的内容
 */
public class LocationBean implements Parcelable {
    public double lat;
    public double lng;
    public String address;
    public String name;

    public LocationBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other mixes up the values.
     */
    protected LocationBean(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        address = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(address);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}
