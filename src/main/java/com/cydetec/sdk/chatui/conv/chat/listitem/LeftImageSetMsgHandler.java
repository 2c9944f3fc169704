/*
 * Builds a grid of images for an image-set message on the left. Each bind empties the GridLayout,
 * parses the set with MsgContentUtils and adds one new ImageView for each URL. Each cell loads
 * through ImageMsgHelper, posts the same message on click and forwards long clicks to the custom
 * detail view.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.ImageSetMsgBean;

/**
 * 左侧图片集消息(211)：图片排成每行最多三张的网格，点击任一张查看这条消息的图片
 */
public class LeftImageSetMsgHandler extends BaseLeftMsgHandler<LeftImageSetMsgHandler.ViewHolder> {
    /**
     * Upper bound on the number of grid columns.
     */
    private static final int MAX_COLUMNS = 3;

    public LeftImageSetMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_image_set);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        GridLayout grid = mViewHolder.mImageGrid;
        // Reused views still hold the previous message's cells; without this call they would pile
        // up.
        grid.removeAllViews();
        ImageSetMsgBean imageSet = MsgContentUtils.getImageSetBean(mMsg);
        // A null or empty set leaves the grid empty.
        if (imageSet == null || imageSet.images == null || imageSet.images.length == 0) {
            return;
        }
        int count = imageSet.images.length;
        // Example: 5 images give 3 columns and two rows; 2 images give 2 columns and one row.
        grid.setColumnCount(Math.min(count, MAX_COLUMNS));
        // A single image is drawn 120dp square and several are drawn 80dp square, each with a 2dp
        // margin on every side.
        int size = DpUtil.dip2px(mContext, count == 1 ? 120 : 80);
        int margin = DpUtil.dip2px(mContext, 2);
        for (String image : imageSet.images) {
            ImageView imageView = new ImageView(mContext);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(imageView, params);
            ImageMsgHelper.loadImage(mContext, image, imageView);
            ImageMsgHelper.setImageClickListener(imageView, mMsg);
            // 长按图片与长按整条消息相同
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns whatever the custom detail view's long click returns, so the image
                    // reuses the handling set up on that view.
                    return mViewHolder.mCustomDetail.performLongClick();
                }
            });
        }
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final GridLayout mImageGrid;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mImageGrid = ViewHelper.findView(msgContentView, R.id.gl_chat_image_set);
        }
    }
}
