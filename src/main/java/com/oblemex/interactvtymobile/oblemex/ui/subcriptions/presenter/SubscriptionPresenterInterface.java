/*
 * Lists the three requests a subscription view can make of its presenter. They match
 * SubscriptionInteractorInterface without the callback argument, because the presenter supplies
 * itself as the callback and reports back through the view.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

public interface SubscriptionPresenterInterface {
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, Country country);
    void cancelSuscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, Subscription subscription, boolean isOnlyStripe);
    void getSubscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, User user);
}
