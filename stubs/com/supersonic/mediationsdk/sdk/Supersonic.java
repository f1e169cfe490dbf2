package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

/**
 * Stand-in for the rewarded-video agent (video ad network, not available here): it plays
 * nothing. Initialising makes a video available at once, and "showing" one reports a whole
 * watched video with its reward. Callbacks go, in later main-thread turns, to the listener set
 * when the call was made.
 */
public class Supersonic {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoListener mListener;
    private boolean mAvailable;

    Supersonic() {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mListener = listener;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        final RewardedVideoListener listener = mListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAvailable = true;
                if (listener != null) {
                    listener.onRewardedVideoInitSuccess();
                    listener.onVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public boolean isRewardedVideoAvailable() {
        return mAvailable;
    }

    public void showRewardedVideo() {
        final RewardedVideoListener listener = mListener;
        final boolean available = mAvailable;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!available) {
                    listener.onRewardedVideoShowFail(
                            new SupersonicError(1, "No rewarded video: initRewardedVideo first"));
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onVideoStart();
                listener.onVideoEnd();
                // Fixed reward here; real placements take theirs from the network's settings.
                listener.onRewardedVideoAdRewarded(new Placement("Reward", 1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
