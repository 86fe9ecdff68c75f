package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;

import java.util.List;

/**
 * Callbacks of the subscription screens: plan lists, one plan, and the cancel result.
 */
public interface SubscriptionsInterface {

    void setSubscriptions(List<Subscription> subscriptions);

    void setSubscription(Subscription subscription);

    void showSucessMessage();

    void showErrorCancelMessage();
}
