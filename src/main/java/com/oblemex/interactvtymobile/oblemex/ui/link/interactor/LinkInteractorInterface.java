/*
 * Contract for sending a link code with a token to a base URL, with a callback that receives
 * either success or error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.interactor;

import android.app.Activity;

public interface LinkInteractorInterface {

    void tryToLink(onTryToLink listener, Activity activity, String linkCode, String token, String baseUrl);

    interface onTryToLink{
        void onLinkSuccess();
        void onLinkError();
    }
}
