/*
 * Wraps a Play Billing client and relays its events to one BillingServiceListener. The constructor
 * builds the client with a purchase-update listener and starts the connection, reporting
 * successful setup and disconnects to the listener. Purchases from update events are kept only if
 * their signature verifies against base64Key, and the whole kept list is then passed on. Other
 * methods launch purchase flows, query SKU details and purchase history asynchronously, and query
 * current subscriptions synchronously. All of them use mBillingClient, which must have finished
 * setup, so callers check isReady first.
 */
package com.oblemex.interactvtymobile.oblemex.service.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;

public class BillingService {

    public static final String TAG = BillingService.class.getName();

    /**
     * Every callback reads this field when it fires, so replacing it through
     * setBillingServiceListener redirects events that arrive later.
     */
    private BillingServiceListener billingServiceListener;

    private BillingClient mBillingClient;
    /**
     * Verified purchases collect here across all update events and are never removed, so each
     * onPurchasesUpdated call receives every purchase kept so far, not only the new batch.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Key passed to Security.verifyPurchase when checking purchase signatures in handlePurchase.
     */
    String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Used by both purchase-history queries, whose results are posted to the main thread before
     * this is called.
     */
    public interface PurchasedListener {
        void onSucess(List<Purchase> purchases);
    }

    public interface BillingServiceListener {
        void onServiceConnected();
        void onServiceDisconnected();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onSuccessGetSubscriptions(List<Subscription> mSKUDetails);
        void onErrorGetSubscriptions();
    }

    public BillingService(Context context, BillingServiceListener billingServiceListener) {
        this.billingServiceListener = billingServiceListener;

        // The listener is assigned first because the client callbacks registered in init report to
        // it.
        this.init(context);
    }

    public BillingClient getBillingClient() {
        return mBillingClient;
    }

    public void setBillingServiceListener(BillingServiceListener billingServiceListener) {
        this.billingServiceListener = billingServiceListener;
    }

    private void init(Context context) {
        // On OK each delivered purchase goes through handlePurchase before the listener sees the
        // list; on a cancel or any other code the listener is not told, and the event is only
        // logged.
        mBillingClient = BillingClient.newBuilder(context).setListener((responseCode, purchases) -> {
            if (responseCode == BillingClient.BillingResponse.OK) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
                billingServiceListener.onPurchasesUpdated(mPurchases);
            } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else {
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            }
        }).build();

        // Setup runs asynchronously; onServiceConnected fires only for an OK code, and other setup
        // codes produce no callback at all.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingServiceListener.onServiceConnected();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingServiceListener.onServiceDisconnected();
            }
        });
    }

    /**
     * Returns null when the JSON cannot be parsed, so callers must check the result.
     */
    public Purchase getPurchase(String skuId, String jsonOriginal, String signature) {
        Purchase purchase = null;
        try {
            purchase = new Purchase(jsonOriginal, signature);
        } catch (JSONException e) {
            // null is returned when the purchase JSON cannot be parsed
        }
        return purchase;
    }

    /**
     * The flow's outcome arrives through the purchase-update listener set up in init, not through
     * a return value.
     */
    public void purchaseItem(Activity activity, String sku) {
        String skuType = BillingClient.SkuType.INAPP;

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSku(sku)
                .setType(skuType);

        mBillingClient.launchBillingFlow(activity, builder.build());
    }

    /**
     * Needs SkuDetails from an earlier SUBS query; the result arrives through the purchase-update
     * listener.
     */
    public void purchaseSubscription(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        mBillingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public ArrayList<String> getItemsAvailableToPurchase(List<String> skus) {
        final ArrayList<String> skuDetails = new ArrayList<>();
        final String skuType = BillingClient.SkuType.INAPP;


        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skus)
                .setType(skuType);
        // The query runs asynchronously, and the list below is returned before its callback runs.
        mBillingClient.querySkuDetailsAsync(builder.build(),
                (responseCode, skuDetailsList) -> {
                    if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                        for (SkuDetails details : skuDetailsList) {
                            String sku = details.getSku();
                            String price = details.getPrice();
                        }
                    }
                });

        return skuDetails;
    }

    /**
     * Called by the interactor once the client is ready. On OK each returned SkuDetails is wrapped
     * in a Subscription and the full list goes to onSuccessGetSubscriptions. Any other code calls
     * onErrorGetSubscriptions.
     */
    void getSubscriptionsAvailableToPurchase() {
        List<String> mSKUDetails = new ArrayList<>();
        List<Subscription> skusToPurchase = new ArrayList<>();

        String skuType = BillingClient.SkuType.SUBS;


        mSKUDetails.add("ly5koo2izysuvaei");
        mSKUDetails.add("prod_ekgmyhzpsxkolf");
        mSKUDetails.add("mumcxnfdgnblwqfa");
        mSKUDetails.add("blsonygbh6rl8mo1");


        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(mSKUDetails)
                .setType(skuType);
        mBillingClient.querySkuDetailsAsync(builder.build(),
                (responseCode, skuDetailsList) -> {
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        for (SkuDetails details : skuDetailsList) {
                            Subscription subscriptionToAdd = new Subscription();

                            subscriptionToAdd.setSkuDetails(details);
                            skusToPurchase.add(subscriptionToAdd);
                        }
                        billingServiceListener.onSuccessGetSubscriptions(skusToPurchase);
                    } else {
                        billingServiceListener.onErrorGetSubscriptions();
                    }
                });
    }

    public void getPurchasedItems(final PurchasedListener purchasedListener) {
        // Only an OK code with a non-null list reaches the listener, posted to the main looper so
        // it runs on the UI thread; on failure the caller is never called back.
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (responseCode, purchases) -> {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                new Handler(Looper.getMainLooper()).post(new TimerTask() {
                    @Override
                    public void run() {
                        purchasedListener.onSucess(purchases);
                    }
                });
            }
        });
    }

    public void getPurchasedHistorySubscriptions(final PurchasedListener purchasedListener) {
        // Same as getPurchasedItems, but for the SUBS history.
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (responseCode, purchases) -> {
            if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                new Handler(Looper.getMainLooper()).post(new TimerTask() {
                    @Override
                    public void run() {
                        purchasedListener.onSucess(purchases);
                    }
                });
            }
        });
    }

/*
     ***getPurchasedSubscriptions***
     Queries Google Play for the user's current subscription purchases.
*/

    public Purchase.PurchasesResult getPurchasedSubscriptions() {
        // Returns the result directly rather than through a callback, which lets the interactor
        // check current subscriptions before launching a flow.
        return mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */

    private boolean verifyValidSignature(String signedData, String signature) {
        // An IOException is logged and counts as an invalid signature, so the purchase is dropped.
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    // Keeps the purchase only if its signature is valid


    private void handlePurchase(Purchase purchase) {
        // A purchase whose signed JSON fails verification is dropped without telling the listener.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            return;
        }
        mPurchases.add(purchase);
    }

}
