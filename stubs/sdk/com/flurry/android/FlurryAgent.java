/*
 * Stand-in for the Flurry SDK: it records what it is sent, in memory, and logs it.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    /** What the app sent, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static void record(String call) {
        sent.add(call);
        Log.i("Flurry", call);
    }

    public static void onStartSession(Context context, String apiKey) {
        record("onStartSession " + apiKey);
    }

    public static void logEvent(String eventName) {
        record("logEvent " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        record("logEvent " + eventName + " " + parameters);
    }
}
