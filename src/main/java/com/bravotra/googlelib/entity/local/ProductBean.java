package com.bravotra.googlelib.entity.local;

/* A Play product to query: type ("inapp"/"subs") and id. */
public class ProductBean {
    private final String productType;
    private final String productId;

    public ProductBean(String productType, String productId) {
        this.productType = productType;
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }
}
