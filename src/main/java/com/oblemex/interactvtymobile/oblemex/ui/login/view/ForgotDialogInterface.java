/*
 * Callbacks through which ForgotDialog receives password-reset results and a refreshed
 * LoginResponse.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

public interface ForgotDialogInterface {

    void OnSuccessSendForgotPass(String message);
    void OnErrorSendForgotPass(String message);
    void onSuccessRefreshToken(LoginResponse loginResponse);
}
