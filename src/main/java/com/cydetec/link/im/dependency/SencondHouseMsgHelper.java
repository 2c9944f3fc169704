/*
 * Fills a house card from a SecondHandHouseCardBean, with a type label, title, description, price
 * and image, and wires its two action buttons on every bind. The native button opens the listing
 * in the app by houseCode, except houseType 3, which goes to the SecondHosueCardClickListener. In
 * three build flavors the web button formats a scheme string and runs it through Router; in all
 * others it also goes to the listener. ViewHolder finds the card's views once, and setupView
 * reuses them on each bind.
 */
package com.cydetec.link.im.dependency;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.link.im.BuildConfig;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.link.util.IntentUtil;
import com.cydetec.router2.Router;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.HouseUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class SencondHouseMsgHelper {

    /**
     * Both click listeners are set again on each call, so they always capture the bean,
     * conversation and listener of the current bind.
     */
    static void setupView(Context context,ViewHolder detailHolder ,TextView txtType, ConvBean convBean,final SecondHandHouseCardBean bean, final SecondHosueCardClickListener mCardClickListener){
        // Clearing every field keeps a reused view from still showing the previous card.
        if (bean == null) {
            txtType.setVisibility(View.GONE);
            detailHolder.mTitleTextView.setText("");
            detailHolder.mDescriptionTextView.setText("");
            detailHolder.mPriceTagTextView.setText("");
            detailHolder.mHouseImageView.setImageResource(R.drawable.chatui_card_default_image_long);
        } else {
            //增加内容的显示
            txtType.setText(bean.houseType == 1?com.cydetec.link.im.R.string.chatui_chat_card_type_second_hand_house :com.cydetec.link.im.R.string.chatui_chat_card_type_rent);
            // The label set just above uses the second-hand string only for houseType 1; any other
            // value, 3 included, gets the rent string.
            txtType.setVisibility(View.VISIBLE);
            detailHolder.mTitleTextView.setText(StringUtil.trim(bean.houseName));
            String desc = HouseUtil.getSecondHandHouseDescription(context,bean);
            detailHolder.mDescriptionTextView.setText(desc);
            // The price string is built from houseType, price and price_text together, so the same
            // price can display differently per house type.
            String priceString = HouseUtil.getHousePriceDisplayString(context, bean.houseType, bean.price, bean.price_text);
            detailHolder.mPriceTagTextView.setText(priceString);
            // The same default image serves as placeholder and as error image, so a failed load
            // looks like the null-bean card.
            CydetecImageLoader.loadCenterCrop(context, bean.houseImgUrl, com.cydetec.link.im.R.drawable.chatui_card_default_image_long, com.cydetec.link.im.R.drawable.chatui_card_default_image_long, detailHolder.mHouseImageView);
        }
        // The divider and action row are shown even when the bean is null, so both buttons stay
        // clickable, though neither opens anything without a bean.
        detailHolder.mCardDividerImage.setVisibility(View.VISIBLE);
        detailHolder.mCardFunctionLayout.setVisibility(View.VISIBLE);
        // build flavor of this app
        String flavor = BuildConfig.FLAVOR;
        // The three flags are read here once and captured by the web button's listener below.
        boolean ke = TextUtils.equals(flavor, ConstantUtil.FLAVOR_A_PLUS);
        boolean centry21 = TextUtils.equals(flavor, ConstantUtil.FLAVOR_CENTURY21);
        boolean aLink = TextUtils.equals(flavor, ConstantUtil.FLAVOR_LINK);

        // In other flavors the web button keeps whatever text it already has.
        if((ke || centry21 || aLink)){
            detailHolder.mGoToWebText.setText(context.getString(com.cydetec.link.im.R.string.checkonline_name_tab));
        }
        //移动端查看房源
        detailHolder.mGoToNativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the analytics bridge returns 1 the tap ends here, with no navigation.
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) return;
                // A bean without a houseCode makes this button do nothing.
                if (bean != null && bean.houseCode != null){
                    // If no listener was given, a houseType 3 tap does nothing.
                    if(bean.houseType == 3){
                        if(mCardClickListener != null){
                            mCardClickListener.viewByHomelinkWeb(detailHolder.mGoToNativeText,bean);
                        }
                    }else{
                        IntentUtil.startHouseSourceActivity(context,bean.houseCode);
                    }
                }
            }
        });
        //PC端查看房源
        detailHolder.mGoToWebText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Same analytics check as the native button; after it, a null bean ends the tap.
                if (1 == AnalyticsEventsBridge.onViewClick(view,this)) return;
                if (bean == null) return;
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
                if (ke || centry21 || aLink) {
                    String realNativeSchemeCall;
                    // The ke and centry21 flavors share the native_scheme_a_pluse format and aLink
                    // uses native_scheme_a_link; each gets houseCode, the own userId and the peer
                    // ucid, or "" when no peer info was found.
                    if (ke || centry21){
                        realNativeSchemeCall = String.format(context.getString(com.cydetec.link.im.R.string.native_scheme_a_pluse),bean.houseCode,ChatUiSdk.getMyInfo().userId,peerInfo != null ? peerInfo.ucid : "");
                    }else{
                        realNativeSchemeCall = String.format(context.getString(com.cydetec.link.im.R.string.native_scheme_a_link),bean.houseCode,ChatUiSdk.getMyInfo().userId,peerInfo != null ? peerInfo.ucid : "");
                    }
                    Router.create(realNativeSchemeCall).with("context",context).call();
                } else {
                    // Outside those three flavors the web button is passed as the view, so the
                    // listener can tell it from the native button.
                    if(mCardClickListener != null) {
                        mCardClickListener.viewByHomelinkWeb(detailHolder.mGoToWebText,bean);
                    }
                }
            }
        });
    }

    /**
     * Holds the card views found in one root, so each bind only sets content.
     */
    static class ViewHolder {
        final ImageView mHouseImageView;
        final TextView mTitleTextView;
        final TextView mDescriptionTextView;
        final TextView mPriceTagTextView;
        final ImageView mCardDividerImage;
        final LinearLayout mCardFunctionLayout;
        final TextView mGoToWebText;
        final TextView mGoToNativeText;
        final LinearLayout mHouseCardLayout;

        ViewHolder(View root) {
            mHouseImageView = ViewHelper.findView(root, com.cydetec.link.im.R.id.iv_house_img);
            mTitleTextView = ViewHelper.findView(root, com.cydetec.link.im.R.id.tv_house_title);
            mDescriptionTextView = ViewHelper.findView(root, com.cydetec.link.im.R.id.tv_house_info);
            mPriceTagTextView = ViewHelper.findView(root, com.cydetec.link.im.R.id.tv_house_price);
            mCardDividerImage = ViewHelper.findView(root, com.cydetec.link.im.R.id.iv_card_divider);
            mCardFunctionLayout = ViewHelper.findView(root, com.cydetec.link.im.R.id.ll_house_card_function);
            mGoToWebText = ViewHelper.findView(root, com.cydetec.link.im.R.id.tv_homelink_look);
            mGoToNativeText = ViewHelper.findView(root, com.cydetec.link.im.R.id.tv_link_look);
            mHouseCardLayout = ViewHelper.findView(root, com.cydetec.link.im.R.id.view_housecard);
        }
    }

    /**
     * Called with a non-null bean for the clicks the helper does not handle itself.
     */
    public interface SecondHosueCardClickListener {
        void viewByHomelinkWeb(View view, SecondHandHouseCardBean bean);
    }

}
