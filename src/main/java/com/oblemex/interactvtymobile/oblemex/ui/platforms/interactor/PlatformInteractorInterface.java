/*
 * Declares the three network operations the platform interactor offers, with one listener type for
 * each. Each listener has a success method and an error method, and the caller supplies the
 * listener that receives the result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.List;

public interface PlatformInteractorInterface {

    void OnGetPlatforms(OnGetPlatformInterface listener, Activity activity,String token);
    void OnGetAdminToken(OnGetAdminTokenInterface listener, Activity activity);
    void setLogout(OnSetLogout listener,Activity activity, String clientId,String token);

    /**
     * In PlatformInteractor, success carries the parsed platform list, while error carries no
     * detail and covers being offline, getting no reply and an unexpected status alike.
     */
    interface OnGetPlatformInterface{
        void onSuccessGetPlatforms(List<Platform> platforms);
        void onErrorGetPlatforms();
    }

    /**
     * Success hands over the token response parsed from the reply body.
     */
    interface OnGetAdminTokenInterface{
        void onSuccessGetAdminToken(LoginResponse loginResponse);
        void onErrorGetAdminToken();
    }

    /**
     * Both methods take no arguments, so a caller learns only whether logout succeeded.
     */
    interface OnSetLogout {
        void onSuccessLogout();
        void onErrorLogout();
    }
}
