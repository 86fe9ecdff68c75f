/*
 * Declares the asynchronous contract between the login presenter and the code that performs the
 * network requests. Each request method returns void and takes one listener from the nested
 * callback interfaces, together with the endpoint URL and, for authenticated calls, a token
 * string. Outcomes reach the caller only through that listener's success or error method.
 */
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

public interface InteractorInterface {

    /*ListenerinLogin*/

    interface OnGetDateFinishedListener{
        /**
         * Delivers tryToLogin results. Normal and demo sign-ins have separate success methods,
         * both carrying a LoginResponse, while errors arrive as a message string.
         */
        void onSuccessLogin(LoginResponse loginResponse);
        void onErrorLogin(String errorString);
        void onSuccessDemo(LoginResponse loginResponse);
    }

    interface OnGetRegisterFinishedListener{
        void onSuccess(String accessToken);
        void onGetregisterError(String messageError);
        /**
         * Hands back the Activity, username and password, which gives the listener what it needs
         * to start a login with the same credentials instead of treating the outcome as a plain
         * error.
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
         * Connection failures have their own method with no message, so a listener can handle them
         * apart from errors that come with text.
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
         * Connection failures are reported apart from other refresh errors, so a listener can tell
         * a network problem from a rejected refresh.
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
     * grantType and clientId are sent to the given url along with the credentials; nothing is
     * returned, so the caller must wait for the listener.
     */
    void tryToLogin(OnGetDateFinishedListener onGetDateFinishedListener, Activity activity, String grantType, String clientId, String username, String password, String url);
    void tryToLoginDemo(OnLoginDemo onLoginDemo, Activity activity, String grantType, String clientId, String username, String password, String url);
    void getAccountData(onGetDataListener onGetDataListener, Activity activity, String accountAccess, String endPoint);
    void getPlatformData(onGetPlatformData onGetPlatformData, Activity activity, String accountAccess, String endPoint);
    /**
     * Unlike its neighbours, this method takes the listener after the url, and the caller supplies
     * a SharedPreferences and a Country.
     */
    void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String at, String url, CallBacksSubscriptions callBacksSubscriptions, Country country);

    void saveUID (OnSaveUIDListener onSaveUIDListener, Activity activity, String UID, Location location, String at, String url);

    /**
     * All thirteen parameters are positional and most are Strings, so passing two String arguments
     * in the wrong order still compiles.
     */
    void registerUser(OnGetRegisterFinishedListener onGetRegisterFinishedListener, Activity activity, String username, String email, String firstname, String lastname, String password, String age, String at, String deviceUid, String url, Country country, String gender);

    void sendForgotPass(onSendForgotPass onSendForgotPass, Activity activity, String mail, String at, String url);

    void sendStadistic(onSendStadisticListener onSendStadisticListener, Activity activity, String device, String type, String use, String idInteractivity, String at, String url);

    /**
     * accessToken and refreshToken are both Strings, and swapping them compiles without error.
     */
    void refreshTokenCall(OnRefreshTokenListener callback, Activity activity, String grantType, String clientId,
                          String accessToken, String refreshToken, String url);

    void setLogout(OnSetLogout callback, Activity activity, String clientId, String token, String url);

    /**
     * Takes a Context rather than an Activity and puts the listener last, so it can be called from
     * code that has no Activity at hand.
     */
    void searchContent(String value, Context context, String at, String url, OnSearchContent searchContentCallback);
}
