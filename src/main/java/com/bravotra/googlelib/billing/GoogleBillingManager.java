/*
 * Wraps the Play BillingClient together with the app server calls around a purchase. initialize
 * builds the client and connects. A successful connection queries details for the stored products
 * and delivers them on the main thread to PayCore's product callback. Purchases reported by the
 * client go to the registered PurchaseCallback, which in PayCore's flow uploads them through
 * uploadPurchase. A server acceptance leads to consumePurchase, whose result reaches PayCore's
 * PayCallback. fetchTimestamp, registerDevice and logout update the server time and user info held
 * by PayCore.
 */
package com.bravotra.googlelib.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bravotra.googlelib.PayCore;
import com.bravotra.googlelib.api.ApiClient;
import com.bravotra.googlelib.api.ApiService2;
import com.bravotra.googlelib.entity.local.ProductBean;
import com.bravotra.googlelib.entity.request.PaygoogleinnerRequest;
import com.bravotra.googlelib.entity.request.SignoutRequestBean;
import com.bravotra.googlelib.entity.request.VirtualRegisterRequest;
import com.bravotra.googlelib.entity.response.LoginResp;
import com.bravotra.googlelib.entity.response.PaygoogleinnerResponse;
import com.bravotra.googlelib.entity.response.TimeStamp;
import com.bravotra.networklib.subscriber.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GoogleBillingManager instance;
    /**
     * Null until initialize. consumePurchase, launchBillingFlow and queryUnconsumedPurchases use
     * it without a null check, so initialize must run first.
     */
    private BillingClient billingClient;
    /**
     * Set through PayCore.launchPurchase; every call site in this class checks it for null first.
     */
    private PurchaseCallback purchaseCallback;
    /**
     * Replaced, not copied, by setProducts, and may become null, which queryProductDetails
     * tolerates.
     */
    private List<ProductBean> products = new ArrayList<>();

    private GoogleBillingManager() {
    }

    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    private void connect() {
        if (isConnected()) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                logResult("连接", billingResult);
                // Product details are queried only after a successful setup; other codes are just
                // logged.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    queryProductDetails(products);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Each disconnect starts a new connection attempt at once, with no delay or
                // attempt limit.
                connect();
            }
        });
    }

    // 查询商品
    private void queryProductDetails(List<ProductBean> products) {
        // Nothing is queried for a null or empty list, or while the client is not ready.
        if (products == null || products.size() <= 0 || !getInstance().isConnected()) {
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (ProductBean bean : products) {
            // Each bean becomes one product entry carrying its id and type, and all entries go out
            // in a single request.
            QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
            product.setProductId(bean.getProductId());
            product.setProductType(bean.getProductType());
            productList.add(product.build());
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        final QueryProductDetailsParams queryProductDetailsParams = params.build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                logResult("查询商品", billingResult);
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    if (productDetailsList.size() > 0) {
                        Message msg = new Message();
                        msg.obj = productDetailsList;
                        // Posting through a Handler bound to the main looper makes the product
                        // callback always run on the main thread.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                List<ProductDetails> list = (List<ProductDetails>) msg.obj;
                                PayCore.getInstance().getProductCallback().onSuccess(list);
                            }
                        }.sendMessage(msg);
                    } else {
                        // An OK response with an empty list only logs; the product callback is not
                        // called.
                        Log.e("GoogleBillingManager", "" + "没有查询到相应商品");
                    }
                }
            }
        });
    }

    /**
     * Logs every outcome at error level: success as the operation name, failures with response
     * code and debug message.
     */
    private void logResult(String operation, BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            Log.e("GoogleBillingManager", operation + ":" + "成功");
        } else {
            Log.e("GoogleBillingManager", operation + ":" + responseCode + ":" + debugMessage);
        }
    }

    // 注册设备
    private void registerDevice() {
        VirtualRegisterRequest request = new VirtualRegisterRequest();
        request.setDevicetype("andriod");
        request.build();
        // Errors are ignored. On a success flag, the returned user info replaces PayCore's, which
        // launchPurchase and logout need.
        ApiClient.create2(ApiService2.class).virtualRegister(request)
                .subscribe(new BaseObserver<LoginResp>() {
                    @Override
                    public void handleSuccess(LoginResp loginRespBaseResponse) {
                        if (loginRespBaseResponse.isSuccess()) {
                            PayCore.getInstance().getUserInfo().setValue(loginRespBaseResponse.getUserinfo());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {

                    }
                });
    }

    // 消费商品
    public void consumePurchase(Purchase purchase) {
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        // Consumption is keyed by the purchase token.
        builder.setPurchaseToken(purchase.getPurchaseToken());
        ConsumeParams params = builder.build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
                logResult("消耗", billingResult);
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // The only place that reports success to PayCore's PayCallback.
                    PayCore.getInstance().getPayCallback().onSuccess();
                } else {
                    PayCore.getInstance().getPayCallback().onFailed();
                }
            }
        };
        billingClient.consumeAsync(params, listener);
    }

    // 初始化
    public void initialize(Context context) {
        // A null context leaves the manager without a client.
        if (context == null) return;
        // The application context keeps the long-lived singleton client from holding an Activity.
        BillingClient.Builder builder = BillingClient.newBuilder(context.getApplicationContext());
        builder.enablePendingPurchases();
        builder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                logResult("支付", billingResult);
                // Only an OK code with a non-null list reaches onPurchasesFound, and
                // ITEM_ALREADY_OWNED triggers onAlreadyOwned. Any other code, such as a user
                // cancel, is only logged, so PayCallback hears nothing.
                if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                    if (purchaseCallback != null) {
                        purchaseCallback.onPurchasesFound(purchases);
                    }
                } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (purchaseCallback != null) {
                        purchaseCallback.onAlreadyOwned();
                    }
                }
            }
        });
        // Each call builds a new client and replaces the field before connecting.
        billingClient = builder.build();
        connect();
    }

    // 断开连接
    public void disconnect() {
        // The field keeps the ended client, so isConnected reports false afterwards.
        if (billingClient != null) {
            Log.e("GoogleBillingManager", "" + "断开连接~~~");
            billingClient.endConnection();
        }
    }

    // 获取时间戳
    public void fetchTimestamp() {
        // Every outcome, including a request error, sets a server time and then registers the
        // device. Errors and unsuccessful responses fall back to local time in seconds.
        ApiClient.create2(ApiService2.class).getTimeStamp()
                .subscribe(new BaseObserver<TimeStamp>() {
                    @Override
                    public void handleError(Throwable e) {
                        PayCore.getInstance().setServerTime((System.currentTimeMillis() / 1000));
                        registerDevice();
                    }

                    @Override
                    public void handleSuccess(TimeStamp timeStamp) {
                        if (timeStamp.isSuccess()) {
                            PayCore.getInstance().setServerTime(timeStamp.getUtctime());
                        } else {
                            PayCore.getInstance().setServerTime(System.currentTimeMillis() / 1000);
                        }
                        registerDevice();
                    }
                });
    }

    public boolean isConnected() {
        // False before initialize, while a connection is still pending, and after disconnect.
        return billingClient != null && billingClient.isReady();
    }

    // 打开支付界面
    public void launchBillingFlow(Activity activity, List<ProductDetails> productDetailsList) {
        if (productDetailsList == null) return;
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        for (ProductDetails skuDetails : productDetailsList) {
            BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
            builder.setProductDetails(skuDetails);
            productDetailsParamsList.add(builder.build());
        }
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
        params.setProductDetailsParamsList(productDetailsParamsList);
        BillingFlowParams billingFlowParams = params.build();
        // The result only says whether the billing screen opened; the purchase itself arrives
        // later through the PurchasesUpdatedListener set in initialize.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

        logResult("打开支付", billingResult);
        billingResult.getResponseCode();
    }

    // 退出登录
    public void logout(String account) {
        SignoutRequestBean bean = new SignoutRequestBean();
        bean.setAccount(account);
        // PayCore's user info must hold a value here, since its user token is read without a
        // check.
        bean.setUsertoken(PayCore.getInstance().getUserInfo().getValue().getUsertoken());
        bean.build();
        // On success, the sign-out response's user info replaces PayCore's; errors are ignored.
        ApiClient.create2(ApiService2.class).signout(bean)
                .subscribe(new BaseObserver<LoginResp>() {
                    @Override
                    public void handleSuccess(LoginResp loginRespBaseResponse) {
                        if (loginRespBaseResponse.isSuccess()) {
                            PayCore.getInstance().getUserInfo().setValue(loginRespBaseResponse.getUserinfo());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {

                    }
                });
    }

    // 内购
    public void uploadPurchase(String account, String productinfo, final Purchase purchase) {
        PaygoogleinnerRequest request = new PaygoogleinnerRequest();
        request.setProductinfo(productinfo);
        request.setAccount(account);
        request.setDevicetype("app");
        request.setDeviceos("andriod" + Build.VERSION.RELEASE);
        // Dots and hyphens are stripped from the order id, so "AB.12-3" becomes "AB123".
        request.setTradeno(purchase.getOrderId().replace(".", "").replace("-", ""));
        request.setEnvironment(1);
        request.setApplereceipt(purchase.getOriginalJson());
        request.setSignature(purchase.getSignature());
        request.build();
        ApiClient.create2(ApiService2.class).paygoogleinner(request)
                .subscribe(new BaseObserver<PaygoogleinnerResponse>() {
                    @Override
                    public void handleError(Throwable e) {
                        // A failed request reports failure to PayCallback and the purchase stays
                        // unconsumed.
                        PayCore.getInstance().getPayCallback().onFailed();
                    }

                    @Override
                    public void handleSuccess(PaygoogleinnerResponse response) {
                        // Only a server acceptance moves on to onPurchaseConsumed, which in
                        // PayCore's flow consumes the purchase and signs out.
                        if (response.isSuccess()) {
                            if (purchaseCallback != null) {
                                purchaseCallback.onPurchaseConsumed(purchase);
                            }
                        } else {
                            Log.e("TAG", "内购接口调用失败");
                            PayCore.getInstance().getPayCallback().onFailed();
                        }
                    }
                });
    }

    // 查未消耗
    public void queryUnconsumedPurchases(String skuType) {
        QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
        builder.setProductType(skuType);
        // Lists purchases the store still reports as owned for the given type. A non-empty OK
        // result goes to onPurchasesFound exactly like new purchases.
        billingClient.queryPurchasesAsync(builder.build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        logResult("未消费", billingResult);
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            if (list.size() > 0) {
                                if (purchaseCallback != null) {
                                    purchaseCallback.onPurchasesFound(list);
                                }
                            }
                        }
                    }
                });
    }

    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }
}
