/*
 * Loads a URL into an ImageView through Glide bound to the given context, with placeholder and
 * error drawables resolved from resource ids first. The methods differ only in scaling: center
 * crop, center inside, center inside at a fixed size, or crop plus rounded corners.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图片加载，基于Glide。占位图和失败图先取为Drawable再交给Glide
 */
public class CydetecImageLoader {

    public static void loadCenterCrop(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        // Both resource ids must be valid, because getDrawable throws for an unknown id before
        // Glide starts.
        Glide.with(context).load(url).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes)).centerCrop().into(imageView);
    }

    public static void loadCenterInside(Context context, String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(context).load(url).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes)).centerInside().into(imageView);
    }

    /**
     * 按给定尺寸（dimen资源）缩放后居中显示
     */
    public static void loadResizeCenterInside(Context context, String url, int widthRes, int heightRes,
                                              int placeholderRes, int errorRes, ImageView imageView) {
        int width = context.getResources().getDimensionPixelSize(widthRes);
        int height = context.getResources().getDimensionPixelSize(heightRes);
        // override makes Glide decode at that pixel size; a 120dp dimen at density 2 gives 240px,
        // and centerInside then fits the image without cropping.
        Glide.with(context).load(url).override(width, height).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes))
                .centerInside().into(imageView);
    }

    public static void loadRoundCenterCrop(Context context, String url, int placeholderRes, int errorRes,
                                           ImageView imageView, int radiusPx) {
        // The crop comes first so the corners round the final visible rectangle; in the other
        // order, cropping would cut the rounded corners off.
        Glide.with(context).load(url).placeholder(context.getDrawable(placeholderRes)).error(context.getDrawable(errorRes))
                .transform(new CenterCrop(), new RoundedCorners(radiusPx)).into(imageView);
    }
}
