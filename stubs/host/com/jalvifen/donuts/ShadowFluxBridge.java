/*
 * Stand-in for the game's native (C++) side: a Robolectric shadow of every native method of
 * FluxBridge. It records each call with its arguments, in order, and logs it. The store catalogue
 * that it answers is what whoever plays the game set: ";"-joined ids, empty until set.
 */
package com.jalvifen.donuts;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FluxBridge.class)
public class ShadowFluxBridge {
    /** Each call that reached the native side, in order, as name(argument, ...). */
    public static final List<String> calls = new ArrayList<>();

    private static String allItemIds = "";
    private static String consumableItemIds = "";
    private static String nonConsumableItemIds = "";

    /** The player's game sets its store catalogue. */
    public static void setCatalogue(String all, String consumable, String nonConsumable) {
        allItemIds = all;
        consumableItemIds = consumable;
        nonConsumableItemIds = nonConsumable;
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
        Log.i("Native", call.toString());
    }

    @Implementation
    protected static void checkConnectionCallback(int connectionStatus) {
        record("checkConnectionCallback", connectionStatus);
    }

    @Implementation
    protected static void handleShowCheckinRewardDialog() {
        record("handleShowCheckinRewardDialog");
    }

    @Implementation
    protected static void handleCBCompleteRewardedVideo() {
        record("handleCBCompleteRewardedVideo");
    }

    @Implementation
    protected static void handleTriggerLuaEvent(String eventName) {
        record("handleTriggerLuaEvent", eventName);
    }

    @Implementation
    protected static void handleOnBackPressed() {
        record("handleOnBackPressed");
    }

    @Implementation
    protected static void onIronSourceAdAvailabilityChange(boolean available, String zoneId) {
        record("onIronSourceAdAvailabilityChange", available, zoneId);
    }

    @Implementation
    protected static void onIronSourceAdFinished(boolean success) {
        record("onIronSourceAdFinished", success);
    }

    @Implementation
    protected static void onIronSourceAdStarted() {
        record("onIronSourceAdStarted");
    }

    @Implementation
    protected static void registerPushToken(String token) {
        record("registerPushToken", token);
    }

    @Implementation
    protected static String getAllItemIds() {
        record("getAllItemIds");
        return allItemIds;
    }

    @Implementation
    protected static String getConsumableItemIds() {
        record("getConsumableItemIds");
        return consumableItemIds;
    }

    @Implementation
    protected static String getNonConsumableItemIds() {
        record("getNonConsumableItemIds");
        return nonConsumableItemIds;
    }

    @Implementation
    protected static void handleStoreBuyProductCallback(boolean success, String productId, String receiptId,
                                                        String receiptData, String signature) {
        record("handleStoreBuyProductCallback", success, productId, receiptId, receiptData, signature);
    }

    @Implementation
    protected static void cacheProductInfo(String productId, String localizedTitle, String localizedDescription,
                                           String localizedPriceString, float price, String currencyCode) {
        record("cacheProductInfo", productId, localizedTitle, localizedDescription, localizedPriceString, price, currencyCode);
    }

    @Implementation
    protected static void setIAPAvailability(boolean status, String errorMessage) {
        record("setIAPAvailability", status, errorMessage);
    }

    @Implementation
    protected static void handleDeviceOrientationChanged(boolean isPortrait) {
        record("handleDeviceOrientationChanged", isPortrait);
    }

    @Implementation
    protected static void metricsCreateAndSendLevelEvent(String level) {
        record("metricsCreateAndSendLevelEvent", level);
    }

    @Implementation
    protected static void gcAuthenticateCallback(boolean status, String userData) {
        record("gcAuthenticateCallback", status, userData);
    }

    @Implementation
    protected static void unzipCallback(String destPath, boolean success) {
        record("unzipCallback", destPath, success);
    }
}
