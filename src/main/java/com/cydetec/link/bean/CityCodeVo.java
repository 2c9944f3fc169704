/*
 * Carries a city code and name between Android components as a Parcelable, and both fields are
 * plain strings that may be null. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, code then name, or values come back swapped.
 */
package com.cydetec.link.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CityCodeVo implements Parcelable {
    public String code;
    public String name;

    public CityCodeVo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    protected CityCodeVo(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<CityCodeVo> CREATOR = new Creator<CityCodeVo>() {
        @Override
        public CityCodeVo createFromParcel(Parcel source) {
            return new CityCodeVo(source);
        }

        @Override
        public CityCodeVo[] newArray(int size) {
            return new CityCodeVo[size];
        }
    };
}
