/*
 * Sizes and fills a video message bubble and updates its play icon, progress bar and compression
 * indicator from events. setupView looks for a thumbnail in this order: a local cache parsed from
 * the message's file path (which is also saved to ChatUiSp), then the copy stored in ChatUiSp,
 * then the message's remote thumbnail_url. It then sizes the image from the video's resolution.
 * onVideoCompression and onVideoUpload drop events that belong to other messages and only change
 * the visibility or progress of views in the same VideoViewHolder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.VideoCompressionEvent;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.RoundProgressBar;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.VideoUploadEvent;
import com.cydetec.sdk.im.util.MsgUtils;

public class VideoMsgHelper {
    private static final String TAG = "VideoMsgHelper";

    static void setupView(@NonNull Context context, @NonNull Msg msg, @NonNull VideoViewHolder holder) {
        // The file path holds a JSON local-cache record. When it parses, it is stored under the
        // conversation id and the local message id, so a later bind whose file path does not parse
        // can fall back to the stored copy.
        VideoLocalCacheBean videoLocalCache = JsonTools.fromJson(msg.getFilePath(), VideoLocalCacheBean.class);
        if (videoLocalCache == null) {
            videoLocalCache = ChatUiSp.getInstance().getVideoLocalCache(msg.getConvId(), msg.getLocalMsgId());
        } else {
            ChatUiSp.getInstance().setVideoLocalCache(msg.getConvId(), msg.getLocalMsgId(), videoLocalCache);
        }
        String pic = null;
        if (videoLocalCache != null) {
            pic = videoLocalCache.local_thumbnail_path;
        }
        VideoMsgBean videoMsg = JsonTools.fromJson(msg.getMsgContent(), VideoMsgBean.class);
        if (videoMsg == null) {
            // A reused row must not keep the previous video's thumbnail and duration.
            CydetecImageLoader.loadCenterInside(context, null, R.drawable.chatui_chat_video_loading_placeholder,
                    R.drawable.chatui_chat_video_loading_placeholder, holder.videoIV);
            holder.videoDurationTV.setText(null);
            return;
        }
        // A local thumbnail path is used first. The remote URL is used only when that path is null
        // or empty.
        if (TextUtils.isEmpty(pic)) {
            pic = videoMsg.thumbnail_url;
        }

        // The base box is 170 × 90 dp, converted to pixels.
        int width = DensityUtil.dip2px(context, 170);
        int height = DensityUtil.dip2px(context, 90);

        int temp;
        // For landscape video the width stays at 170 dp and the height is scaled. With 1920 ×
        // 1080, height = width × 1080 / 1920, which is 0.5625 of the width. The multiplication is
        // done before the integer division. A zero dimension falls back to 90 dp.
        if (videoMsg.resolution_width > videoMsg.resolution_height) {
            if (videoMsg.resolution_height == 0 || videoMsg.resolution_width == 0) {
                height = DensityUtil.dip2px(context, 90);
            } else {
                height = width * videoMsg.resolution_height / videoMsg.resolution_width;
            }
        } else {
            // portrait: the long side is the height
            if (videoMsg.resolution_height == 0 || videoMsg.resolution_width == 0) {
                // Square video also lands in this branch. With 1080 × 1080, temp equals the width,
                // so the box is 170 × 170 dp. With a zero dimension, the box becomes 90 dp wide
                // and 170 dp high.
                temp = height;
            } else {
                // With 1080 × 1920, temp = width × 1080 / 1920. After the swap below, the height
                // is 170 dp and the width is the scaled value.
                temp = width * videoMsg.resolution_width / videoMsg.resolution_height;
            }
            height = width;
            width = temp;
        }

        // FrameLayout params assume the image's parent is a FrameLayout.
        FrameLayout.LayoutParams videoIVParam = new FrameLayout.LayoutParams(width, height);
        holder.videoIV.setLayoutParams(videoIVParam);

        CydetecImageLoader.loadCenterInside(context, pic, R.drawable.chatui_chat_video_loading_placeholder,
                R.drawable.chatui_chat_video_loading_placeholder, holder.videoIV);
        holder.videoDurationTV.setText(getDuration(videoMsg.duration));
        // Each bind resets the view to a visible play icon and a hidden progress bar. Later upload
        // and compression events change these.
        holder.iconIV.setVisibility(View.VISIBLE);
        holder.loadPB.setVisibility(View.GONE);
    }

    /**
     * Minutes, then seconds padded to two digits, so 7 gives "0:07" and 75 gives "1:15".
     */
    static String getDuration(int duration) {
        // Minutes are not capped at 59, so 3600 gives "60:00".
        StringBuilder sb = new StringBuilder();
        sb.append(duration / 60).append(":");
        if (duration % 60 < 10) {
            sb.append("0");
        }
        sb.append(duration % 60);
        return sb.toString();
    }

    static void onVideoCompression(@NonNull Context context, @NonNull Msg msg,
                                   @NonNull VideoViewHolder videoViewHolder, LinearLayout compressingLayout,
                                   VideoCompressionEvent event) {
        // Holders are reused across rows, so this check keeps an event for another message from
        // changing the row that this holder now shows.
        if (!MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), msg, event.msg)) {
            return;
        }
        Logg.d(TAG, "onVideoCompression,state:" + event.state);
        // States 1 and 3 both hide the play icon and progress bar and differ only in showing or
        // hiding compressingLayout. Other states change nothing.
        switch (event.state) {
            case 1:
                videoViewHolder.iconIV.setVisibility(View.GONE);
                videoViewHolder.loadPB.setVisibility(View.GONE);
                compressingLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                videoViewHolder.iconIV.setVisibility(View.GONE);
                videoViewHolder.loadPB.setVisibility(View.GONE);
                compressingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    static void onVideoUpload(@NonNull Context context, @NonNull Msg msg,
                              @NonNull VideoViewHolder holder, VideoUploadEvent event) {
        if (!MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), msg, event.msg)) {
            return;
        }
        // State 1 swaps the icon for the progress bar, and state 3 restores the icon. In state 2
        // the progress is always updated, but visibility changes only at 0 (shown) and 100
        // (hidden). At 50, only the progress value moves.
        switch (event.state) {
            case 1:
                holder.iconIV.setVisibility(View.GONE);
                holder.loadPB.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.loadPB.setProgress(event.percent);
                if (event.percent == 0) {
                    holder.loadPB.setVisibility(View.VISIBLE);
                } else if (event.percent == 100) {
                    holder.loadPB.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.iconIV.setVisibility(View.VISIBLE);
                holder.loadPB.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the image, play icon, round progress bar and duration text of one video row.
     */
    static class VideoViewHolder {
        final ImageView videoIV;
        final ImageView iconIV;
        final RoundProgressBar loadPB;
        final TextView videoDurationTV;

        public VideoViewHolder(View convertView) {
            videoIV = ViewHelper.findView(convertView, R.id.chatui_chat_image);
            iconIV = ViewHelper.findView(convertView, R.id.chatui_chat_loading_image);
            loadPB = ViewHelper.findView(convertView, R.id.chatui_round_pb);
            videoDurationTV = ViewHelper.findView(convertView, R.id.tv_voice_duration);
        }
    }
}
