/*
 * Process-wide entry point for the Play purchase flow, holding the callbacks, settings, server
 * time and user info that GoogleBillingManager reads back through getInstance. Callers set the
 * settings first; syncTime then fetches server time and registers the device, which fills
 * userInfo. initialize stores the product callback and product list before connecting billing.
 * launchPurchase needs that user info. It registers a PurchaseCallback that uploads each purchase
 * to the server, consumes it once the server accepts it, then signs the user out, and finally
 * opens the billing screen for one product.
 */
package com.bravotra.googlelib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.bravotra.googlelib.billing.GoogleBillingManager;
import com.bravotra.googlelib.billing.PayCallback;
import com.bravotra.googlelib.billing.ProductQueryCallback;
import com.bravotra.googlelib.billing.PurchaseCallback;
import com.bravotra.googlelib.config.AppSettings;
import com.bravotra.googlelib.entity.local.ProductBean;
import com.bravotra.googlelib.entity.request.SingleLiveData;
import com.bravotra.googlelib.entity.response.UserInfo;
import com.bravotra.networklib.adapter.BaseApiClient;
import com.bravotra.networklib.adapter.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class PayCore {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PayCore instance;

    private PayCallback payCallback;
    private ProductQueryCallback productCallback;
    private AppSettings authProvider;
    /**
     * Set by device registration and by sign-out responses in GoogleBillingManager; launchPurchase
     * aborts while it holds no value.
     */
    private final SingleLiveData<UserInfo> userInfo = new SingleLiveData<>();
    /**
     * The local fallbacks stored here are System.currentTimeMillis() / 1000, that is, seconds.
     */
    private long serverTime;

    private PayCore() {
    }

    public static PayCore getInstance() {
        if (instance == null) {
            synchronized (PayCore.class) {
                if (instance == null) {
                    instance = new PayCore();
                }
            }
        }
        return instance;
    }

    public void disconnect() {
        GoogleBillingManager.getInstance().disconnect();
    }

    public AppSettings getAuthProvider() {
        return authProvider;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public ProductQueryCallback getProductCallback() {
        return productCallback;
    }

    public SingleLiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setAuthProvider(final AppSettings authProvider) {
        this.authProvider = authProvider;
        // The LogConfig asks authProvider each time isEnabled is called rather than copying the
        // value.
        BaseApiClient.init(new LogConfig() {
            @Override
            public boolean isEnabled() {
                return authProvider.isEnabled();
            }
        });
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void initialize(Context context, List<ProductBean> products, ProductQueryCallback callback) {
        this.productCallback = callback;
        // Products are set before initialize because a successful connection immediately queries
        // details for the stored list.
        GoogleBillingManager.getInstance().setProducts(products);
        GoogleBillingManager.getInstance().initialize(context);
    }

    public void launchPurchase(final Activity activity, final ProductDetails productDetails, final String productInfo, PayCallback payCallback) {
        // Stored before the user check, so even an aborted launch replaces the previous callback.
        this.payCallback = payCallback;
        if (getUserInfo().getValue() == null) {
            Log.e("PayCore", "" + "没有数据");
            return;
        }
        // The username is captured now, so uploads and sign-out for this flow use it even if
        // userInfo changes later.
        final String username = getUserInfo().getValue().getUsername();
        GoogleBillingManager.getInstance().setPurchaseCallback(new PurchaseCallback() {
            @Override
            public void onPurchasesFound(List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    GoogleBillingManager.getInstance().uploadPurchase(username, productInfo, purchase);
                }
            }

            @Override
            public void onPurchaseConsumed(Purchase purchase) {
                // Reached only after the server accepted the upload; the consume result then goes
                // to payCallback.
                GoogleBillingManager.getInstance().consumePurchase(purchase);
                GoogleBillingManager.getInstance().logout(username);
            }

            @Override
            public void onAlreadyOwned() {
                // Re-queries owned purchases of the same type; any found return through
                // onPurchasesFound and are uploaded like a new purchase.
                GoogleBillingManager.getInstance().queryUnconsumedPurchases(productDetails.getProductType());
            }
        });

        List<ProductDetails> skuDetails = new ArrayList<>();
        skuDetails.add(productDetails);
        GoogleBillingManager.getInstance().launchBillingFlow(activity, skuDetails);
    }

    public void syncTime() {
        if (authProvider == null) {
            Log.e("PayCore", "" + "未初始化");
            return;
        }
        // The request is asynchronous; server time and user info are set later, by its callbacks.
        GoogleBillingManager.getInstance().fetchTimestamp();
    }

}
