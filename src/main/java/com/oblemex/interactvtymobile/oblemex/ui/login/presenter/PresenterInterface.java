/*
 * Lists what the login, registration and related screens ask of their presenter. Unlike the
 * interactor methods, these take no listener or URL, so any results must reach the view by another
 * route. checkFields, which validates six EditText fields, is the only method that returns a
 * value.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;

public interface PresenterInterface {

    void tryToLogin(Activity activity, String clientId, String username, String password);
    void tryToLoginDemoUser(Activity activity);
    /**
     * Takes an authorization value alongside grant type, client id and credentials, whereas
     * tryToLogin receives only client id, username and password.
     */
    void checkCredentials(Activity activity, String authorization, String grantType, String clientId, String username, String password);
    void getUserData(Activity activity, String accessToken);
    void getPlatformData (Activity activity, String accessToken);
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, Country country);

    void saveUID(Activity activity, Location location, String accessToken);
    void checkSharedPrefrerences(Context context, Activity activity, String access, String refresh_token, boolean isLogged, String scope);

    void attemptRegister(Activity activity, String username, String email, String firstname, String lastname, String password, String age, String at, String deviceUid, Country country, String gender);
    void sendForgotPass(Activity activity, String email, String at);
    void sendStadistic(Activity activity, String at, String idInteractivity, String device, String type, String use);
    /**
     * The access token comes before the refresh token, in the same order as refreshTokenCall in
     * the interactor contract.
     */
    void attempRefreshToken(Activity activity, String grantType, String clientId, String accesToken, String refreshToken);
    void setLogout(Activity activity, String clientId, String token, boolean isFinishApp);

    void searchContent(String keywords, Context context, String accessToken);

    boolean checkFields(Activity activity, EditText username, EditText email, EditText name, EditText lastname, EditText password, EditText r_password);
}
