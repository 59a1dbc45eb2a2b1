/*
 * Stand-in for Crashlytics: it records what it is sent, in memory, and logs it. crash() throws, as
 * the real one does.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static Crashlytics instance;

    /** What the app sent, in order. */
    public static final List<String> sent = new ArrayList<>();
    /** The exceptions the app logged, in order. */
    public static final List<Throwable> exceptions = new ArrayList<>();

    public Crashlytics() {
        instance = this;
    }

    public static synchronized Crashlytics getInstance() {
        if (instance == null) {
            instance = new Crashlytics();
        }
        return instance;
    }

    private static void record(String call) {
        sent.add(call);
        Log.i("Crashlytics", call);
    }

    public static void log(int priority, String tag, String msg) {
        record("log " + tag + " " + msg);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
        record("logException " + throwable);
    }

    public static void setString(String key, String value) {
        record("setString " + key + " " + value);
    }

    public static void setUserIdentifier(String identifier) {
        record("setUserIdentifier " + identifier);
    }

    public static void setUserName(String name) {
        record("setUserName " + name);
    }

    public void crash() {
        throw new RuntimeException("This is a crash");
    }
}
