/*
 * Defines the contract between the checkout interactor and its caller. Results come back only
 * through OnSubscriptionCallBack, never as return values.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.revenuecat.purchases.Entitlement;
import com.revenuecat.purchases.PurchasesError;

import java.util.Map;

public interface SubscriptionCheckoutInteractorInterface {

    void checkSubscription(OnSubscriptionCallBack callBack, User user);
    void fetchSubscriptions(final OnSubscriptionCallBack callBack);

    interface OnSubscriptionCallBack{
        /**
         * isActive is true when at least one of the user's subscriptions is active.
         */
        void onSuccessSubscription(User user, Boolean isActive);

        void onErrorSubscription();

        /**
         * Keys are entitlement identifiers, and each Entitlement holds its own map of offerings.
         */
        void onSuccessFetchSubscription(Map<String, Entitlement> entitlementMap);

        void onErrorFetchSubscriptions(PurchasesError error);
    }
}
