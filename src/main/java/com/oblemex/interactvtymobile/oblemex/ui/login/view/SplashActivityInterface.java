/*
 * Callbacks a splash screen exposes to its presenter: loading and error display, token and UID
 * storage, the platform data fetch and its result, and the final hand-off; SplashActivity
 * implements them.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

public interface SplashActivityInterface {
    void finishSplash();
    void hideLoading();
    void showError(String message);
    void showErrorConnection();
    void saveData(String access_token, String token_type, long expires_in, String refresh_token, String scope, boolean isDemoUser);
    void saveUID();
    void shareUID(String uid);
    void getPlatformData();
    void errorLoginPlatform();
    void successLoginPlatform(LoginResponse loginResponse);
    void onSuccessGetPlatformData(Platform platformData);
}
