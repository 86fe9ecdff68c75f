/*
 * Declares the three subscription operations and, next to each, the callback interface it reports
 * to. Each operation takes the activity used for the network check and the request, the
 * preferences holding the base URL, and the Authorization token, and answers later through one of
 * its callback's two methods, success or error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

public interface SubscriptionInteractorInterface {

    interface CallBacksSubscriptions{
        void onSuccessGetSubscriptions(List<Subscription> subscriptions);
        void onErrorGetSubscriptions();

    }
    /**
     * A null country requests the list without a country filter.
     */
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, CallBacksSubscriptions callBacks, Country country);

    interface CallBacksCancelSubscriptions{
        void onSuccessCancelSubscriptions();
        void onErrorCancelSubscriptions();

    }
    /**
     * isOnlyStripe decides which cancel endpoint is called.
     */
    void cancelSuscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, Subscription subscription, boolean isOnlyStripe, CallBacksCancelSubscriptions callBacks);

    interface CallBacksSubscription{
        void onSuccessGetSubscription(Subscription subscriptions);
        void onErrorGetSubscription();

    }
    void getSubscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, User user, CallBacksSubscription callBacks);
}
