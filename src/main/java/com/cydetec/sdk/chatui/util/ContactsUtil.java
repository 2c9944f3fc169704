/*
 * Sorts contacts in place by the name shown for each one, comparing those names with a Collator
 * for Locale.CHINA.
 */
package com.cydetec.sdk.chatui.util;

import android.text.TextUtils;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsUtil {

    /**
     * 按显示的名字（备注名、姓名或id）的拼音排序，原地排序
     */
    public static void sortUserNameByPinYin(List<ShortUserInfo> users) {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(users, new Comparator<ShortUserInfo>() {
            @Override
            public int compare(ShortUserInfo user1, ShortUserInfo user2) {
                return collator.compare(displayName(user1), displayName(user2));
            }
        });
    }

    private static String displayName(ShortUserInfo user) {
        // A null entry compares as an empty string, so it sorts before named contacts.
        if (user == null) {
            return "";
        }
        if (!TextUtils.isEmpty(user.remark)) {
            return user.remark;
        }
        // The remark comes first, then the name; only when both are empty is the ucid used as
        // text.
        return TextUtils.isEmpty(user.name) ? String.valueOf(user.ucid) : user.name;
    }
}
