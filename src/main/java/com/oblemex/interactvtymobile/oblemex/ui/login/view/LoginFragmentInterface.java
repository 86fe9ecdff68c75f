/*
 * Callbacks through which the login and account presenters report to the login view: errors,
 * validation failures, login and refresh success, refresh failure and fetched user data.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

public interface LoginFragmentInterface {
    void showErrorMessage(String message);

    void onSuccessLogin(LoginResponse loginResponse);

    void showSuccessRegister(String message);

    void showErrorCheckUsername();

    void showErrorCheckPassword();

    void onSuccessGetUser(User user);

    void onSuccessRefreshToken(LoginResponse loginResponse);

    void onErrorRefresh();
}
