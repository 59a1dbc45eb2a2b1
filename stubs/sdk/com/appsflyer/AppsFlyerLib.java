/*
 * Stand-in for the AppsFlyer SDK: it records what it is sent, in memory, and logs it.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
    /** What the app sent, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static void record(String call) {
        sent.add(call);
        Log.i("AppsFlyer", call);
    }

    public static void setAppsFlyerKey(String key) {
        record("setAppsFlyerKey " + key);
    }

    public static void sendTracking(Context context) {
        record("sendTracking");
    }

    public static void setCurrencyCode(String currencyCode) {
        record("setCurrencyCode " + currencyCode);
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        record("sendTrackingWithEvent " + eventName + " " + eventValue);
    }
}
