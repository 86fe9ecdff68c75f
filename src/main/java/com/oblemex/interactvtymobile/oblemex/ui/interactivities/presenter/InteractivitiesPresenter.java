/*
 * Passes interactivity requests from the fragment view to the interactor and sends list results
 * back to the view. Each request reads the server base URL from shared preferences at call time.
 * The presenter hands itself to the interactor as the callback, so results come back through the
 * onSuccess/onError methods below. List outcomes go straight to the fragment. The single-item
 * callbacks do nothing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter;

import android.app.Activity;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor.InteractivitiesInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor.InteractivitiesInteractorInteface;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * Implements both interactor callback interfaces, so the same instance serves as the listener for
 * list and single-item requests.
 */
public class InteractivitiesPresenter implements InteractivitiesPresenterInterface,
        InteractivitiesInteractorInteface.onGetInteractivities, InteractivitiesInteractorInteface.onGetInteractivity{

    /**
     * Receiver of list results; every list callback is relayed to it unchanged.
     */
    private InteractivitiesFragmentInterface interactivitiesFragmentInterface;
    private InteractivitiesInteractorInteface interactivitiesInteractorInteface;
    private SharedPreferences sharedPreferences;

    public InteractivitiesPresenter(Activity activity, InteractivitiesFragmentInterface interactivitiesFragmentInterface, SharedPreferences sharedPreferences){
        this.interactivitiesFragmentInterface = interactivitiesFragmentInterface;
        this.sharedPreferences = sharedPreferences;
        // The interactor is created here rather than passed in, so each presenter owns its own
        // instance.
        interactivitiesInteractorInteface = new InteractivitiesInteractor();
    }

    @Override
    public void getInteractivities(Activity activity, String token) {
        // Reading the URL on each call means a base URL saved to preferences after construction is
        // used on the next request.
        String baseUrl = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        // Passing this makes the interactor answer through onSuccessGetInteractivities or
        // onErrorGetInteractivities.
        interactivitiesInteractorInteface.getInteractivities(this, activity, token, baseUrl);
    }

    @Override
    public void onSuccessGetInteractivities(List<InteractivityComplete> interactivities) {
        interactivitiesFragmentInterface.onSuccessGetInteractivities(interactivities);
    }

    @Override
    public void onErrorGetInteractivities() {
        interactivitiesFragmentInterface.onErrorGetInteractivities();
    }

    @Override
    public void getInteractivity(Activity activity, int id, String token) {
        String baseUrl = Utils.getPreferencesString(sharedPreferences, Globals.URL);
        // Same flow as the list request, with the item id added; the answer arrives at
        // onSuccessGetInteractivity or onErrorGetInteractivity.
        interactivitiesInteractorInteface.getInteractivity(this, activity, id, token, baseUrl);
    }

    @Override
    public void onSuccessGetInteractivity(InteractivityComplete interactivity) {

    }

    @Override
    public void onErrorGetInteractivity() {

    }
}
