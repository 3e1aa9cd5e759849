/*
 * Keeps purchases by product id; a later purchase with the same id replaces the earlier one, and
 * an unknown id gives null.
 */
package com.vpn.core.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
