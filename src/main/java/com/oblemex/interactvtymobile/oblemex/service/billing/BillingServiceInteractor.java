/*
 * Coordinates buying subscriptions and one-time items between BillingService and the app's
 * backend. Before starting a Play purchase flow it looks for an existing purchase of the chosen
 * SKU. If one exists, it posts that purchase to the backend instead. Backend calls send a JSON
 * body with the device id and an Authorization header built from SharedPreferences values, then
 * report to BillingInteractorListener: HTTP 201 counts as success, and any other code or a missing
 * response counts as an error. Offline, a snackbar is shown on contentLayout when one was given,
 * and each purchase entry point does nothing while the billing client is not ready.
 */
package com.oblemex.interactvtymobile.oblemex.service.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.InAppPurchase;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.ui.utils.SnackbarUtils;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

public class BillingServiceInteractor {

    private BillingService billingService;

    private BillingInteractorListener billingInteractorListener;
    private View contentLayout;

    /**
     * Decides whether the id sent with a one-time purchase goes in the "content" field (CNT) or
     * the "category" field (CAT); the constant's name is also sent as "type".
     */
    public enum PURCHASE_ITEM_TYPE {
        CNT,
        CAT
    }

    /**
     * onSendPurchaseToServer fires just before a backend request, and onSuccessPurchase or
     * onErrorPurchase fires when it completes.
     */
    public interface BillingInteractorListener {
        void onSuccessPurchase();
        void onErrorPurchase(Purchase purchase, String errorMsg);
        void onSendPurchaseToServer();
    }

    public BillingServiceInteractor(Context context,
                                    BillingService.BillingServiceListener billingServiceListener,
                                    BillingInteractorListener billingInteractorListener,
                                    View contentLayout) {

        this.contentLayout = contentLayout;
        this.billingInteractorListener = billingInteractorListener;

        // The service begins connecting here, so isReady can still be false right after
        // construction, and the purchase methods then silently do nothing.
        billingService = new BillingService(context, billingServiceListener);
    }

    public BillingService getBillingService() {
        return billingService;
    }

    /**
     * Checks current subscriptions synchronously. For example, if the user holds SKUs A and B and
     * picks B, B's purchase is sent to the backend and no flow starts; picking C starts the Play
     * flow.
     */
    public void purchaseSubscription(Activity activity, SharedPreferences sharedPreferences, Subscription subscription) {
        if (billingService.getBillingClient().isReady()) {

            String skuId = subscription.getSkuDetails().getSku();

            List<Purchase> currentPurchases = billingService.getPurchasedSubscriptions().getPurchasesList();
            if (currentPurchases.size() > 0) {
                boolean alreadyPurchased = false;
                for (Purchase purchase : currentPurchases) {
                    String purchaseSku = purchase.getSku();

                    // If the SKU purchased is the same that which has been clicked proceed send
                    // the purchase to backend
                    if (purchaseSku.equals(skuId)) {
                        // Every current purchase with a matching SKU is sent, so duplicates would
                        // produce one request each.
                        sendBillingToServer(activity, subscription.getId(), purchase, sharedPreferences);
                        alreadyPurchased = true;
                    }
                }
                // The Play flow starts only when no current purchase matches the chosen SKU.
                if (!alreadyPurchased) {
                    billingService.purchaseSubscription(activity, subscription.getSkuDetails());
                }
            } else {
                /*
                    If the user hasn't any purchase start purchase flow.
                 */
                billingService.purchaseSubscription(activity, subscription.getSkuDetails());
            }
        }
    }

    /**
     * Sends a subscription receipt: the fixed pay type, the SKU as id_pay_subs, the purchase token
     * as receipt, the package name, the ANDROID_ID as device and the app's subscription id.
     */
    public void sendBillingToServer(final Activity activity, int subscriptionId, final Purchase purchase, final SharedPreferences sharedPreferences) {
        if (Utils.isNetworkAvailable(activity)) {
            billingInteractorListener.onSendPurchaseToServer();

            String device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Token type and access token are joined by one space; for example, "Bearer" and "abc"
            // give "Bearer abc".
            String bearToken = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);

            JsonObject obj = new JsonObject();
            String oblemexUrl = Utils.getPreferencesString(sharedPreferences, Globals.URL);

            String pay_type = "GOW"; // PayType always GOW
            obj.addProperty("pay_type", pay_type);
            obj.addProperty("id_pay_subs", purchase.getSku());
            obj.addProperty("receipt", purchase.getPurchaseToken());
            obj.addProperty("package", purchase.getPackageName());
            obj.addProperty("device", device_id);
            obj.addProperty("subscription", subscriptionId);

            Ion.with(activity)
                    .load(oblemexUrl + Globals.API_PAY_SUBSCRIPTION_INAPPPURCHASE)
                    .setHeader("Authorization", bearToken)
                    .setJsonObjectBody(obj)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // A null result means no response was obtained, and it is reported
                            // with the generic subscription error text.
                            if (result != null) {
                                // Only 201 counts as success; even a 200 goes to onErrorPurchase.
                                if (result.getHeaders().code() == 201) {
                                    billingInteractorListener.onSuccessPurchase();
                                } else {
                                    String errorMsg = activity.getString(R.string.error_pay_subscription);
                                    if (result.getResult() != null && result.getResult().has("id_pay_subs")) {
                                        // Strips the array brackets from the server's error; for
                                        // example, {"id_pay_subs":["Already paid"]} gives "Already
                                        // paid" with its double quotes kept, because toString
                                        // leaves them.
                                        errorMsg = result.getResult().get("id_pay_subs").toString().replaceFirst("\\[", "").replace("]", "");
                                    }
                                    billingInteractorListener.onErrorPurchase(purchase, errorMsg);
                                }
                            } else {
                                billingInteractorListener.onErrorPurchase(purchase, activity.getString(R.string.error_pay_subscription));

                            }
                        }
                    });

        } else {
            // Offline, no listener method is called; the only feedback is the snackbar.
            showSendBillingError(activity, activity.getString(R.string.billing_error));
        }
    }

    /**
     * ***purchaseItem***
     * Start purchase flow for a non subscription item.
     *
     **/
    public void purchaseItem(final Activity activity, final PURCHASE_ITEM_TYPE type, final int id, final SharedPreferences sharedPreferences, final InAppPurchase inAppPurchase) {
        // The SKU is the InAppPurchase id as text, so id 42 becomes "42".
        if (billingService.getBillingClient().isReady()) {

            final String skuId = String.valueOf(inAppPurchase.getId());

            // Unlike the subscription path, this check uses the asynchronous INAPP purchase
            // history, so the callback runs later on the main thread. If the query fails, no flow
            // starts and nothing is reported.
            billingService.getPurchasedItems(purchases -> {
                if (purchases.size() > 0) {
                    boolean alreadyPurchased = false;
                    for (Purchase purchase : purchases) {
                        String purchaseSku = purchase.getSku();

                        // If the SKU purchased is the same that which has been clicked proceed send
                        // the purchase to backend
                        if (purchaseSku.equals(skuId)) {
                            sendPurchaseToServer(type, id, activity, purchase, sharedPreferences);
                            alreadyPurchased = true;
                        }
                    }
                    if (!alreadyPurchased) {
                        billingService.purchaseItem(activity, skuId);
                    }
                } else {
                    /*
                        If the user hasn't any purchase start purchase flow.
                     */
                    billingService.purchaseItem(activity, skuId);
                }
            });
        }
    }

    /**
     * ***sendPurchaseToServer***
     * Sends to our backend the purchase data
     *
     **/
    public void sendPurchaseToServer(final PURCHASE_ITEM_TYPE type, final int id, final Activity activity, final Purchase purchase, final SharedPreferences sharedPreferences) {
        if (Utils.isNetworkAvailable(activity)) {

            billingInteractorListener.onSendPurchaseToServer();

            String device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String bearToken = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);

            JsonObject obj = new JsonObject();
            String oblemexUrl = Utils.getPreferencesString(sharedPreferences, Globals.URL);

            String pay_type = "GOW"; // PayType always GOW
            obj.addProperty("type", type.name());
            obj.addProperty("pay_type", pay_type);
            obj.addProperty("pay_id", purchase.getSku());
            obj.addProperty("receipt", purchase.getPurchaseToken());
            obj.addProperty("id_inapppurchase", purchase.getSku());
            obj.addProperty("package", purchase.getPackageName());
            obj.addProperty("timestamp", purchase.getPurchaseTime());
            obj.addProperty("device", device_id);

            // Load ITEM ID by TYPE
            if (type.name().equals(PURCHASE_ITEM_TYPE.CNT.name())) {
                obj.addProperty("content", id);
            } else {
                obj.addProperty("category", id);
            }

            Ion.with(activity)
                    .load(oblemexUrl + Globals.API_PURCHASE)
                    .setHeader("Authorization", bearToken)
                    .setJsonObjectBody(obj)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() == 201) {
                                    billingInteractorListener.onSuccessPurchase();
                                } else {
                                    String errorMsg = activity.getString(R.string.error_pay_subscription);
                                    // Error responses are read from the same id_pay_subs key as in
                                    // sendBillingToServer, with the same bracket stripping.
                                    if (result.getResult() != null && result.getResult().has("id_pay_subs")) {
                                        errorMsg = result.getResult().get("id_pay_subs").toString().replaceFirst("\\[", "").replace("]", "");
                                    }
                                    billingInteractorListener.onErrorPurchase(purchase, errorMsg);
                                }
                            } else {
                                billingInteractorListener.onErrorPurchase(purchase, activity.getString(R.string.error_pay_subscription));
                            }
                        }
                    });
        } else {
            showSendBillingError(activity, activity.getString(R.string.billing_error));
        }
    }

    /**
     * Without a contentLayout the error is not shown at all.
     */
    private void showSendBillingError(Activity activity, String billing_error) {
        if (null != contentLayout) {
            SnackbarUtils.snackBarShow(activity, contentLayout, billing_error);
        }
    }

    /**
     * Queries the subscriptions available on Google Play when the billing client is ready.
     */

    public void fetchGooglePlaySubscriptions(){
        // Results arrive later through the BillingServiceListener subscription callbacks; while
        // the client is not ready, nothing is queried and no callback fires.
        if (billingService.getBillingClient().isReady()) {
            billingService.getSubscriptionsAvailableToPurchase();
        }
    }

}
