/*
 * Wraps the framework MediaSession so callers can receive media button events and publish playback
 * state on any SDK level. On Lollipop and above, the constructor creates a real MediaSession and
 * the setters forward to it. Below that, setCallback registers a BroadcastReceiver and an
 * AudioManager media button receiver instead, and setActive, setPlaybackState and setFlag do
 * nothing. Each method re-checks the SDK level to pick its path, so a caller goes through create,
 * then setCallback, then release to undo whichever registration was made.
 */
package com.coloros.compatibility.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * 因为MediaSession类只在5.0以上限定使用，并且MediaSession类中的方法也没有做兼容
 * 此处封装成Compativity层抽象，分别处理5.0以下和5.0以上
 */
public class OppoMediaSession {
    protected static final String TAG = "OppoMediaSession";

    private Context mContext;
    private String mTag;
    private AudioManager mAudioManager;
    private MediaSession mMediaSession;

    private BroadcastReceiver mReceiver;
    /**
     * Component built from the tag used as a class name; it is registered with AudioManager below
     * Lollipop and unregistered in release.
     */
    private ComponentName mComment;

    /**
     * Private so instances come only from create, which passes the application context.
     */
    private OppoMediaSession(Context context, String tag) {
        mContext = context;
        mTag = tag;
        mAudioManager = (AudioManager) mContext.getSystemService(
                        Context.AUDIO_SERVICE);
        if (isOverLollipopSdk()) {
            mMediaSession = new MediaSession(context, tag);
        }
    }

    public static OppoMediaSession create (Context context, String tag) {
        // Using the application context keeps the session and registered receivers from holding
        // the caller's Activity.
        return new OppoMediaSession(context.getApplicationContext(), tag);
    }

    public void setActive(boolean active) {
        if (isOverLollipopSdk()) {
            if (mMediaSession != null) {
                mMediaSession.setActive(active);
            }
        }
    }

    public void setCallback(final BroadcastReceiver receiver,
            String intentFilterAction) {

        if (!isOverLollipopSdk()) {
            // 5.0以下版本
            mReceiver = receiver;
            try {
               // The tag must be a fully qualified class name that this app's class loader can
               // resolve; otherwise the exception is printed and mComment keeps its previous
               // value.
               mComment = new ComponentName(
                        mContext.getApplicationContext(),
                        Class.forName(mTag));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            mAudioManager.registerMediaButtonEventReceiver(mComment);
            // The same receiver also gets broadcasts with the given action through a dynamic
            // registration on the application context.
            mContext.registerReceiver(mReceiver,
                    new IntentFilter(intentFilterAction));
        } else {
            // 5.0及以上版本
            if (mMediaSession != null) {
                mMediaSession.setCallback(new MediaSession.Callback() {
                    @Override
                    public boolean onMediaButtonEvent(Intent intent) {
                        Log.d(TAG, "GOT onMediaButtonEvent EVENT"
                                + intent.getAction());

                        // Only ACTION_MEDIA_BUTTON intents are forwarded, so the receiver sees the
                        // same intent shape it gets below Lollipop.
                        if (intent.getAction().equals(
                                Intent.ACTION_MEDIA_BUTTON)) {
                            // 将5.0以下版本的接受逻辑直接复用，但可能会存在不兼容问题
                            receiver.onReceive(mContext, intent);
                        }
                        // Returning the superclass result keeps the framework's default key
                        // handling after the receiver has run.
                        return super.onMediaButtonEvent(intent);
                    }
                });
            }
        }
    }

    public void setPlaybackState(long actions, int state,
            long position, float playbackSpeed, long updateTime) {
        if (isOverLollipopSdk()) {
            if (mMediaSession != null) {
                // The position is stamped with the current elapsedRealtime, the clock
                // PlaybackState uses to extrapolate position while playing.
                PlaybackState playbackState = new PlaybackState.Builder()
                        .setActions(actions)
                        .setState(state, position, playbackSpeed,
                                SystemClock.elapsedRealtime())
                        .build();
                mMediaSession.setPlaybackState(playbackState);
            }
        }
   }

    public void setFlag(int flag) {
        if (isOverLollipopSdk()) {
            if (mMediaSession != null) {
                mMediaSession.setFlags(flag);
            }
        }
    }

    public void release() {
        // Mirrors setCallback: below Lollipop both registrations are undone only when a receiver
        // was stored, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (!isOverLollipopSdk()) {
            if (mReceiver != null) {
                mAudioManager.unregisterMediaButtonEventReceiver(mComment);
                mContext.unregisterReceiver(mReceiver);
            }
        } else {
            if (mMediaSession != null) {
                mMediaSession.release();
            }
        }

    }

    /**
     * LOLLIPOP is API 21, the level at which android.media.session.MediaSession was added.
     */
    private boolean isOverLollipopSdk() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

}
