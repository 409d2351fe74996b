package com.ln.google;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BillingByV8 extends GoogleBilling {

    private static final String TAG = "BillingByV8";
    /**
     * Set in init and used by every asynchronous callback except the purchases listener, which
     * uses the init argument directly; it may be null, so each use is guarded.
     */
    private BillingCallback mPayCallback;
    private BillingClient mBillingClient;
    /**
     * Maps a merchant order number to its latest Purchase. The purchase listener and supplement
     * fill it, getPurchase and handleConsume read it, and an entry is removed only after a
     * successful consume. A second purchase under the same key replaces the first.
     */
    private final LinkedHashMap<String, Purchase> mPurchasesMap = new LinkedHashMap<>();
    @Override
    public void init(Activity activity, BillingCallback payCallback) {
        this.mPayCallback = payCallback;
        // Pending purchases are enabled for one-time products, and auto service reconnection asks
        // the library to reconnect to the billing service on its own when a call needs it.
        this.mBillingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        codeHandler(billingResult.getResponseCode(), new CodeCallback() {
                            @Override
                            public void onSuccess(CodeType code, int responseCode) {
                                // A success code with no purchases is still reported as a PAY
                                // failure, carrying the success response code.
                                if (purchases == null || purchases.isEmpty()) {
                                    if (payCallback != null) {
                                        payCallback.payFailure(BillingStep.PAY, responseCode, "purchases list is empty.");
                                    }
                                } else {
                                    for (Purchase purchase : purchases) {
                                        // outTradeNo, productId, purchaseToken, orderId, isSupplement.
                                        if (payCallback != null) {
                                            String outTradeNo = parseOrderId(purchase);
                                            mPurchasesMap.put(outTradeNo, purchase);
                                            payCallback.paySuccess(outTradeNo, purchase.getProducts().get(0), purchase.getPurchaseToken(), outTradeNo, false);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(CodeType code, int responseCode) {
                                if (payCallback != null) {
                                    payCallback.payFailure(BillingStep.PAY, responseCode, code.toString());
                                }
                            }
                        });
                    }
                })
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                .enableAutoServiceReconnection()
                .build();
    }

    @Override
    protected String getVersion() {
        return "v8";
    }

    /**
     * Recovers the merchant order number from the purchase's account identifiers. The account id
     * is preferred, and the profile id, set to the same value in launchPay, is used only when the
     * account id is non-null but empty; with no identifiers the result is the empty string. For
     * example, account id "A1" gives "A1", and account id "" with profile id "P7" gives "P7".
     */
    private String parseOrderId(Purchase purchase) {
        String outTradeNo = "";
        if (purchase.getAccountIdentifiers() != null) {
            outTradeNo = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            if (outTradeNo != null && outTradeNo.isEmpty()) {
                outTradeNo = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            }
        }

        return outTradeNo;
    }

    /**
     * Package-level lookup of a cached purchase; it returns null for an order that was never
     * cached or was already consumed.
     */
    Purchase getPurchase(String orderNo) {
        return mPurchasesMap.get(orderNo);
    }

    @Override
    public void supplement() {
        Log.d(TAG, "supplement");
        if (mBillingClient == null) {
            return;
        }
        // Asks the store for in-app purchases the user still owns, such as ones whose listener
        // update was missed or that were never consumed. Each is re-cached and re-reported with
        // isSupplement true, so the caller can deliver it and then consume it. Returns silently if
        // init has not built the client.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        codeHandler(billingResult.getResponseCode(), new CodeCallback() {
                            @Override
                            public void onSuccess(CodeType code, int responseCode) {
                                // An empty result means nothing is outstanding, yet it is reported
                                // as a SUPPLEMENT failure.
                                if (purchases == null || purchases.isEmpty()) {
                                    if (mPayCallback != null) {
                                        mPayCallback.payFailure(BillingStep.SUPPLEMENT, responseCode, "purchases list is empty.");
                                    }
                                } else {
                                    for (Purchase purchase : purchases) {
                                        // outTradeNo, productId, purchaseToken, orderId, isSupplement.
                                        if (mPayCallback != null) {
                                            String outTradeNo = parseOrderId(purchase);
                                            mPurchasesMap.put(outTradeNo, purchase);
                                            mPayCallback.paySuccess(outTradeNo, purchase.getProducts().get(0), purchase.getPurchaseToken(), outTradeNo, true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(CodeType code, int responseCode) {
                                if (mPayCallback != null) {
                                    mPayCallback.payFailure(BillingStep.SUPPLEMENT, responseCode, code.toString());
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    void queryPurchases(Activity activity, String productId, String orderId) {
        // Builds a details query for a single INAPP product; orderId is only carried through to
        // launchPay.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(product);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(products).build();
        //步骤2：启动异步查询
        if (mBillingClient == null) {
            return;
        }
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                codeHandler(billingResult.getResponseCode(), new CodeCallback() {
                    @Override
                    public void onSuccess(CodeType code, int responseCode) {
                        if (queryProductDetailsResult != null) {
                            if (queryProductDetailsResult.getProductDetailsList() == null
                                    || queryProductDetailsResult.getProductDetailsList().isEmpty()) {
                                if (mPayCallback != null) {
                                    mPayCallback.payFailure(BillingStep.QUERY, responseCode,"product details list is empty.");
                                }
                            } else {
                                // Each returned product gets a QUERY step report and its own
                                // billing flow; since only one product is requested, this is
                                // normally a single launch.
                                for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                                    if (mPayCallback != null) {
                                        mPayCallback.billingStep(BillingStep.QUERY, orderId);
                                        launchPay(activity, productDetails, orderId);
                                    }
                                }
                            }
                        } else {
                            if (mPayCallback != null) {
                                mPayCallback.payFailure(BillingStep.QUERY, responseCode,"product result is empty.");
                            }
                        }
                        List<UnfetchedProduct> unfetchedProductList = queryProductDetailsResult.getUnfetchedProductList();
                        for (UnfetchedProduct product : unfetchedProductList) {

                        }
                    }

                    @Override
                    public void onFailure(CodeType code, int responseCode) {
                        if (mPayCallback != null) {
                            mPayCallback.payFailure(BillingStep.QUERY, responseCode, code.toString());
                        }
                    }
                });
            }
        });
    }

    public void launchPay(Activity activity, ProductDetails productDetails, final String orderId) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId)
                .setObfuscatedProfileId(orderId)
                .setIsOfferPersonalized(true)
                .build();
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        codeHandler(billingResult.getResponseCode(), new CodeCallback() {
            @Override
            public void onSuccess(CodeType code, int responseCode) {
                if (mPayCallback != null) {
                    mPayCallback.billingStep(BillingStep.LAUNCH, orderId);
                }
            }

            @Override
            public void onFailure(CodeType code, int responseCode) {
                if (mPayCallback != null) {
                    mPayCallback.payFailure(BillingStep.LAUNCH, responseCode, code.toString());
                }
            }
        });
    }

    @Override
    public void handleConsume(final String orderId, String purchaseToken) {
        // When no token is given, the cached purchase for orderId supplies it; with neither, the
        // call only logs and returns. For example, handleConsume("A1", "") after A1 was cached
        // uses that purchase's token.
        if (TextUtils.isEmpty(purchaseToken) && mPurchasesMap.containsKey(orderId)) {
            Purchase purchase = mPurchasesMap.get(orderId);
            if (purchase != null) {
                purchaseToken = purchase.getPurchaseToken();
            }
        }
        if (TextUtils.isEmpty(purchaseToken)) {
            Log.e(TAG, "purchaseToken is empty");
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                codeHandler(result.getResponseCode(), new CodeCallback() {
                    @Override
                    public void onSuccess(CodeType code, int responseCode) {
                        if (mPayCallback != null) {
                            mPayCallback.billingStep(BillingStep.CONSUME, orderId);
                        }
                        // Consuming lets the one-time product be bought again. The cache entry is
                        // dropped only after the store confirms, so after a failed consume the
                        // cached purchase can still supply its token to a later call.
                        mPurchasesMap.remove(orderId);
                    }

                    @Override
                    public void onFailure(CodeType code, int responseCode) {

                    }
                });
            }
        });
    }
}
