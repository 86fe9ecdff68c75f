/*
 * Declares the four network operations of the listen feature and one listener pair per operation,
 * each pair holding a success and an error method. A caller hands its listener in with the
 * request, and the outcome comes back later through that listener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.interactor;

import android.app.Activity;
import android.content.Context;

import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;

public interface ListenInteractorInterface {

    void onGetInteractivity(onListenerGetInteractivity onListenerInterface, Activity activity, String token, String idInteractivity, String URL);

    /**
     * device, idInteractivity and type go into the JSON body of a statistics POST; only success or
     * error comes back, with no data.
     */
    void onSendACR(onSendACRInterface onSendACRInterface, Activity activity, String token, String device, String idInteractivity, String type, String URL);

    void onGetProduct(OnGetProductInterface onListenerProductInterface, Activity activity, String token, String idProduct, String URL);

    void onGetResource(OnGetResourceInterface onGetResourceInterface, Context context, String token, String resource, String URL);

    interface onSendACRInterface {
        void onSuccessSendACR();
        void onErrorSendACR();
    }

    interface onListenerGetInteractivity {
        /**
         * Receives the deserialized interactivity; the error method carries no cause, so network,
         * auth and status failures all look alike to the listener.
         */
        void onSuccessInteractivity(InteractivityComplete interactivityComplete);

        void onErrorInteractivity();
    }

    interface OnGetProductInterface {
        void onSuccessGetProduct(IndProduct indProduct);

        void onErrorGetProduct();
    }

    interface OnGetResourceInterface{
        void onSuccessGetResource(Product product);
        void onErrorGetResource();
    }
}
