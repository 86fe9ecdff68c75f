package com.oblemex.interactvtymobile.oblemex.ui.utils;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

/**
 * Result of a token refresh started through the login Presenter.
 */
public interface RefreshTokenInterface {

    void onSuccessRefreshToken(LoginResponse loginResponse);

    void onErrorRefreshToken();
}
