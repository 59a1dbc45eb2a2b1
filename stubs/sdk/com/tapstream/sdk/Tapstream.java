/*
 * Stand-in for the Tapstream SDK: it records what it is sent, in memory, and logs it.
 */
package com.tapstream.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Tapstream {
    /** What the app sent, in order. */
    public static final List<String> sent = new ArrayList<>();

    public static void create(Application app, String accountName, String developerSecret, Config config) {
        String call = "create " + accountName;
        sent.add(call);
        Log.i("Tapstream", call);
    }
}
