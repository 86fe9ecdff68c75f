/*
 * Sits between the platforms screen and its interactor: each request from the view is forwarded to
 * the interactor with the presenter itself as the callback, and each success or error callback
 * becomes one view call. The flow runs admin token, then platform list, then logout on selection,
 * and the view decides when each step starts.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor.PlatformInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor.PlatformInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformInterface;

import java.util.List;

public class PlatformPresenter implements PlatformPresenterInterface,
        PlatformInteractorInterface.OnSetLogout, PlatformInteractorInterface.OnGetAdminTokenInterface,
                PlatformInteractorInterface.OnGetPlatformInterface{

    private PlatformInterface platformInterface;
    private PlatformInteractorInterface platformInteractorInterface;

    public PlatformPresenter(PlatformInterface platformInterface){
        this.platformInterface = platformInterface;
        // The interactor is built here rather than passed in, so each presenter owns its own
        // instance.
        this.platformInteractorInterface = new PlatformInteractor();
    }

    @Override
    public void getAdminToken(Activity activity) {
        platformInteractorInterface.OnGetAdminToken(this,activity);
    }

    @Override
    public void onSuccessGetAdminToken(LoginResponse loginResponse) {
        platformInterface.onSuccessAdminToken(loginResponse);
    }

    @Override
    public void onErrorGetAdminToken() {
        // Token failures and platform-list failures both show the same error message on the view.
        platformInterface.showErrorMessage();
    }

    @Override
    public void getPlatforms(Activity activity, String token) {
        platformInteractorInterface.OnGetPlatforms(this,activity,token);
    }

    @Override
    public void onSuccessGetPlatforms(List<Platform> platformList) {
        platformInterface.showPlatforms(platformList);
    }

    @Override
    public void onErrorGetPlatforms() {
        platformInterface.showErrorMessage();
    }

    @Override
    public void setLogout(Activity activity, String id, String token, boolean isRefreshed) {
        platformInteractorInterface.setLogout(this,activity,id,token);
    }

    @Override
    public void onSuccessLogout() {
        platformInterface.goToSplash();
    }

    @Override
    public void onErrorLogout() {
        // A failed logout still moves on to the splash screen, so the view's next step does not
        // depend on the logout result.
        platformInterface.goToSplash();
    }


}
