package com.oblemex.interactvtymobile.oblemex.service.fmc;

import com.oblemex.interactvtymobile.oblemex.data.model.Product;

/**
 * Result of looking up the product of a "RES" push message.
 */
public interface FCMListenerInterface {

    void onSuccessGetResource(Product product);

    void onErrorGetResource();
}
