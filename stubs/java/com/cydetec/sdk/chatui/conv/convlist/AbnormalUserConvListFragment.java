package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

/**
 * Stand-in for the chat UI SDK's list of abnormal users' conversations (not here): only the
 * arguments of its page, the folded group as JSON.
 */
public class AbnormalUserConvListFragment {

    public static Bundle buildIntentExtras(ConvUserFoldGroupInfo convUserFoldGroupInfo) {
        Bundle extras = new Bundle();
        extras.putString("fold_group", JsonTools.toJson(convUserFoldGroupInfo));
        return extras;
    }
}
