package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

/**
 * Callbacks of the sign-up screens: the registration result, then the login that follows it.
 */
public interface RegisterInterface {

    void showErrorMessage(String message);

    void showSuccesMessage(String message);

    void onSuccessLogin(LoginResponse loginResponse);
}
