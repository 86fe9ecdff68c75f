/*
 * Requests the listen feature can start. Callers supply only the token and ids, because
 * ListenPresenter adds the base URL from preferences itself.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.presenter;

import android.app.Activity;
import android.content.Context;

public interface ListenPresenterInterface {

    void getInteractivity(Activity activity, String token, String idInteractivity);

    void getProduct(Activity activity, String token, String idProduct);

    void sendStatisticACR(Activity activity, String token, String device, String idInteractivity,String type);

    void getResource(Context context, String token, String resource);

}
