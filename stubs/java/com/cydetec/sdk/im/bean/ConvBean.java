package com.cydetec.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK (not here): a conversation (convType 1 single, 2 group, 3/4 official
 * account) with its members. As an intent extra it carries its id, type, attributes (JSON) and
 * name.
 */
public class ConvBean implements Parcelable {
    public long convId;
    public int convType;
    public String convAttr;
    public String name;
    public String avatarUrl;
    public List<ShortUserInfo> members = new ArrayList<>();
    public int unReadCount;
    public long readedMsgId;
    public long modifyTime;
    public Msg latestMsg;
    public DraftBean draftBean;

    public ConvBean() {
    }

    protected ConvBean(Parcel in) {
        convId = in.readLong();
        convType = in.readInt();
        convAttr = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(convId);
        dest.writeInt(convType);
        dest.writeString(convAttr);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConvBean> CREATOR = new Creator<ConvBean>() {
        @Override
        public ConvBean createFromParcel(Parcel in) {
            return new ConvBean(in);
        }

        @Override
        public ConvBean[] newArray(int size) {
            return new ConvBean[size];
        }
    };
}
