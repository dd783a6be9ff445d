package com.bravotra.googlelib.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Receives product details, always on the main thread and never as an empty list.
 */
public interface ProductQueryCallback {
    void onSuccess(List<ProductDetails> productInfos);
}
