/*
 * Sits between the subscription view and the interactor: view requests are forwarded to a
 * SubscriptionInteractor, and the replies come back to this object, which implements all three
 * callback interfaces and passes itself as the callback. Successful fetches hand their data to the
 * view, and both cancel outcomes show a message on it. The two fetch error callbacks have empty
 * bodies, so a failed fetch leaves the view as it was.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor.SubscriptionInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor.SubscriptionInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;

import java.util.List;

public class SubscriptionPresenter implements SubscriptionPresenterInterface ,
        SubscriptionInteractorInterface.CallBacksSubscriptions,
        SubscriptionInteractorInterface.CallBacksCancelSubscriptions,
        SubscriptionInteractorInterface.CallBacksSubscription{
    /**
     * Called from network callbacks, which can arrive after the view's layout has been destroyed.
     */
    private SubscriptionsInterface view;
    private SubscriptionInteractorInterface interactor;

    public SubscriptionPresenter(SubscriptionsInterface showSuscriptionFragment) {
        this.view = showSuscriptionFragment;
        // Each presenter builds its own interactor.
        this.interactor = new SubscriptionInteractor();
    }

    @Override
    public void onSuccessGetSubscriptions(List<Subscription> subscriptions) {
        view.setSubscriptions(subscriptions);
    }


    @Override
    public void onErrorGetSubscriptions() {

    }

    public void showStripeInfo(Subscription subscription) {

    }

    @Override
    public void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, Country country) {
        // All arguments, including platformName and country, are forwarded unchanged. This presenter is the
        // callback target.
        interactor.getSubscriptions(activity, sharedPreferences, token, platformName, this, country);
    }

    @Override
    public void cancelSuscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, Subscription subscription, boolean isOnlyStripe) {
        // Passes itself as the cancel callback, so the result arrives in
        // onSuccessCancelSubscriptions or onErrorCancelSubscriptions below.
        interactor.cancelSuscription(activity, sharedPreferences, token, subscription, isOnlyStripe, this);
    }

    @Override
    public void getSubscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, User user) {
        // Passes itself as the single-subscription callback; success ends in view.setSubscription.
        interactor.getSubscription(activity, sharedPreferences,token, user,this);
    }

    @Override
    public void onSuccessCancelSubscriptions() {
        view.showSucessMessage();
    }

    @Override
    public void onErrorCancelSubscriptions() {
        view.showErrorCancelMessage();
    }

    @Override
    public void onSuccessGetSubscription(Subscription subscriptions) {
        view.setSubscription(subscriptions);
    }

    @Override
    public void onErrorGetSubscription() {

    }
}
