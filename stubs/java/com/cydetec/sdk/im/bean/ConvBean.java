package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK (not here): a conversation (convType 1 single, 2 group, 3/4 official
 * account) with its members.
 */
public class ConvBean {
    public long convId;
    public int convType;
    public String name;
    public String avatarUrl;
    public List<ShortUserInfo> members = new ArrayList<>();
    public int unReadCount;
    public long readedMsgId;
    public long modifyTime;
    public Msg latestMsg;
    public DraftBean draftBean;
}
