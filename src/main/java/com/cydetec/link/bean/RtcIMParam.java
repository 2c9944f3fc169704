/*
 * Bundles the identity, environment and credential values an RTC/IM session needs, and moves them
 * between processes as a Parcelable. writeToParcel and the Parcel constructor use the same field
 * order, so changing one means changing the other. object2byte turns any Parcelable into a byte
 * array. unmarshall turns those bytes back into a Parcel positioned at its start, ready to pass to
 * the Parcel constructor.
 */
package com.cydetec.link.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcIMParam implements Parcelable {
    public String ucid;
    public  boolean isDebugEnv;
    public int serverEnv;
    public String ua;
    public String token;
    public String appId;
    public String appKey;
    /**
     * The main constructor never sets this field, so it stays 0 until assigned, but it is still
     * carried through the parcel.
     */
    public long timeDifference;
    public String deviceId;

    public RtcIMParam(String ucid, boolean isDebugEnv, int serverEnv, String token, String appId, String appKey, String ua, String deviceId) {
        this.ucid = ucid;
        this.isDebugEnv = isDebugEnv;
        this.serverEnv = serverEnv;
        this.token = token;
        this.appId = appId;
        this.appKey = appKey;
        this.ua = ua;
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ucid);
        // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.isDebugEnv ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serverEnv);
        dest.writeString(this.ua);
        dest.writeString(this.appId);
        dest.writeString(this.appKey);
        dest.writeString(this.token);
        dest.writeString(deviceId);
        dest.writeLong(timeDifference);
    }

    public RtcIMParam(Parcel in) {
        this.ucid = in.readString();
        this.isDebugEnv = in.readByte() != 0;
        this.serverEnv = in.readInt();
        this.ua = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
        this.token = in.readString();
        this.deviceId = in.readString();
        this.timeDifference = in.readLong();
    }

    public static final Creator<RtcIMParam> CREATOR = new Creator<RtcIMParam>() {
        @Override
        public RtcIMParam createFromParcel(Parcel source) {
            return new RtcIMParam(source);
        }

        @Override
        public RtcIMParam[] newArray(int size) {
            return new RtcIMParam[size];
        }
    };

    public static byte[] object2byte(Parcelable object) {
        byte[] bytes = null;
        if (object != null) {
            Parcel p = Parcel.obtain();
            object.writeToParcel(p, 0);
            bytes = p.marshall();
            // Recycled only after marshall has copied the data into the array; a null object skips
            // all of this and returns null.
            p.recycle();
        }
        return bytes;
    }

    public static Parcel unmarshall(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // The Parcel is not recycled here, so it stays with the caller after return.
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // Unmarshall leaves the position at the end of the data; resetting it to 0 makes the first
        // read return the first value written, ucid.
        parcel.setDataPosition(0);
        return parcel;
    }
}
