/*
 * Stand-in for a store purchase. Its JSON is built from its fields; the stand-in store signs
 * nothing, so the signature is empty.
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;
    private final String originalJson;

    public Purchase(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Always empty here, unlike the public class, which returns the signature the store gave.
     */
    public String getSignature() {
        return "";
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
