package com.bravotra.googlelib.billing;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Hooks GoogleBillingManager fires for found purchases, server acceptance and already-owned
 * responses.
 */
public interface PurchaseCallback {
    void onPurchasesFound(List<Purchase> list);

    void onPurchaseConsumed(Purchase purchase);

    void onAlreadyOwned();
}
