/*
 * Builds the text shown on house listing cards from their beans, using string resources for the
 * room, area and price formats.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 房源卡片的描述和价格文字
 */
public class HouseUtil {

    /**
     * 小区名、几室几厅、面积、朝向，以空格分隔，缺的项不显示；都没有时为卡片的描述
     */
    public static String getSecondHandHouseDescription(Context context, SecondHandHouseCardBean bean) {
        if (bean == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(bean.communityName)) {
            parts.add(bean.communityName.trim());
        }
        // Either count being positive is enough, so a bean with 0 bedrooms and 2 halls still gets
        // the room-hall text.
        if (bean.houseBedroomCount > 0 || bean.houseHallCount > 0) {
            parts.add(context.getString(R.string.chatui_house_room_hall, bean.houseBedroomCount, bean.houseHallCount));
        }
        if (bean.area > 0) {
            // The area is rounded to a whole number, so 89.5 becomes 90.
            parts.add(context.getString(R.string.chatui_house_area, Math.round(bean.area)));
        }
        if (!TextUtils.isEmpty(bean.orientation)) {
            parts.add(bean.orientation.trim());
        }
        // desc is used only when all four parts are missing.
        return parts.isEmpty() ? StringUtil.trim(bean.desc) : TextUtils.join(" ", parts);
    }

    /**
     * 有价格文字时原样显示；否则二手房(1)以万为单位，其他为每月租金，没有价格时为空
     */
    public static String getHousePriceDisplayString(Context context, int houseType, double price, String priceText) {
        if (!TextUtils.isEmpty(priceText)) {
            return priceText.trim();
        }
        // A price of zero or below gives an empty string.
        if (price <= 0) {
            return "";
        }
        // 350.125 becomes 350.13, and 350.0 becomes 350.00, then 3.5E+2 after stripping zeros;
        // toPlainString turns that back into 350.
        String number = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return context.getString(houseType == 1 ? R.string.chatui_house_price_sale : R.string.chatui_house_price_rent, number);
    }
}
