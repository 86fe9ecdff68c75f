/*
 * Callbacks of platform selection: an admin-token login result, the platform list, an error
 * message and a redirect to the splash screen.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.List;

/**
 * Callbacks of the platform picker.
 */
public interface PlatformInterface {

    void onSuccessAdminToken(LoginResponse loginResponse);

    void showPlatforms(List<Platform> platforms);

    void showErrorMessage();

    void goToSplash();
}
