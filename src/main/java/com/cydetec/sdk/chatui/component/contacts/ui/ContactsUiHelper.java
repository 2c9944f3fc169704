/*
 * Fills a TextView with a contact's display name.
 */
package com.cydetec.sdk.chatui.component.contacts.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class ContactsUiHelper {

    /**
     * 显示用户的备注名，没有备注时显示姓名，都没有时显示id
     */
    public static void setupUserName(ShortUserInfo userInfo, TextView textView) {
        // Falls through remark, then name, then ucid. An empty string counts as missing, so a user
        // with an empty remark and a non-empty name shows the name.
        if (!TextUtils.isEmpty(userInfo.remark)) {
            textView.setText(userInfo.remark);
        } else if (!TextUtils.isEmpty(userInfo.name)) {
            textView.setText(userInfo.name);
        } else {
            textView.setText(userInfo.ucid);
        }
    }
}
