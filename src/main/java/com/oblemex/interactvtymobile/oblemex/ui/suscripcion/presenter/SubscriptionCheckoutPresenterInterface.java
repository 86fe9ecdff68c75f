/*
 * Presenter actions for subscription checkout: checking a user's subscriptions and fetching the
 * plan list.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

public interface SubscriptionCheckoutPresenterInterface {

    void checkSubscriptions(User user);

    void fetchSubscriptions();
}
