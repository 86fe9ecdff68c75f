package com.oblemex.interactvtymobile.oblemex.ui.link.view;

/**
 * Result of linking a TV by a typed code.
 */
public interface LinkInterface {

    void onSuccessLink();

    void linkError();
}
