/*
 * Requests a view can make: the whole interactivity list, or one interactivity by id, each
 * carrying an authorization token.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter;

import android.app.Activity;

public interface InteractivitiesPresenterInterface {

    void getInteractivities(Activity activity, String token);
    void getInteractivity(Activity activity, int id, String token);
}
