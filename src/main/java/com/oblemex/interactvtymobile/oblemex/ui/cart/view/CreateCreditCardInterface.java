/*
 * Callbacks the card screen receives: card saved or failed, purchase outcome, and a refreshed
 * login used to resume a pending request.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

public interface CreateCreditCardInterface {
    void onErrorSaveCard(String message);

    void onSuccessCard(String idCard);

    void onSuccessPurchase();

    void onErrorPurchase();

    void onRefreshToken(LoginResponse loginResponse);
}
