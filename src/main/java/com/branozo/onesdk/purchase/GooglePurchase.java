/*
 * Runs in-app purchases through the Play billing client and reports each step to the
 * PurchaseListener. init checks for Play services and connects. On a successful setup it asks for
 * details of the configured product ids. startPurchase launches the billing flow, and its outcome
 * arrives in purchasesUpdatedListener. Every purchased or restored Purchase is kept in
 * ownedPurchases, keyed by product id; this map is the state shared by the purchase, restore and
 * finish paths, and onFinish takes an entry out and consumes it. billingClient stays null when
 * Play services are missing, and the restore, finish and destroy paths check for that.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.branozo.onesdk.PlatformEnum;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase adapter for PlatformEnum.Google over the Play billing client. The init parameters are
 * the product ids whose details go to updateProducts. A bought product stays owned until
 * onFinish consumes it; restore reports every product still owned.
 */
public class GooglePurchase extends BasePurchase {
    /**
     * Built only when Play services report SUCCESS in init; otherwise it stays null.
     */
    private BillingClient billingClient = null;
    /**
     * Product ids from the init arguments, sent as the list for the details query; Arrays.asList
     * makes it a fixed-size view over those arguments.
     */
    private List<String> skus;
    /**
     * Purchases not yet consumed, one per product id. A later entry for the same id replaces the
     * earlier one, and onFinish removes the entry before consuming it.
     */
    private Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();

    GooglePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Google;
    }

    /**
     * Receives the result of every billing flow launched by startPurchase. On OK, each returned
     * purchase becomes its own Success result carrying Play's JSON and signature. Any other
     * outcome, including OK with a null list, yields a single result built from the productId and
     * orderId fields of the current request.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    ownedPurchases.put(purchase.getSku(), purchase);
                    // The currency is fixed, and the amount is the price field of the current
                    // request rather than a value read from the Purchase.
                    logPurchase(purchase.getOrderId(), "USD", price);
                    PurchaseResult result = createResult(PurchaseState.Success, purchase.getSku(), orderId, purchase.getOriginalJson());
                    result.setSignature(purchase.getSignature());
                    listener.payComplete(result);
                }
            } else {
                // USER_CANCELED turns Fail into Cancel. In both cases the code is the response
                // code written as decimal text.
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    result.setState(PurchaseState.Cancel);
                }
                result.setCode(String.valueOf(responseCode));
                listener.payComplete(result);
            }
        }
    };

    @Override
    protected void init(String... args) {
        skus = Arrays.asList(args);
        // Without Play services the failure is reported at once and no client is built, so
        // billingClient stays null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            initState = PurchaseInitState.InitedFail;
            listener.initComplete(platform, initState);
            return;
        }
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();
        // Initing covers the gap until onBillingSetupFinished answers asynchronously.
        initState = PurchaseInitState.Initing;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                initState = responseCode == BillingClient.BillingResponse.OK ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
                // Details are requested only after a successful setup and only when init received
                // at least one product id; with an empty list, updateProducts is never called.
                if (isInitialized() && !skus.isEmpty()) {
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A later initPurchase connects again.
                initState = PurchaseInitState.UnInited;
            }
        });
    }

    private void queryProducts() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A non-OK response or a null list sends nothing to updateProducts.
                if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                    JSONArray products = new JSONArray();
                    // A JSONException ends the loop, but the entries already added are still sent.
                    try {
                        for (SkuDetails details : skuDetailsList) {
                            products.put(new JSONObject(details.getOriginalJson()));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.updateProducts(products.toString());
                }
            }
        });
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(productId).setType(BillingClient.SkuType.INAPP).build();
        // Only a launch failure is reported here; an OK launch is answered later through
        // purchasesUpdatedListener.
        int responseCode = billingClient.launchBillingFlow(activity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(responseCode));
            listener.payComplete(result);
        }
    }

    /**
     * The parameter is the product id, or the purchaseAction JSON that carries it.
     */
    @Override
    protected void onFinish(String finishParameter) {
        // Text that is not JSON makes the parser throw, and the empty catch keeps the raw
        // parameter as the product id. JSON without a productId key also falls back to the whole
        // text.
        String sku = finishParameter;
        try {
            sku = new JSONObject(finishParameter).optString("productId", finishParameter);
        } catch (JSONException e) {
        }
        // Removing before consuming means a second finish for the same product finds nothing, so
        // it is consumed only once. An unknown id does nothing.
        Purchase purchase = ownedPurchases.remove(sku);
        if (purchase != null && billingClient != null) {
            billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    // The consume result is only logged; no listener call follows, whatever the
                    // code.
                    Log.i("GooglePurchase", "consume " + purchaseToken + ": " + responseCode);
                }
            });
        }
    }

    /**
     * Each product still owned is reported again as a success, without a new purchase log.
     */
    @Override
    protected void restore() {
        if (billingClient == null) {
            return;
        }
        // queryPurchases returns its result directly rather than through a callback, so the loop
        // below runs inside restore.
        Purchase.PurchasesResult owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (owned.getResponseCode() == BillingClient.BillingResponse.OK) {
            for (Purchase purchase : owned.getPurchasesList()) {
                // Refilling ownedPurchases lets a later onFinish consume a restored product.
                ownedPurchases.put(purchase.getSku(), purchase);
                PurchaseResult result = createResult(PurchaseState.Success, purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson());
                result.setSignature(purchase.getSignature());
                listener.payComplete(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
