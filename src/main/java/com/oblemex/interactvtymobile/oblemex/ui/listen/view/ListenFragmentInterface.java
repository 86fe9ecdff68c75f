/*
 * Each of the three look-ups reports either success, carrying InteractivityComplete, Product or
 * IndProduct, or an error with no details, so an implementing screen handles six methods.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

/**
 * Callbacks of the listen screen: interactivity, resource product and product look-ups.
 */
public interface ListenFragmentInterface {

    void onGetInteractivitySuccess(InteractivityComplete interactivityComplete);

    void onGetInteractivityError();

    void onSuccessGetResource(Product product);

    void onErrorGetResource();

    void onSuccessGetProduct(IndProduct indProduct);

    void onErrorGetProduct();
}
