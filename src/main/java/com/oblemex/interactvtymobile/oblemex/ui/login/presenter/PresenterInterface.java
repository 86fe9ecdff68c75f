package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;

/**
 * Presenter-side contract for the login screens. No listener is passed here; results go back
 * through the view the presenter was constructed with.
 */
public interface PresenterInterface {

    void tryToLogin(Activity activity, String endPoint, String username, String password);
    void tryToLoginDemoUser(Activity activity);
    void checkCredentials(Activity activity, String gran_type, String user_name, String password_demo, String cliten_id, String client_secret);
    void getUserData(Activity activity, String username);
    void getPlatformData (Activity activity, String accessToken);
    /**
     * Takes a SharedPreferences instance directly, alongside the one the presenter already
     * receives in its constructor.
     */
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String platformID, String username, Country country);

    void saveUID(Activity activity, Location location, String UID);
    void checkSharedPrefrerences(Context context, Activity activity, String email, String password, boolean registerUser, String platformId);

    void attemptRegister(Activity activity, String registerName, String regsiterLastName, String registerEmail, String registerUserName, String registerPass, String registerPhone, String registerAddress, String registerCity, Country country, String registerBirthday);
    void sendForgotPass(Activity activity, String gran_type_forgotpass, String username);
    void sendStadistic(Activity activity, String dateTime, String purpose, String duration, String utAccount, String utUsername);
    void attempRefreshToken(Activity activity, String grantType, String clientId, String accesToken, String refreshToken);
    void setLogout(Activity activity, String platformID, String accessToken, boolean success);

    void searchContent(String searchToken, Context context, String password);

    /**
     * The only method here that returns a value. Callers can use the result to stop before calling
     * attemptRegister.
     */
    boolean checkFields(Activity activity, EditText registerEmailV, EditText registerPassV, EditText registerPhoneV, EditText registerAddressV, EditText registerCityV, EditText registerPostalCodeV);
}
