/*
 * Stand-in for the IronSource SDK. Once initialised with a listener it reports a rewarded video
 * available; showing it opens, starts, rewards and closes it, and showing when none is available
 * fails through the listener. It records the calls it gets, in memory, and logs them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    /** The calls the app made, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static boolean initialized;
    private static boolean rewardedVideoAvailable = true;
    private static RewardedVideoListener rewardedVideoListener;

    private static void record(String call) {
        sent.add(call);
        Log.i("IronSource", call);
    }

    /** A test makes a rewarded video available or not. */
    public static void setRewardedVideoAvailable(boolean available) {
        rewardedVideoAvailable = available;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initialized = true;
        record("init " + appKey + " " + Arrays.toString(adUnits));
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        if (initialized) {
            listener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
        }
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void showRewardedVideo(String placementName) {
        record("showRewardedVideo " + placementName);
        if (!initialized || !rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("No rewarded video available"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }
}
