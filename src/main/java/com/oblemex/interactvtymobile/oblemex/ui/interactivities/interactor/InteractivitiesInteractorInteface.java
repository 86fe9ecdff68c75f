/*
 * Declares the two interactivity fetches and the listener interfaces through which their results
 * come back. Each fetch takes the activity used for the request, an access token and a server base
 * URL, and reports through a success or an error callback.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.util.List;

public interface InteractivitiesInteractorInteface {
    void getInteractivities(onGetInteractivities listener, Activity activity, String accessToken, String server);
    void getInteractivity(onGetInteractivity listener, Activity activity, int id, String accessToken, String server);
    interface onGetInteractivity{
       void onSuccessGetInteractivity(InteractivityComplete interactivityComplete);
       void onErrorGetInteractivity();
    }

    interface onGetInteractivities{
        void onSuccessGetInteractivities(List<InteractivityComplete> interactivityComplete);
        void onErrorGetInteractivities();
    }

}
