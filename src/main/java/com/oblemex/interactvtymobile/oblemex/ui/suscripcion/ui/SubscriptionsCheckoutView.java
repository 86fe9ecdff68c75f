/*
 * Callbacks of the subscription checkout host: going to the main screen or to a payment method,
 * user data, the plan list, a retry button and an error message.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Callbacks of the subscription checkout host.
 */
public interface SubscriptionsCheckoutView {

    void goToMainActivity();

    void showSubscriptionMethod(User user);

    void setUserData(User user);

    void setSubscriptions(List<Subscription> subscriptions);

    void showRetryButton();

    void showErrorMessage();
}
