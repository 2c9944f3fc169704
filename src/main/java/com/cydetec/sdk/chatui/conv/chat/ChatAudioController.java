/*
 * Switches voice-message playback between loudspeaker and earpiece from proximity-sensor readings,
 * and turns the screen off with a proximity wake lock while the phone is near the face. A
 * broadcast receiver tracks wired and Bluetooth headset state in one flag. While that flag is set,
 * near readings are ignored and only far readings restore the speaker. Callers pair register with
 * unRegister, report playback through setAudioPlaying, and call destroy to release any wake lock
 * still held.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.listitem.AudioMsgHelper;

import org.greenrobot.eventbus.EventBus;

public class ChatAudioController implements SensorEventListener {

    private static final String TAG = "ChatAudioController";
    /**
     * The Activity supplies the system services and is used to register and unregister the headset
     * receiver.
     */
    private Activity mContext;

    private AudioManager mAudioManager = null;

    private SensorManager mSensorManager = null;
    private Sensor mProximity = null;
    private PowerManager mLocalPowerManager = null;
    private PowerManager.WakeLock mLocalWakeLock = null;

    /**
     * Set by the caller. Near readings move audio to the earpiece only while this is true.
     */
    private boolean isAudioPlaying = false;

    //是否连接了耳机（有线或蓝牙）
    private boolean isWiredHeadsetOn = false;

    protected BroadcastReceiver mHeadsetReceiver;

    private static final String BRAND_SAMSUNG = "samsung";
    /**
     * True from setScreenOff until setScreenOn, so callers can ask whether the screen was turned
     * off by this controller's wake lock.
     */
    private boolean isCausedByWakeLock = false;

    public ChatAudioController(Activity context) {
        init(context);
    }

    private void init(Activity context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mLocalPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Must be followed by unRegister, which unregisters this receiver instance and removes the
     * sensor listener.
     */
    public void register() {
        mHeadsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        mContext.registerReceiver(mHeadsetReceiver, filter);

        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Calls setScreenOn last so that no proximity wake lock stays held after listening stops.
     */
    public void unRegister() {
        mContext.unregisterReceiver(mHeadsetReceiver);

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        setScreenOn();
    }

    public void setAudioPlaying(boolean audioPlaying) {
        isAudioPlaying = audioPlaying;
    }

    /**
     * Releases a wake lock still held, but only when the sensor manager was obtained.
     */
    public void destroy() {
        if (mSensorManager != null) {
            if (mLocalWakeLock != null) {
                mLocalWakeLock.release();
            }
            mLocalWakeLock = null;
        }
    }

    /**
     * The shared static earpiece flag is set before the AudioManager calls, so it reflects the
     * requested route even if those calls throw. For earpiece, API 11+ uses MODE_IN_COMMUNICATION
     * and raises the music stream to its maximum, while older versions use MODE_IN_CALL and the
     * voice-call stream. Flag 0 shows no volume UI.
     */
    private synchronized void setSpeakerphoneOn(boolean speakerOn) {
        Logg.i(TAG, "setSpeakerphoneOn:" + speakerOn);
        AudioMsgHelper.sIsEarpieceMode = !speakerOn;
        try {
            mAudioManager.setSpeakerphoneOn(speakerOn);
            if (speakerOn) {
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                } else {
                    mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so a sensor callback does not end in an exception.
            Logg.e(TAG, "setSpeakerphoneOn exception:" + e.getMessage());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Logg.i(TAG, "isWiredHeadsetOn:" + isWiredHeadsetOn + "; isPlaying:" + isAudioPlaying);
        if (event.values == null) {
            return;
        }
        // A reading below the sensor's maximum range means something is near it; the maximum
        // range (or more) counts as far.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // When there is no headset and audio is playing, a near reading switches to earpiece
            // and turns the screen off. This happens only while no wake lock is held, so repeated
            // near readings do nothing. A far reading restores the screen and the speaker.
            if (!isWiredHeadsetOn && isAudioPlaying) {
                if (event.values[0] < event.sensor.getMaximumRange()) {
                    if (mLocalWakeLock == null) {
                        setSpeakerphoneOn(false);
                        setScreenOff();
                        // Posts a ChatAdapterNotifyEvent on the default EventBus only when
                        // AudioMsgHelper reports that playback can be stopped temporarily.
                        if (AudioMsgHelper.canStopPlayTemporary()) {
                            EventBus.getDefault().post(new ChatAdapterNotifyEvent());
                        }
                    }
                } else {
                    setScreenOn();
                    setSpeakerphoneOn(true);
                }
            } else {
                // With a headset on or nothing playing, near readings are ignored and far readings
                // still restore the screen and the speaker.
                if (event.values[0] >= event.sensor.getMaximumRange()) {
                    setScreenOn();
                    setSpeakerphoneOn(true);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Wired and Bluetooth events write the same flag, so the latest event wins. For example,
     * unplugging a wired headset clears the flag even while Bluetooth is still connected.
     */
    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // 1 means plugged and 0 means unplugged. A missing extra defaults to 0, and
                    // any other value leaves the flag unchanged.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        //有线耳机插入
                        isWiredHeadsetOn = true;
                    } else if (state == 0) {
                        //有线耳机拔出
                        isWiredHeadsetOn = false;
                    }
                    break;

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    // Reads the adapter's current headset-profile state instead of the intent
                    // extras. States other than connected or disconnected leave the flag
                    // unchanged.
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                    if (blueadapter.getProfileConnectionState(BluetoothHeadset.HEADSET) ==
                            BluetoothHeadset.STATE_DISCONNECTED) {
                        //蓝牙耳机已中断连接
                        isWiredHeadsetOn = false;
                    } else if (BluetoothHeadset.STATE_CONNECTED ==
                            blueadapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                        //蓝牙耳机已连接
                        isWiredHeadsetOn = true;
                    }
                    break;

            }
        }
    }

    /**
     * Reuses an existing lock if one is held. onSensorChanged calls this only when no lock exists,
     * so each lock is acquired once.
     */
    private void setScreenOff() {
        isCausedByWakeLock = true;
        if (mLocalWakeLock == null) {
            // 获取wakeLock，设置锁带上PROXIMITY_SCREEN_OFF_WAKE_LOCK这个电源锁，
            // 普通的锁定后，不会熄灭屏幕，它锁定后，会在手机贴近人脸部，
            // 黑暗的情况下，直接关闭屏幕以及onKey的灯光，它会在用户远离手机的时候，直接打开屏幕和灯光点亮
            mLocalWakeLock = mLocalPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }

        if (mLocalWakeLock != null) {
            mLocalWakeLock.acquire();
        }
    }

    private void setScreenOn() {
        isCausedByWakeLock = false;
        if (mLocalWakeLock != null) {
            // Turning off reference counting lets one release free the lock however many times it
            // was acquired. Clearing the field lets the next near reading create a fresh lock.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
            mLocalWakeLock = null;
        }
    }

    public boolean isCausedByWakeLock() {
        return isCausedByWakeLock;
    }

}
