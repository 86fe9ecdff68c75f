package com.oblemex.interactvtymobile.oblemex.ui.login.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Contract for the network calls of the login flow. Each call takes a listener, and its outcome is
 * delivered through that listener's methods.
 */
public interface InteractorInterface {

    /*ListenerinLogin*/

    interface OnGetDateFinishedListener{
        /**
         * A normal login and a demo login both report the same LoginResponse type.
         */
        void onSuccessLogin(LoginResponse loginResponse);
        void onErrorLogin(String errorString);
        void onSuccessDemo(LoginResponse loginResponse);
    }

    interface OnGetRegisterFinishedListener{
        void onSuccess(String accessToken);
        void onGetregisterError(String messageError);
        /**
         * Carries the entered username and password back to the caller so it can continue with a
         * login.
         */
        void userExistTryLogin(Activity activity, String username, String password);
    }

    interface onGetDataListener{
        void onSuccessGetUser(User user);
        void onErrorGetUser();
    }

    interface onGetPlatformData{
        void onSuccessGetPlatformData(Platform platform);
        void onErrorGetPlatformData();
    }

    interface OnLoginDemo{
        void onErrorLoginDemo(String error);
        void onSuccessLoginDemo(LoginResponse loginResponse);
        /**
         * Kept apart from onErrorLoginDemo so that a lost connection can be told apart from a
         * rejected demo login.
         */
        void onErrorLoginDemoConnection();
    }

    interface onSendForgotPass{
        void onSuccessForgotPass(String message);
        void onErrorForgotPass(String message);
    }

    interface CallBacksSubscriptions {
        void onSuccessGetSubscriptions(List<Subscription> subscriptions);
        void onErrorGetSubscriptions();
    }

    interface OnSaveUIDListener{
        void onSuccesSaveUID(String uid);
        void onErrorSaveUID();

    }

    interface onSendStadisticListener{
        void onSuccessSendStadistic();
        void onErrorSendStadistic();
    }

    interface OnRefreshTokenListener {
        void onSuccessRefresh(LoginResponse loginResponse);
        void onErrorRefresh();
        /**
         * Kept apart from onErrorRefresh so that connection failures can be handled differently
         * from a refused refresh.
         */
        void onErrorConnection();
    }

    interface OnSetLogout {
        void onSuccessLogout();
        void onErrorLogout();
    }

    interface OnSearchContent {
        void onSuccessGetContent(List<ContentCategory> contentCategories);
        void onErrorGetContent();
    }

    /**
     * Every credential and client field is a String, so swapped arguments still compile. Keep the
     * order exactly as declared.
     */
    void tryToLogin(OnGetDateFinishedListener onGetDateFinishedListener, Activity activity, String username, String password, String gran_type,String client_id, String client_secret);
    void tryToLoginDemo(OnLoginDemo onLoginDemo, Activity activity, String gran_type_demo, String user_name_demo, String pass_demo, String cliten_id_demo, String client_secret_demo);
    void getAccountData(onGetDataListener onGetDataListener, Activity activity, String accountAccess, String endPoint);
    void getPlatformData(onGetPlatformData onGetPlatformData, Activity activity, String accountAccess, String endPoint);
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String username, String token, CallBacksSubscriptions callBacksSubscriptions, Country country);

    void saveUID (OnSaveUIDListener onSaveUIDListener, Activity activity, String UID, Location location, String operation, String subscriptionId);

    void registerUser(OnGetRegisterFinishedListener onGetRegisterFinishedListener, Activity activity, String registerName, String regsiterLastName, String registerEmail, String registerUserName, String registerPass, String registerPhone, String registerAddress, String registerCity, String registerPostalCode, Country country, String registerBirthday);

    void sendForgotPass(onSendForgotPass onSendForgotPass, Activity activity, String gran_type_forgotpass, String username, String token);

    void sendStadistic(onSendStadisticListener onSendStadisticListener, Activity activity, String dateTime, String purpose, String duration, String utAccount, String utUsername, String ievents);

    /**
     * accesToken and refreshToken are both Strings, and swapping them compiles without error.
     */
    void refreshTokenCall(OnRefreshTokenListener callback, Activity activity, String grantType, String clientId,
                          String password, String accesToken, String refreshToken);

    void setLogout(OnSetLogout callback, Activity activity, String platformID, String accessToken, String deviceID);

    /**
     * This call takes a Context rather than an Activity, and its listener comes last instead of
     * first.
     */
    void searchContent(String searchToken, Context context, String password, String string, OnSearchContent searchContentCallback);
}
