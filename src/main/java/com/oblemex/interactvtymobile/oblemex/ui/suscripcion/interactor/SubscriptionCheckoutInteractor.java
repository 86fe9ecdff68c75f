/*
 * Reports subscription state in two ways, both through the caller's callback. checkSubscription
 * scans the user's stored subscriptions and answers at once. fetchSubscriptions asks RevenueCat's
 * shared Purchases instance for entitlements and answers later.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.SubscriptionResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveEntitlementsListener;

import java.util.Map;

public class SubscriptionCheckoutInteractor implements SubscriptionCheckoutInteractorInterface {


    @Override
    public void checkSubscription(OnSubscriptionCallBack callBack, User user) {
        // Starts false, so a null or empty subscription list is reported as inactive.
        Boolean isActive = false;
        if(user.getSubscriptions()!=null&&user.getSubscriptions().size()>0){
            for (SubscriptionResponse subscriptionResponse : user.getSubscriptions()) {
                // Any single active entry makes the result true, and later inactive entries cannot
                // reset it.
                if(subscriptionResponse.getIs_active()){
                   isActive=true;
                }
            }
        }

        // Called before the method returns, whatever the outcome, so the caller gets exactly one
        // answer from this method.
        callBack.onSuccessSubscription(user,isActive);

    }

    @Override
    public void fetchSubscriptions(final OnSubscriptionCallBack callBack) {
        // The answer comes back later, through either onReceived or onError of this listener.
        Purchases.getSharedInstance().getEntitlements(new ReceiveEntitlementsListener() {
            @Override
            public void onReceived(Map<String, com.revenuecat.purchases.Entitlement> entitlementMap) {

                callBack.onSuccessFetchSubscription(entitlementMap);
            }

            @Override
            public void onError(PurchasesError error) {
                callBack.onErrorFetchSubscriptions(error);
            }
        });
    }
}
