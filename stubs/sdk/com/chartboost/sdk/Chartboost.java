/*
 * Stand-in for the Chartboost SDK. It records the lifecycle calls and shows it gets, in memory, and
 * logs them. A rewarded video is cached when asked, and showing a cached one completes it; showing
 * one that is not cached fails to load. A shown interstitial stays open until back closes it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Chartboost {
    /** The calls the app made, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static String openInterstitial;

    private static void record(String call) {
        sent.add(call);
        Log.i("Chartboost", call);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        record("startWithAppId " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
        record("onCreate");
    }

    public static void onStart(Activity activity) {
        record("onStart");
    }

    public static void onResume(Activity activity) {
        record("onResume");
    }

    public static void onPause(Activity activity) {
        record("onPause");
    }

    public static void onStop(Activity activity) {
        record("onStop");
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy");
    }

    /** Back closes an open interstitial; it is not taken when none is open. */
    public static boolean onBackPressed() {
        if (openInterstitial == null) {
            return false;
        }
        record("closeInterstitial " + openInterstitial);
        openInterstitial = null;
        return true;
    }

    public static void showInterstitial(String location) {
        openInterstitial = location;
        record("showInterstitial " + location);
    }

    public static void cacheRewardedVideo(String location) {
        cachedRewardedVideos.add(location);
        record("cacheRewardedVideo " + location);
        delegate.didCacheRewardedVideo(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(String location) {
        if (cachedRewardedVideos.remove(location)) {
            record("showRewardedVideo " + location);
            delegate.didCompleteRewardedVideo(location, 0);
        } else {
            delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
        }
    }
}
