/*
 * Shows a full-screen translucent prompt for a pushed message, ringing a looped asset sound and
 * vibrating until a 60-second countdown, a screen-off close event, a new intent or destruction
 * stops them. startActivity packs a title, description, avatar and a push-info JSON into the
 * intent, and checkExtraExist parses them in onCreate and onNewIntent. It rejects the prompt while
 * a VR screen prompt or live session is flagged, or while a voice call is started and the RTC
 * dependency is not idle. onResume starts one ring cycle per accepted intent. The buttons close
 * the prompt, open the chat for mConvId, or offer quick-reply phrases raced against a three-second
 * timeout.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.UsefulExpressionInfo;
import com.cydetec.sdk.chatui.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StrongeRemindPromptActivity extends ChatUiBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by startActivity and read back by checkExtraExist; both sides must
     * use the same key or the value arrives as null.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_AVATAR = "avatar";
    private static final String EXTRA_PUSH_INFO = "pushInfo";
    private String mDisplayName;
    private String mDesc;
    private String mAvatar;
    /**
     * Both ids come from the parsed push info; mConvId selects the chat to open and is sent with
     * the quick-reply phrase request.
     */
    private long mMsgId;
    private long mConvId;
    protected final String TAG = getClass().getSimpleName() + "TAG";
    private ImageView mAvatarIv;
    private TextView mUserNameTv;
    private ImageView mCloseIv;
    private Button mReplayBtn;
    private Button mFasterReplayBtn;
    private TextView mContentTv;
    /**
     * Holds the in-flight quick-reply request so the timeout runnable and onDestroy can drop it
     * before its callback shows a dialog.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private BottomDialog<String> mDialog;
    /**
     * Set by checkExtraExist on each accepted intent; when false, onResume neither rings nor
     * vibrates nor starts the countdown.
     */
    private boolean mIsPlayMusic = true;
    private Vibrator mVibrator;
    /**
     * With Vibrator.vibrate(pattern, 0) the values alternate off and on durations in milliseconds,
     * starting with a wait, and repeat index 0 loops the whole array: 1 s off, 1 s on,
     * indefinitely until cancel.
     */
    private long[] mVibratePattern = {1000, 1000, 1000, 1000};
    /**
     * Created lazily in onResume; null means no player is held, and closeRingAndVibrator resets it
     * to null so a later cycle can build a fresh one.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Created with the activity on the main thread, so posted runnables run there; it carries both
     * the delayed vibration start and the quick-reply timeout, and
     * removeCallbacksAndMessages(null) drops both.
     */
    private Handler mHandler = new Handler();
    /**
     * True once the countdown of the current ring cycle has started; onNewIntent and onDestroy
     * clear it.
     */
    private boolean isCountDownTimerStart = false;

    /**
     * Runs 60 * 1000 = 60000 ms with 1000 ms ticks; ticks do nothing, and on finish the ring and
     * vibration stop while the prompt itself stays open.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            closeRingAndVibrator();
        }
    };

    /**
     * Static and shared across instances: true from a successful onCreate until onDestroy, so
     * other code can tell whether a prompt is on screen.
     */
    public static boolean sIsShowing = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the prompt; pushInfo must be JSON
     * that parses into IMPushInfo, or the prompt finishes at once.
     */
    public static void startActivity(Context context, String title, String desc, String avatar, String pushInfo) {
        Intent intent = new Intent(context, StrongeRemindPromptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESC, desc);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_PUSH_INFO, pushInfo);
        context.startActivity(intent);
    }

    /**
     * Returns false to make the caller finish. The environment check runs before the extras, so
     * even valid extras are rejected in those states. On success the display fields and both ids
     * are overwritten; a null push-info parse returns false after the text fields are already
     * replaced.
     */
    private boolean checkExtraExist(Bundle extras) {
        if (ChatUiSdk.gIsVrScreenPrompt || ChatUiSdk.sIsLive
                || VoiceCallActivity.isStarted && !ChatUiSdk.getChatRtcDependency().isIdleState()) {
            Logg.i(TAG, "goToStrongReminderActivity cancel,vrScreenPrompt or isLive is voicecall");
            return false;
        }
        if (extras == null) {
            return false;
        }
        mDisplayName = extras.getString(EXTRA_TITLE);
        mDesc = extras.getString(EXTRA_DESC);
        mAvatar = extras.getString(EXTRA_AVATAR);
        String pushInfo = extras.getString(EXTRA_PUSH_INFO);
        IMPushInfo info = JsonUtil.fromJson(pushInfo, IMPushInfo.class);
        if (info == null) {
            return false;
        }
        mConvId = info.conv_id;
        mMsgId = info.msg_id;
        // Evaluates the same voice-call state as the rejection check at its top, read once more
        // when the flag is set.
        mIsPlayMusic = !VoiceCallActivity.isStarted || ChatUiSdk.getChatRtcDependency().isIdleState();
        return true;
    }

    @Override
    protected int initThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent theme, transparent background and disabled window animation are applied
        // before super.onCreate and setContentView, so the prompt appears without animation over
        // whatever is on screen.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setWindowAnimations(0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_stronge_remind_prompt);
        // Registration comes before the extras check, so onDestroy's unregister always has a
        // matching register, even when finish() is called right after.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        Logg.i(TAG, "onCreate...");
        if (!checkExtraExist(extras)) {
            finish();
            return;
        }
        Logg.i(TAG, "onCreate: convId = " + mConvId + ";msgId = " + mMsgId +
                ";displayName = " + mDisplayName + ";desc = " + mDesc + ";isPlayMusic = " + mIsPlayMusic);
        // Exposure is reported only after the extras are accepted, so rejected launches are not
        // counted.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindExposure();
        initView();
        initData();
        sIsShowing = true;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.i(TAG, "onResume, isPlayMusic=" + mIsPlayMusic + ";convid=" + mConvId);
        // A started countdown means this ring cycle has begun: a later resume neither restarts a
        // ring that the timer or the screen-off event stopped, nor the countdown.
        if (!mIsPlayMusic || isCountDownTimerStart) {
            return;
        }
        // Vibration starts 2000 ms later; the null check keeps a second post from starting another
        // vibrator. A close within those 2 s removes the pending post, so no vibration happens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logg.i(TAG, "start vibrate:" + mVibrator);
                if (mVibrator == null) {
                    mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    mVibrator.vibrate(mVibratePattern, 0);
                }
            }
        }, 2000);
        // The asset is read through a file descriptor with its start offset and length. The stream
        // type is set before prepare, and looping keeps it playing until stopped. An IOException
        // is logged and the cycle continues without sound.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = null;
            try {
                afd = getAssets().openFd("remind_music.mp3");
                mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                Logg.e(TAG, "play ring exception : ", e);
            } finally {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The flag keeps later resumes from ringing again and from restarting the countdown.
        // onNewIntent and onDestroy reset it.
        if (!isCountDownTimerStart) {
            mCountDownTimer.start();
            isCountDownTimerStart = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logg.i(TAG, "onPause, mConvId=" + mConvId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logg.i(TAG, "onStop, mConvId=" + mConvId);
    }

    /**
     * Removes every pending handler post, including the vibration start and any quick-reply
     * timeout, then cancels vibration and stops the player only if it is playing before release.
     * The player field is nulled in finally, so even a failed stop leaves no stale reference.
     */
    private void closeRingAndVibrator() {
        Logg.i(TAG, "closeRingAndVibrator");
        mHandler.removeCallbacksAndMessages(null);
        if (mVibrator != null) {
            Logg.i(TAG, "close vibrator...");
            mVibrator.cancel();
            mVibrator = null;
        }

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stop Ring:" + e);
            } finally {
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Finishes on any CloseSRPromtActivityEvent; the event's convId is only logged, not compared
     * with mConvId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseActivityEvent(CloseSRPromtActivityEvent event) {
        Logg.i(TAG, "close cased by ChatFragemnt onCreate with conv = " + event.convId);
        finish();
    }

    /**
     * The event silences the prompt only when the screen is off; with the screen on it is ignored
     * and ringing continues until the countdown or a button ends it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRingAndVibratorEvent(CloseSRRingAndVibratorEvent event) {
        Logg.i(TAG, "onCloseRingAndVibratorEvent ");
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm.isScreenOn()) {
            Logg.i(TAG, "onCloseRingAndVibratorEvent screenOn");
            return;
        }
        closeRingAndVibrator();
    }

    // The back key is ignored while the prompt is shown
    @Override
    public void onBackPressed() {
    }

    /**
     * Marks the prompt hidden, drops the quick-reply request and pending posts, unregisters from
     * EventBus, and stops vibration and sound. Cancelling the countdown keeps onFinish from
     * running after destruction.
     */
    @Override
    protected void onDestroy() {
        Logg.i(TAG, "onDestroy = " + mConvId);
        sIsShowing = false;
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (IllegalStateException e) {
                Logg.e(TAG, "stop Ring:" + e);
                mMediaPlayer = null;
            }
        }

        mCountDownTimer.cancel();
        isCountDownTimerStart = false;

        super.onDestroy();
    }

    /**
     * Binds the three views handled in onClick to this activity as their click listener.
     */
    private void initView() {
        mAvatarIv = findView(R.id.iv_avatar);
        mUserNameTv = findView(R.id.tv_user_name);
        mCloseIv = findView(R.id.iv_close);
        mReplayBtn = findView(R.id.btn_replay);
        mFasterReplayBtn = findView(R.id.btn_faster_replay);
        mContentTv = findView(R.id.tv_content);
        mCloseIv.setOnClickListener(this);
        mFasterReplayBtn.setOnClickListener(this);
        mReplayBtn.setOnClickListener(this);
    }

    /**
     * An empty avatar or display name leaves the layout's defaults in place; the content text is
     * always set.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mAvatar)) {
            ConvUiHelper.loadAvatar(this, mAvatar, mAvatarIv,
                    R.dimen.chatui_dimen_50dp, R.dimen.chatui_dimen_50dp, false);
        }
        if (!TextUtils.isEmpty(mDisplayName)) {
            mUserNameTv.setText(mDisplayName);
        }
        initContentView();
    }

    /**
     * An empty description falls back to a generic string resource.
     */
    private void initContentView() {
        if (!TextUtils.isEmpty(mDesc)) {
            mContentTv.setText(mDesc);
        } else {
            mContentTv.setText(R.string.chatui_stronge_remind_activity_other_content);
        }
    }

    /**
     * A new push delivered to the running instance replaces the fields. It cancels an open
     * quick-reply dialog and stops the current ring and countdown. Clearing the flag lets the
     * following onResume start a fresh ring cycle for the new message; a rejected intent finishes
     * the prompt instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logg.i(TAG, "onNewIntent:" + mConvId);
        if (!checkExtraExist(intent.getExtras())) {
            finish();
            return;
        }
        Logg.i(TAG, "onNewIntent success:" + mConvId);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
        mCountDownTimer.cancel();
        isCountDownTimerStart = false;
        closeRingAndVibrator();
        initData();
    }

    /**
     * The call runs on the IM scheduler and delivers to the main thread. Both callbacks first
     * remove the timeout runnable so a late timeout cannot show a second dialog. Success needs
     * errno 0 and a non-empty voList, and at most the first five phrases are kept: 8 items give 5,
     * 3 items give 3. Any other outcome shows the fallback greeting.
     */
    private Subscription requestCommonLanguage() {
        return IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression(String.valueOf(mConvId), StringUtil.trim(""))
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<UsefulExpressionInfo>>() {
                    @Override
                    public void call(BaseResponse<UsefulExpressionInfo> response) {
                        mHandler.removeCallbacks(mCommonLanguageTimeoutRunnable);
                        if (response == null) {
                            handleRequestCommonLanguageError();
                            Logg.e(TAG, "requestCommonLanguage list fail, response = null");
                        } else if (response.errno == 0 && response.data != null
                                && response.data.voList != null && response.data.voList.size() > 0) {
                            List<String> list = new ArrayList<>();
                            List<UsefulExpressionInfo.UsefulExpressionItem> data = response.data.voList;
                            for (int i = 0; i < 5 && i < data.size(); i++) {
                                list.add(data.get(i).phrase);
                            }
                            // The response can arrive after the activity is destroyed; no dialog
                            // is shown then.
                            if (!isDestroyed()) {
                                showCommonLanguageDialog(list);
                            }
                        } else {
                            handleRequestCommonLanguageError();
                            Logg.e(TAG, "requestCommonLanguage list fail errorCode = ",
                                    response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mHandler.removeCallbacks(mCommonLanguageTimeoutRunnable);
                        handleRequestCommonLanguageError();
                        Logg.e(TAG, "requestCommonLanguage list fail", throwable);
                    }
                });
    }

    /**
     * Fallback used for a failed request and for the timeout: a dialog with the single greeting
     * string.
     */
    private void handleRequestCommonLanguageError() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.chatui_hello));
        showCommonLanguageDialog(list);
    }

    /**
     * Each call builds a new dialog and stores it in mDialog, which onNewIntent cancels. Picking a
     * phrase opens the chat for mConvId with that phrase as a message and a port parameter naming
     * the quick reply, then dismisses the dialog and finishes the prompt.
     */
    private void showCommonLanguageDialog(List<String> list) {
        BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(this) {
            @Override
            protected String getItemData(String datum) {
                return datum;
            }
        };
        mDialog = new BottomDialog<String>(this,
                R.string.chatui_strong_remind_select_common_language_title, list, -1) {
            @Override
            protected BottomDialog.BaseDialogListAdapter<String> initAdapter() {
                return adapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), null);
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, String data, View view) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("port", "im_strongreminder_quickreply");
                IChatFragmentErtrasBuilderActions builderActions = ChatFragment.
                        buildIntentExtras(JsonTools.toJson(paramsMap))
                        .convId(mConvId);
                if (!TextUtils.isEmpty(data)) {
                    builderActions.msg(-1, data);
                }
                Bundle bundle = builderActions.get();
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(StrongeRemindPromptActivity.this, bundle);
                mDialog.dismiss();
                finish();
            }
        });
        if (!isDestroyed()) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // A result of 1 from the analytics bridge makes the click be ignored entirely, including
        // the finish at the end.
        if(1 == AnalyticsEventsBridge.onViewClick(v, this)){
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_faster_replay) {
            Logg.i(TAG, "faster_replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("快捷回复");
            // The quick-reply path returns without finishing; the 3000 ms timeout is posted before
            // the request starts, so whichever comes first shows the dialog and removes or drops
            // the other.
            mHandler.postDelayed(mCommonLanguageTimeoutRunnable, 3000);
            mCompositeSubscription.add(requestCommonLanguage());
            return;
        }
        // Close and reply both fall through to finish; reply first opens the chat with only a port
        // parameter and no prefilled message.
        if (id == R.id.iv_close) {
            Logg.i(TAG, "close:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("关闭");
        } else if (id == R.id.btn_replay) {
            Logg.i(TAG, "replay:" + mConvId);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindClick("回复ta");
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("port", "im_strongreminder_reply");
            Bundle bundle = ChatFragment.buildIntentExtras(JsonTools.toJson(paramsMap)).convId(mConvId).get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(StrongeRemindPromptActivity.this, bundle);
        }
        finish();
    }

    /**
     * Shows the fallback after 3 s without a response; posted by the quick-reply click and removed
     * by both request callbacks and by closeRingAndVibrator.
     */
    private Runnable mCommonLanguageTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logg.e(TAG, "request common language timeout...");
            // The timeout wins: the request still in flight is dropped, so no second dialog comes.
            mCompositeSubscription.clear();
            handleRequestCommonLanguageError();
        }
    };
}
