package com.oblemex.interactvtymobile.oblemex.ui.link.view;

/**
 * Result of linking a TV by a scanned code.
 */
public interface QRReaderInterface {

    void onSuccessLink();

    void linkError();
}
