/*
 * Stand-in for the Appboy (Braze) SDK: it records what it is sent, in memory, and logs it.
 */
package com.appboy;

import android.content.Context;
import android.util.Log;

import com.appboy.models.outgoing.AppboyProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Appboy {
    private static Appboy instance;

    /** What the app sent, in order. */
    public final List<String> sent = new ArrayList<>();

    /**
     * The context is ignored here, unlike the Appboy SDK, whose getInstance sets itself up with
     * the context it is given.
     */
    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    private void record(String call) {
        sent.add(call);
        Log.i("Appboy", call);
    }

    public void registerAppboyPushMessages(String registrationId) {
        record("registerAppboyPushMessages " + registrationId);
    }

    public void logCustomEvent(String eventName, AppboyProperties properties) {
        record("logCustomEvent " + eventName + " " + properties);
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity) {
        record("logPurchase " + productId + " " + currencyCode + " " + price + " " + quantity);
    }

    public void changeUser(String userId) {
        record("changeUser " + userId);
    }
}
