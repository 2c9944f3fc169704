/*
 * Plays voice messages through one shared static MediaPlayer, so starting a new clip always stops
 * the old one first. bindView wires a bubble's click to stopPlay followed by startPlay. startPlay
 * builds and asynchronously prepares a player, then records it as current. The player callbacks
 * call stopPlay only while that same player is still current. State shared by all list items lives
 * in static fields: the player, the playing message, the earpiece flag and the set of played keys.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 语音消息(-3)的显示与播放。同一时间只播放一条；播放开始和结束时发出ChatAdapterNotifyEvent刷新列表。
 * 收到的语音在播放过之前显示未读红点（只记在本次运行的内存中）
 */
public class AudioMsgHelper {
    private static final String TAG = "AudioMsgHelper";

    /**
     * 正在播放的语音消息，没有播放时为null
     */
    public static Msg sCurrentPlayMsg;
    /**
     * 听筒模式（由ChatAudioController按距离传感器设置），播放时用通话声道
     */
    public static boolean sIsEarpieceMode;

    /**
     * The player that is preparing or playing, or null when nothing plays. Callbacks compare
     * against it so that stale players are ignored.
     */
    private static MediaPlayer sPlayer;
    /**
     * Application context saved by startPlay, so canStopPlayTemporary can restart playback without
     * a view's context.
     */
    private static Context sAppContext;
    /**
     * Keys built by getMsgKey for every message whose playback was started; bindView uses them to
     * hide the unread dot, and entries are only ever added.
     */
    private static final Set<String> sPlayedMsgKeys = new HashSet<>();

    static void bindView(final Context context, final Msg msg, AudioViewHolder holder, boolean showUnread) {
        AudioMsgBean audio = MsgContentUtils.fromJson(msg, AudioMsgBean.class);
        // If the content does not parse, the duration is 0. The minimum bubble width is 60 + 2 ×
        // min(duration, 60) dp, so a 10 s clip gets 80 dp and anything of 60 s or more caps at 180
        // dp.
        int duration = audio == null ? 0 : audio.duration;
        holder.mDurationTextView.setText(context.getString(R.string.chatui_chat_voice_duration, duration));
        // 气泡随时长变宽，60秒封顶
        holder.mContentView.setMinimumWidth(DpUtil.dip2px(context, 60 + 2 * Math.min(duration, 60)));
        holder.mIconImageView.setImageResource(isPlaying(msg) ? R.drawable.chatui_chat_voice_playing
                : R.drawable.chatui_chat_voice_idle);
        if (holder.mUnreadView != null) {
            // The dot shows only when the caller allows it and this message has not been started
            // during this process.
            holder.mUnreadView.setVisibility(showUnread && !sPlayedMsgKeys.contains(getMsgKey(msg)) ? View.VISIBLE : View.GONE);
        }
        holder.mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click handling ends here.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The playing state is read before stopPlay clears it. Tapping the playing clip
                // just stops it; tapping any other clip stops the current one and starts this one.
                boolean wasPlaying = isPlaying(msg);
                stopPlay();
                if (!wasPlaying) {
                    startPlay(context, msg);
                }
            }
        });
    }

    static boolean isPlaying(Msg msg) {
        // Matches through MsgUtils.isSameMessage with the current user id, not by object identity.
        return MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), sCurrentPlayMsg, msg);
    }

    /**
     * 停止当前播放（没有播放时什么也不做）
     */
    public static void stopPlay() {
        if (sPlayer == null) {
            return;
        }
        // releasePlayer clears sPlayer and sCurrentPlayMsg before the list refresh, so rebinding
        // shows every item as idle.
        releasePlayer();
        EventBus.getDefault().post(new ChatAdapterNotifyEvent());
    }

    /**
     * 听筒与扬声器切换后，正在播放的语音换到新的声道：停下当前播放，从头重新播放。
     *
     * @return 是否有播放被停下（需要刷新列表）
     */
    public static boolean canStopPlayTemporary() {
        Msg msg = sCurrentPlayMsg;
        // Only an existing player with a known message is restarted. The new player reads
        // sIsEarpieceMode again, so its stream type follows the latest mode.
        if (sPlayer == null || msg == null) {
            return false;
        }
        releasePlayer();
        // Uses the context saved by the earlier startPlay. A fresh player is built, so playback
        // starts over from the beginning.
        startPlay(sAppContext, msg);
        return true;
    }

    private static void startPlay(Context context, Msg msg) {
        // Keeps the application context rather than the caller's, for setDataSource and for later
        // restarts.
        sAppContext = context.getApplicationContext();
        Uri source = getSource(msg);
        // With no local file and no URL, a failure toast is shown and the current playback state
        // is left untouched.
        if (source == null) {
            ToastUtil.toast(context, R.string.chatui_chat_voice_play_failed);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            // The stream type is set before preparing. Earpiece mode routes audio through the
            // voice-call stream; otherwise the music stream is used.
            player.setAudioStreamType(sIsEarpieceMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(sAppContext, source);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only if this player is still the current one; a player that was
                    // released or replaced while preparing is ignored.
                    if (mp == sPlayer) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == sPlayer) {
                        stopPlay();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logg.e(TAG, "play error: what=" + what + ", extra=" + extra);
                    if (mp == sPlayer) {
                        stopPlay();
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Logg.e(TAG, "play failed: " + source, e);
            player.release();
            ToastUtil.toast(context, R.string.chatui_chat_voice_play_failed);
            return;
        }
        // State is recorded once preparation has been queued and before audio begins. The played
        // key and the list refresh therefore mark a started attempt.
        sPlayer = player;
        sCurrentPlayMsg = msg;
        sPlayedMsgKeys.add(getMsgKey(msg));
        EventBus.getDefault().post(new ChatAdapterNotifyEvent());
    }

    private static void releasePlayer() {
        // Callers make sure sPlayer is non-null first. Nulling the fields before stop and release
        // means later callbacks from this player no longer match sPlayer.
        MediaPlayer player = sPlayer;
        sPlayer = null;
        sCurrentPlayMsg = null;
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // 还没准备好的播放器不能stop，直接释放
            Logg.w(TAG, "stop before prepared");
        }
        player.release();
    }

    /**
     * 本地录音文件还在时播放本地文件（自己刚发的语音），否则播放消息内容中的地址
     */
    private static Uri getSource(Msg msg) {
        // A file path that points to an existing file takes priority over the URL in the content.
        if (!TextUtils.isEmpty(msg.getFilePath()) && new File(msg.getFilePath()).isFile()) {
            return Uri.fromFile(new File(msg.getFilePath()));
        }
        AudioMsgBean audio = MsgContentUtils.fromJson(msg, AudioMsgBean.class);
        // Returns null when the content fails to parse or has an empty URL; startPlay treats that
        // as a failure.
        return audio == null || TextUtils.isEmpty(audio.url) ? null : Uri.parse(audio.url);
    }

    private static String getMsgKey(Msg msg) {
        // The key joins the conversation id and the message id; for example, conversation c1 and
        // message 42 give c1_42.
        return msg.getConvId() + "_" + msg.getMsgId();
    }

    static class AudioViewHolder {
        final View mContentView;
        final ImageView mIconImageView;
        final TextView mDurationTextView;
        /**
         * 未读红点，只有左侧有
         */
        final View mUnreadView;

        /**
         * bindView checks mUnreadView for null before touching it.
         */
        AudioViewHolder(View contentView) {
            mContentView = contentView;
            mIconImageView = ViewHelper.findView(contentView, R.id.iv_chat_voice_icon);
            mDurationTextView = ViewHelper.findView(contentView, R.id.tv_chat_voice_duration);
            mUnreadView = ViewHelper.findView(contentView, R.id.v_chat_voice_unread);
        }
    }
}
