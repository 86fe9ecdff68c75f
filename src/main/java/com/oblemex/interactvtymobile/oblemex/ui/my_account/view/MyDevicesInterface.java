package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

/**
 * Result of logging out the user's other devices.
 */
public interface MyDevicesInterface {

    void onSuccessDissasociate();

    void onErrorDissasociate();
}
