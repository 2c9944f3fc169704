/*
 * Shows a list of image URLs as a full-screen pager that you can swipe, starting at a given index.
 * startActivity packs the URLs, the index and the conversation extras into an intent. onCreate
 * reads the URL array back into mUrls and finishes at once if it is missing or empty. Otherwise it
 * wires a ViewPager whose adapter builds one Glide-loaded ImageView per URL. Both the page-change
 * listener and the initial setup call showIndicator, which reads mUrls, so mUrls must be set
 * before the adapter or the indicator is touched.
 */
package com.cydetec.link.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cydetec.link.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 聊天图片浏览：从给定序号的图片开始，左右滑动切换，顶部显示"当前/总数"，点击图片关闭。
 * 参数data(图片地址)和index(序号)与路由lianjiaatom://im/gallery的参数相同
 */
public class GalleryIMActivity extends ChatUiBaseActivity {
    /**
     * Keys shared by startActivity, which writes the extras, and onCreate, which reads data and
     * index back.
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_CONV_ID = "conv_id";
    public static final String EXTRA_GALLERY_TYPE = "gallery_type";
    public static final String EXTRA_BIZ_ID = "biz_id";
    public static final String EXTRA_IS_IN_IMAGE_SET = "is_in_image_set";
    public static final String EXTRA_AGENT_ID = "agent_id";
    public static final String EXTRA_LOCAL_MSG_ID = "local_msg_id";

    private TextView mIndicatorView;
    /**
     * Set once in onCreate and then read by the adapter for page count and URLs, and by
     * showIndicator for the total.
     */
    private String[] mUrls;

    public static void startActivity(Context context, ConvBean convBean, String[] urls, int index,
                                     String galleryType, String bizId, boolean[] isInImageSet) {
        // The short form passes a null agent id and 0 as the local message id.
        startActivity(context, convBean, urls, index, galleryType, bizId, isInImageSet, null, 0);
    }

    /**
     * @param galleryType  图片来源：gallery_type_msg_img 聊天图片，gallery_type_public_set 公众号图片
     * @param isInImageSet 每张图片是否属于图片集
     * @param localMsgId   点击的消息
     */
    public static void startActivity(Context context, ConvBean convBean, String[] urls, int index, String galleryType,
                                     String bizId, boolean[] isInImageSet, String agentId, long localMsgId) {
        Intent intent = new Intent(context, GalleryIMActivity.class);
        intent.putExtra(EXTRA_DATA, urls);
        intent.putExtra(EXTRA_INDEX, index);
        // A null conversation is stored as conversation id 0.
        intent.putExtra(EXTRA_CONV_ID, convBean == null ? 0 : convBean.convId);
        intent.putExtra(EXTRA_GALLERY_TYPE, galleryType);
        intent.putExtra(EXTRA_BIZ_ID, bizId);
        intent.putExtra(EXTRA_IS_IN_IMAGE_SET, isInImageSet);
        intent.putExtra(EXTRA_AGENT_ID, agentId);
        intent.putExtra(EXTRA_LOCAL_MSG_ID, localMsgId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as the application context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayExtra(EXTRA_DATA);
        // The return matters: without it the code below would run after finish with no URLs, and
        // mIndicatorView and the pager would never be set up.
        if (mUrls == null || mUrls.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.link_activity_gallery_im);
        mIndicatorView = findView(R.id.gallery_im_indicator);
        ViewPager pager = findView(R.id.gallery_im_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // Clamps the requested index into the array range; with 3 URLs an index of 7 becomes
        // min(7, 2) = 2, and -1 becomes max(0, -1) = 0.
        int index = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_INDEX, 0), mUrls.length - 1));
        // Jumps without animation. For index 0 the page does not change, so the listener alone
        // would leave the indicator blank; the explicit call below covers that case.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // position is zero-based, so page 2 of 5 is formatted with 3 and 5.
        mIndicatorView.setText(getString(R.string.gallery_im_indicator, position + 1, mUrls.length));
    }

    /**
     * Creates a fresh view for each page on demand and returns the view itself as the page key,
     * which isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are not recycled; each page gets a new ImageView, and destroyItem removes it
            // again.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1 the tap is dropped; otherwise any tap on
                    // an image closes the gallery.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    finish();
                }
            });
            // Glide.with(activity) ties the request to this activity's lifecycle. The loading
            // placeholder shows until the image arrives, and the failure drawable replaces it if
            // the load fails.
            Glide.with(GalleryIMActivity.this).load(mUrls[position])
                    .placeholder(getDrawable(R.drawable.chatui_image_loading_placeholder))
                    .error(getDrawable(R.drawable.chatui_image_download_fail_placeholder))
                    .into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
