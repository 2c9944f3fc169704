package com.cydetec.link.im.relay;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: only checked at compile time and not kept at runtime. The values also set the
 * tab order as SparseArray keys.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface OtherContactKey {
    //new contacts初始值集合，0 二手房 1 新房 2 海外客户 3 租房 4 职能同事
    int KEY_SECOND_HOUSE = 0;
    int KEY_NEW_HOUSE = 1;
    int KEY_OVERSEA = 2;
    int KEY_CUSTOMER = 3;
    int KEY_NEW_CONTACT = 4;
}
