/*
 * Static helpers for conversation screens: the logged-in user's id from the IM parameters, the
 * peer member of a conversation, and Glide image loads. The loads fix the decoded size from dimen
 * resources and fall back to a placeholder drawable.
 */
package com.cydetec.sdk.chatui.conv;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;

public class ConvUiHelper {

    /**
     * 当前登录用户的id，未登录时为null
     */
    public static String getMyUserId() {
        IMParam param = IMManager.getInstance().getIMParam();
        return param == null ? null : param.ucid;
    }

    /**
     * @return 单聊中对方的成员信息，没有时为null
     */
    public static ShortUserInfo getPeerInfo(ConvBean convBean) {
        // When no one is logged in the id is null, so the first member with a non-null ucid is
        // returned.
        return getPeerInfo(getMyUserId(), convBean);
    }

    /**
     * @return 会话中第一个不是该用户的成员，没有时为null
     */
    public static ShortUserInfo getPeerInfo(String myUserId, ConvBean convBean) {
        if (convBean == null || convBean.members == null) {
            return null;
        }
        // Walks members in list order and returns the first whose ucid differs. An empty list, or
        // one holding only this user, gives null.
        for (ShortUserInfo member : convBean.members) {
            if (!TextUtils.equals(member.ucid, myUserId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * 头像，按给定尺寸（dimen资源）加载，没有或加载失败时为默认头像。占位图先取为Drawable再交给Glide
     */
    public static void loadAvatar(Context context, String url, ImageView imageView, int widthRes, int heightRes, boolean circle) {
        // Dimen resources are resolved to pixels for override; the same default drawable serves as
        // both placeholder and error image.
        RequestBuilder<?> request = Glide.with(context).load(url)
                .override(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes))
                .placeholder(context.getDrawable(R.drawable.chatui_default_avatar)).error(context.getDrawable(R.drawable.chatui_default_avatar));
        (circle ? request.circleCrop() : request).into(imageView);
    }

    /**
     * Same as loadAvatar with circle on, but with the caller's own placeholder resource.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int widthRes, int heightRes, int placeholderRes) {
        Glide.with(context).load(url)
                .override(context.getResources().getDimensionPixelSize(widthRes), context.getResources().getDimensionPixelSize(heightRes))
                .placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(placeholderRes)).circleCrop().into(imageView);
    }
}
