package com.cydetec.sdk.chatui.camera;

import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's own camera (not here): shows its name and extras. Its arguments
 * and its video result are built and read as the chat reads them.
 */
public class CameraActivity extends StandInScreen {

    private static final String EXTRA_PHOTO_PATH = "photo_path";
    private static final String EXTRA_VIDEO_PATH = "video_path";
    private static final String EXTRA_THUMBNAIL_PATH = "thumbnail_path";

    public static Bundle buildIntentExtras(String photoPath) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PHOTO_PATH, photoPath);
        return extras;
    }

    /** The recorded video, or null when the camera took a photo. */
    public static VideoLocalCacheBean getVideoLocalCacheBean(Intent intent) {
        String video = intent == null ? null : intent.getStringExtra(EXTRA_VIDEO_PATH);
        if (video == null) {
            return null;
        }
        VideoLocalCacheBean bean = new VideoLocalCacheBean();
        bean.local_video_path = video;
        bean.local_thumbnail_path = intent.getStringExtra(EXTRA_THUMBNAIL_PATH);
        return bean;
    }
}
