/*
 * Stand-in for the in-app billing helper and the store behind it. The store answers unpaid: it
 * lists the products and owned purchases that a test set, and a purchase succeeds only for a
 * product that a test marked paid. Setup and the asynchronous calls answer on the main looper, as
 * the store's service does.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final String TAG = "IabHelper";

    // The store, as a test set it.
    private static int setupResponse = BILLING_RESPONSE_RESULT_OK;
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Set<String> paid = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String purchasingSku;
    private String purchasingPayload;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /** A test sets the response that setup gives. */
    public static void setSetupResponse(int response) {
        setupResponse = response;
    }

    /** A test lists a product in the store. */
    public static void addProduct(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /** A test gives the player a purchase made before. */
    public static void addOwned(Purchase purchase) {
        owned.put(purchase.getSku(), purchase);
    }

    /** A test marks a product as paid for by the player. */
    public static void markPaid(String sku) {
        paid.add(sku);
    }

    /** A test empties the store. */
    public static void reset() {
        setupResponse = BILLING_RESPONSE_RESULT_OK;
        products.clear();
        owned.clear();
        paid.clear();
    }

    /**
     * Ignores both arguments, unlike the public class, which keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = new IabResult(setupResponse,
                setupResponse == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing service unavailable on device.");
        Log.i(TAG, "startSetup: " + result);
        handler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /**
     * Only logs here; the public class releases its billing service connection.
     */
    public void disposeWhenFinished() {
        Log.i(TAG, "disposeWhenFinished");
    }

    /**
     * Needs no finished setup here and lists details only for moreItemSkus; the public class
     * throws before setup and also fetches details for owned SKUs.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
        Inventory inventory = new Inventory();
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        if (querySkuDetails && moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (products.containsKey(sku)) {
                    inventory.addSkuDetails(products.get(sku));
                }
            }
        }
        return inventory;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        final boolean consumed = owned.remove(purchase.getSku()) != null;
        Log.i(TAG, "consume " + purchase.getSku() + ": " + consumed);
        handler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, consumed
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        purchasingSku = sku;
        purchasingPayload = extraData;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Log.i(TAG, "launchPurchaseFlow " + sku);
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    /**
     * Reads nothing from data and checks no signature, unlike the public class, which takes the
     * response code, purchase and signature from that intent.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        Purchase purchase = owned.get(purchasingSku);
        if (purchase != null) {
            // The owned purchase is passed here with the already-owned code, whatever resultCode
            // is; the public class reports that code from launchPurchaseFlow with a null purchase
            // and starts no activity.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), purchase);
        } else if (resultCode == Activity.RESULT_OK && paid.contains(purchasingSku)) {
            purchase = new Purchase(purchasingSku, "GPA." + UUID.randomUUID(), purchasingPayload);
            owned.put(purchasingSku, purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid: " + purchasingSku), null);
        }
        return true;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
