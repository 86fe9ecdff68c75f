/*
 * Sits between the checkout view and the interactor. It passes itself as the interactor's
 * callback, so results return into its onSuccess and onError methods, which turn them into view
 * calls. An active user is sent to the main activity, and anyone else is shown the subscription
 * method. Fetched entitlements are flattened into a list of Subscription objects, one per
 * offering. The view and interactor are fixed at construction.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.presenter;

import android.util.Log;

import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.interactor.SubscriptionCheckoutInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionsCheckoutView;
import com.revenuecat.purchases.Entitlement;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.PurchasesError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscriptionCheckoutPresenter implements SubscriptionCheckoutPresenterInterface, SubscriptionCheckoutInteractorInterface.OnSubscriptionCallBack {

    private SubscriptionsCheckoutView view;
    private SubscriptionCheckoutInteractorInterface subscriptionCheckoutInteractor;

    public SubscriptionCheckoutPresenter(SubscriptionsCheckoutView view, SubscriptionCheckoutInteractorInterface subscriptionCheckoutInteractorInterface) {
        this.view = view;
        this.subscriptionCheckoutInteractor = subscriptionCheckoutInteractorInterface;
    }

    @Override
    public void checkSubscriptions(User user) {
        // Passing this as the callback routes the result into onSuccessSubscription below.
        subscriptionCheckoutInteractor.checkSubscription(this, user);
    }

    @Override
    public void fetchSubscriptions() {
        subscriptionCheckoutInteractor.fetchSubscriptions(this);
    }


    @Override
    public void onSuccessSubscription(User user, Boolean isActive) {
        // isActive must be non-null, since this test unboxes it.
        if (isActive) {
            view.goToMainActivity();
        } else {
            view.showSubscriptionMethod(user);
        }
    }

    @Override
    public void onErrorSubscription() {
        view.showErrorMessage();
        view.showRetryButton();
    }

    @Override
    public void onSuccessFetchSubscription(Map<String, Entitlement> entitlementMap) {
        // An empty map hands the view an empty list. The loop below would give the same result.
        if (entitlementMap.size() == 0) {
            view.setSubscriptions(new ArrayList<Subscription>());
            return;
        }

        List<Subscription> subscriptions = new ArrayList<>();

        // Offerings are flattened across all entitlements in map iteration order. For example,
        // entitlements with two and one offerings give three Subscriptions, and an offering
        // reachable under two entitlements appears twice.
        for (Map.Entry<String, com.revenuecat.purchases.Entitlement> stringEntitlementEntry : entitlementMap.entrySet()) {
            Entitlement entitlement = stringEntitlementEntry.getValue();

            for (Map.Entry<String, com.revenuecat.purchases.Offering> stringOfferMapEntry : entitlement.getOfferings().entrySet()) {
                Offering offering = stringOfferMapEntry.getValue();

                Subscription subscription = new Subscription();
                // Only the SKU details are carried over; the entitlement and offering keys are
                // dropped.
                subscription.setSkuDetails(offering.getSkuDetails());
                subscriptions.add(subscription);
            }

        }

        view.setSubscriptions(subscriptions);
    }

    @Override
    public void onErrorFetchSubscriptions(PurchasesError error) {
        // The error message is logged under a fixed tag, and the view gets no call on this path.
        Log.i("onSuccessFetchSubscrip", error.getMessage());
    }
}
