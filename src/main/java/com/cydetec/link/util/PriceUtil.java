/*
 * Turns a price in yuan into units of ten thousand for the second_hand_house_price string.
 */
package com.cydetec.link.util;

import android.content.Context;

import com.cydetec.link.im.R;

import java.math.BigDecimal;

public class PriceUtil {

    /**
     * 二手房价格：元换算成万，最多两位小数，如 3505000 → 350.5万
     */
    public static CharSequence getSecondHandHousePrice(Context context, long price) {
        // Rounding happens after the exact division, then zeros are stripped: 3000000 gives
        // 300.00, then 3E+2, which toPlainString prints as 300.
        String wan = BigDecimal.valueOf(price).divide(BigDecimal.valueOf(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros().toPlainString();
        return context.getString(R.string.second_hand_house_price, wan);
    }
}
