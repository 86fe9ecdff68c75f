/*
 * What a link screen calls to start linking a code with an authorization token.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.presenter;

import android.app.Activity;

public interface LinkPresenterInterface {

    void tryToLink(Activity activity, String linkCode,String token);

}
