/*
 * Stand-in for the Apsalar SDK: it records what it is sent, in memory, and logs it.
 */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Apsalar {
    /** What the app sent, in order. */
    public static final List<String> sent = new ArrayList<>();

    private static void record(String call) {
        sent.add(call);
        Log.i("Apsalar", call);
    }

    public static void startSession(Context context, String apiKey, String secret) {
        record("startSession " + apiKey);
    }

    public static void unregisterApsalarReceiver() {
        record("unregisterApsalarReceiver");
    }

    public static void event(String eventName, Object... args) {
        record("event " + eventName + " " + Arrays.toString(args));
    }

    public static void eventJSON(String eventName, JSONObject args) {
        record("eventJSON " + eventName + " " + args);
    }
}
