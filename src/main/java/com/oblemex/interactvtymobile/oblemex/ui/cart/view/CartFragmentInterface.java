/*
 * Callbacks a cart screen implements so results can be reported back to it: the loaded cart with
 * its total and quantity, the outcome of deleting an item, checking out and sending a Stripe
 * token, connection failures, and a refreshed login response.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;

import java.util.List;

public interface CartFragmentInterface {

    void showProductos(List<products_cart> productos, Double total, int quantity);

    void showOnDeleteSuccess();

    void showOnDeleteError();

    void showOnErrorConnection();

    void showCartCheckoutError();

    void showCartCheckoutSuccess();

    void onErrorSendStripeToken(String error);

    void onSuccessSendStripeToken();

    void onSuccessRefreshToken(LoginResponse loginResponse);
}
