/*
 * Shows a banner at the top of the chat, driven entirely by update. update sets the background
 * from styleType, or the no-network color, which takes precedence. It then sets the text's line
 * limit, the optional icon, the arrow and the click handling, makes the bar visible and, except
 * for the no-network case, reports an exposure event. The VR and no-network methods call update
 * with fixed arguments, and hide removes the bar and its listener.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天页顶部提示条：无网络提示、VR带看直播提示、服务端下发或推送的业务提示。
 * uiType为2时文案最多两行，其余一行；styleType决定配色(1提醒、2业务，其余默认)；可点击时显示箭头。
 * 业务提示每次显示时上报曝光
 */
public class TopBarLayout extends LinearLayout {
    public static final int UI_TYPE_TWO_LINES = 2;
    public static final int STYLE_TYPE_REMIND = 1;
    public static final int STYLE_TYPE_BUSINESS = 2;

    private final ImageView mIconView;
    private final TextView mDescView;
    private final View mArrowView;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chatui_view_top_bar, this, true);
        mIconView = findViewById(R.id.chatui_top_bar_icon);
        mDescView = findViewById(R.id.chatui_top_bar_desc);
        mArrowView = findViewById(R.id.chatui_top_bar_arrow);
        // Hidden until the first update call.
        setVisibility(GONE);
    }

    /**
     * @param isNoConnectivity 无网络提示：不上报曝光
     * @param clickable        有跳转时可点击
     */
    public void update(int uiType, int styleType, String desc, String iconUrl, boolean isNoConnectivity, boolean clickable,
                       String businessId, long convId, String url, View.OnClickListener listener) {
        // The no-network flag wins over styleType. Any styleType other than 1 or 2 gets the
        // default background.
        int background = isNoConnectivity ? R.color.chatui_top_bar_no_connectivity_bg
                : styleType == STYLE_TYPE_REMIND ? R.color.chatui_top_bar_remind_bg
                : styleType == STYLE_TYPE_BUSINESS ? R.color.chatui_top_bar_business_bg : R.color.chatui_top_bar_default_bg;
        setBackgroundResource(background);
        mDescView.setText(desc);
        // Only uiType 2 allows two lines. Every other value, including the 1 passed by the helper
        // methods, allows one.
        mDescView.setMaxLines(uiType == UI_TYPE_TWO_LINES ? 2 : 1);
        // An empty or null icon URL hides the icon, which also clears the space left from an
        // earlier update.
        if (TextUtils.isEmpty(iconUrl)) {
            mIconView.setVisibility(GONE);
        } else {
            mIconView.setVisibility(VISIBLE);
            // The icon loads asynchronously, showing a solid color placeholder until it arrives.
            Glide.with(getContext()).load(iconUrl).placeholder(getContext().getDrawable(R.color.chatui_top_bar_icon_placeholder))
                    .into(mIconView);
        }
        mArrowView.setVisibility(clickable ? VISIBLE : GONE);
        // A non-clickable bar also drops any listener left from an earlier call.
        setOnClickListener(clickable ? listener : null);
        // Set after setOnClickListener, because attaching a listener makes the view clickable.
        // This call sets the flag back when clickable is false.
        setClickable(clickable);
        setVisibility(VISIBLE);
        // Reported on every update call, so calling update again with the same content reports
        // another exposure.
        if (!isNoConnectivity) {
            Map<String, String> properties = new HashMap<>();
            properties.put("conv_id", String.valueOf(convId));
            // HashMap accepts null, so a null businessId or URL is sent as a null value.
            properties.put("business_id", businessId);
            properties.put("url", url);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onEvent("im_chat_topbar_exposure", properties);
        }
    }

    /**
     * VR带看直播中：业务配色，点击进入VR页面
     */
    public void updateVRTopBarView(String desc, String businessId, long convId, String url, View.OnClickListener listener) {
        // One line, business colors, no icon, always clickable.
        update(1, STYLE_TYPE_BUSINESS, desc, null, false, true, businessId, convId, url, listener);
    }

    public void updateNoConnectivityTopBar() {
        // Style 0, no icon, not clickable and no exposure report. The zero conversation id and
        // null ids are never used, since the report is skipped.
        update(1, 0, getContext().getString(R.string.chatui_top_bar_no_connectivity), null, true, false, null, 0, null, null);
    }

    public void hide() {
        setVisibility(GONE);
        // Also releases the listener, so a hidden bar does not keep a reference to it.
        setOnClickListener(null);
    }
}
