/*
 * Results reported back to a product-detail screen: success and error pairs for modifying, adding,
 * fetching a product and fetching content, plus delivery of a refreshed login response.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

public interface ProductDetailInterface {

    void showOnModifySuccess();

    void showOnModifyError();

    void addProductSuccess();

    void addProductError();

    void onSuccessRefreshToken(LoginResponse loginResponse);

    void onErrorGetProduct();

    void onSuccessGetProduct(Product product);

    void onErrorGetContent();

    void onSuccessGetContent(Content content);
}
