// Stand-in for RevenueCat purchases-android 2.x: Purchases. No store or RevenueCat backend is
// reached; it answers as an account with nothing paid: no entitlements (so no offerings), and
// every purchase ends in a cancelled error. Answers are posted on the main looper.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveEntitlementsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * Unlike the real client, which authenticates with the API key and opens the Play billing flow on
 * the given activity, this stub never uses the API key or the activity. Its getEntitlements never
 * calls onError, and makePurchase calls onError with a cancelled flag of false only when building
 * the made-up purchase's JSON fails.
 */
public class Purchases {

    /** Only test code may set this: then a purchase of a product succeeds with a made-up purchase. */
    public static boolean paidForTests = false;

    private static final String TAG = "Purchases";
    private static Purchases sharedInstance;
    private static boolean debugLogsEnabled;

    private final Context context;
    private final String appUserID;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases(Context context, String appUserID) {
        this.context = context.getApplicationContext();
        this.appUserID = appUserID;
    }

    public static Purchases configure(Context context, String apiKey, String appUserID) {
        sharedInstance = new Purchases(context, appUserID);
        debugLog("configured for app user " + appUserID);
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    public static void setDebugLogsEnabled(boolean enabled) {
        debugLogsEnabled = enabled;
    }

    public void getEntitlements(ReceiveEntitlementsListener listener) {
        debugLog("no entitlements for " + appUserID);
        mainHandler.post(() -> listener.onReceived(new HashMap<String, Entitlement>()));
    }

    public void makePurchase(Activity activity, SkuDetails skuDetails, MakePurchaseListener listener) {
        mainHandler.post(() -> {
            if (paidForTests && skuDetails != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", "GPA.test-" + UUID.randomUUID());
                    json.put("packageName", context.getPackageName());
                    json.put("productId", skuDetails.getSku());
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseToken", "token-" + UUID.randomUUID());
                    listener.onCompleted(new Purchase(json.toString(), ""), new PurchaserInfo());
                    return;
                } catch (JSONException e) {
                    listener.onError(new PurchasesError(e.getMessage()), false);
                    return;
                }
            }
            debugLog("purchase cancelled");
            listener.onError(new PurchasesError("Purchase was cancelled."), true);
        });
    }

    private static void debugLog(String message) {
        if (debugLogsEnabled) {
            Log.d(TAG, message);
        }
    }
}
