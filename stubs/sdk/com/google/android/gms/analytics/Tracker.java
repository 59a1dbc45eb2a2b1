/*
 * Stand-in for a Google Analytics tracker: each hit it is sent is kept, with the values set on the
 * tracker, in memory, and logged.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> values = new HashMap<>();

    /** The hits sent, in order, each with the tracker's values. */
    public final List<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        sent.add(hit);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
