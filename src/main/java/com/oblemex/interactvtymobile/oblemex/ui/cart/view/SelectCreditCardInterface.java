/*
 * Callbacks through which a view receives results of listing credit cards, loading the order
 * summary, checkout, subscription payment, Stripe operations, card deletion and token refresh.
 * Most outcomes come as success and error pairs; the subscription and Stripe errors carry a
 * message string.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;

import java.util.List;

public interface SelectCreditCardInterface {
    void onSuccessGetCreditCards(List<CreditCard> creditCards);
    void onErrorGetCreditCards();
    void onSuccessGetSummary(Summary summary);
    void onErrorGetSummary();
    void onErrorCheckout();
    void onSuccessCheckout();
    void onSuccessPaySubscription();
    void onErrorPaySuscription(String message);
    void onErrorStripe(String message);
    void onSuccessStripe();
    /**
     * Receives the list position of the deleted card so the view can drop that entry.
     */
    void onSuccessDeleteCreditCard(int position);
    void onErrorDeleteCreditCard();
    void onSuccessRefreshToken(LoginResponse loginResponse);

}
