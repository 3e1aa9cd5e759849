/*
 * Holds the product id, purchase time and auto-renew flag read from one JSON purchase record.
 */
package com.vpn.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final long purchaseTime;
    private final boolean autoRenewing;

    // Parses the purchase data that the billing service returns.
    public Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        // productId is required and throws JSONException when absent; the other two default to 0
        // and false when missing.
        sku = json.getString("productId");
        purchaseTime = json.optLong("purchaseTime");
        autoRenewing = json.optBoolean("autoRenewing");
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }
}
