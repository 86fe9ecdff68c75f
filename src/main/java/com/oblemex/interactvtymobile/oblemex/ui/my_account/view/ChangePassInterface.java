/*
 * Results that a password-change flow reports back to its screen: two validation errors and the
 * outcome.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

/**
 * Callbacks of the change-password screen.
 */
public interface ChangePassInterface {

    void onCheckPassError();

    void onErrorPassLenght();

    void onSuccessChangePass();

    void onErrorChangePass();
}
