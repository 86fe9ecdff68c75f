// Stand-in for Google Play Billing 1.x (com.android.billingclient:billing): BillingClient.
// No store runs here, so it answers as a store where nothing is paid: the connection succeeds,
// purchase history and owned purchases are empty, SKU queries return no details, and every
// purchase flow ends with USER_CANCELED. Answers are posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** Only test code may set this: then a purchase flow succeeds with a made-up purchase. */
    public static boolean paidForTests = false;

    /**
     * Only three of the library's response codes are defined here; the library has more, such as
     * ITEM_ALREADY_OWNED and BILLING_UNAVAILABLE.
     */
    public static final class BillingResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponse() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the library, setup here never fails and onBillingServiceDisconnected is never called,
     * so ready stays true once set.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        mainHandler.post(() -> {
            Purchase purchase = paidForTests ? madeUpPurchase(params.getSku()) : null;
            if (purchase != null) {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, purchases);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onSkuDetailsResponse(code, new ArrayList<SkuDetails>()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(code, new ArrayList<Purchase>()));
    }

    /**
     * The library's PurchasesResult also carries a response code; this one ignores skuType and
     * ready and holds only an empty list.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(Collections.<Purchase>emptyList());
    }

    private Purchase madeUpPurchase(String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.test-" + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", "token-" + UUID.randomUUID());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            return null;
        }
    }
}
