/*
 * A view that implements this gets either the full list of interactivities or a bare error with no
 * reason attached.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.util.List;

/**
 * Result of loading the user's interactivities.
 */
public interface InteractivitiesFragmentInterface {

    void onSuccessGetInteractivities(List<InteractivityComplete> interactivities);

    void onErrorGetInteractivities();
}
