/*
 * Carries messages for the chat page to send, as a Parcelable. Each addMsg call appends one group
 * of contents that share a type. parseToMsgTypeListAndMsgContentList later flattens the groups
 * into two parallel lists in insertion order. The parcel form writes the group count, then each
 * group's type and string list.
 */
package com.cydetec.sdk.chatui.conv.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开聊天页时带入、要发送到会话的消息：按类型分组的消息内容，按加入的顺序发送
 */
public class MsgBodyTransferBean implements Parcelable {
    public List<MsgBody> msgBodyList = new ArrayList<>();

    public MsgBodyTransferBean() {
    }

    /**
     * Wraps the content in a new one-item list, so it always forms its own group, even right after
     * a group of the same type.
     */
    public void addMsg(int msgType, String msgContent) {
        List<String> contents = new ArrayList<>();
        contents.add(msgContent);
        addMsg(msgType, contents);
    }

    public void addMsg(int msgType, List<String> msgContentList) {
        MsgBody body = new MsgBody();
        body.msgType = msgType;
        // Stores the caller's list itself, so the caller's later changes to it show up here.
        body.msgContentList = msgContentList;
        msgBodyList.add(body);
    }

    /**
     * 展开为逐条的类型列表和内容列表，两者一一对应
     */
    public Pair<List<Integer>, List<String>> parseToMsgTypeListAndMsgContentList() {
        List<Integer> types = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (MsgBody body : msgBodyList) {
            // Groups with a null list add nothing, which keeps both lists the same length. For
            // example, (1,[a,b]), (2,null), (3,[c]) give types [1,1,3] and contents [a,b,c].
            if (body.msgContentList == null) {
                continue;
            }
            for (String content : body.msgContentList) {
                types.add(body.msgType);
                contents.add(content);
            }
        }
        return new Pair<>(types, contents);
    }

    public static class MsgBody {
        public int msgType;
        public List<String> msgContentList;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the count, then type and string list for
     * each group.
     */
    protected MsgBodyTransferBean(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            MsgBody body = new MsgBody();
            body.msgType = in.readInt();
            body.msgContentList = in.createStringArrayList();
            msgBodyList.add(body);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgBodyList.size());
        for (MsgBody body : msgBodyList) {
            dest.writeInt(body.msgType);
            // A null list survives the trip, because createStringArrayList reads it back as null.
            dest.writeStringList(body.msgContentList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgBodyTransferBean> CREATOR = new Creator<MsgBodyTransferBean>() {
        @Override
        public MsgBodyTransferBean createFromParcel(Parcel in) {
            return new MsgBodyTransferBean(in);
        }

        @Override
        public MsgBodyTransferBean[] newArray(int size) {
            return new MsgBodyTransferBean[size];
        }
    };
}
