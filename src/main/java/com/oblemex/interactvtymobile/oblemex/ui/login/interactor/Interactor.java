/*
 * Sends the login screen's backend requests: token login, demo login, token refresh, device and
 * user registration, usage statistics, password reminders, platform and account lookups, logout,
 * content search and subscriptions. Each one runs as an asynchronous Ion request, and the result
 * goes to a listener the caller supplies. Every method first checks Utils.isNetworkAvailable, and
 * when offline it calls the listener's error method without sending anything. Otherwise it joins a
 * base url and a Globals path, adds the access token as the Authorization header where the
 * endpoint needs one, and in the callback mostly turns the HTTP status into exactly one success or
 * error call. The class keeps no state between calls.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.interactor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.ResultVUser;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * Has no fields, so calls made on one instance share nothing. The methods are void, so each
 * outcome reaches its caller only through the listener passed to that call, once the request
 * completes.
 */
public class Interactor implements InteractorInterface {

    /**
     * Sends grant_type, client_id, username and password as form fields to url + Globals.API_TOKEN
     * and expects a LoginResponse. Only a 200 leads to onSuccessLogin. A 401 gives a fixed
     * wrong-password text, and every other outcome gives a fixed generic error text, except
     * offline, which gives R.string.message_connection_error.
     */
    @Override
    public void tryToLogin(final OnGetDateFinishedListener listener, final Activity mContext,
                           String grantType, String clientId, String username, String password, String url) {
        Log.d("TRYTOLOGIN","NAME->"+username);
        Log.d("TRYTOLOGIN","CLIENT_ID->"+ clientId);
        Log.d("TRYTOLOGIN","URL->"+ url + Globals.API_TOKEN);
        if(Utils.isNetworkAvailable(mContext)){
            // Setting body parameters makes Ion send a URL-encoded form POST. The TypeToken lets
            // Gson parse the reply into LoginResponse, and withResponse keeps the HTTP status
            // readable in the callback, which the status checks below need.
            Ion.with(mContext)
                    .load(url + Globals.API_TOKEN)
                    .setBodyParameter("grant_type", grantType)
                    .setBodyParameter("client_id", clientId)
                    .setBodyParameter("username", username)
                    .setBodyParameter("password", password)
                    .as(new TypeToken<LoginResponse>(){})
                    .withResponse()
                    .setCallback(new FutureCallback<Response<LoginResponse>>() {
                        @Override
                        public void onCompleted(Exception e, Response<LoginResponse> loginResponseResponse) {
                            // A null Response means no HTTP answer was received, and e holds the
                            // cause. It gets the same generic text as an unexpected status.
                            if(loginResponseResponse == null){
                                Log.d("LOGIN","ERROR:" + e);
                                listener.onErrorLogin("Error al intentar loguear");
                            }else{
                                // A 401 from the token endpoint is shown to the user as a wrong
                                // password. A 200 passes the parsed LoginResponse on unchanged.
                                // Any other status fails as a request with no answer does.
                                if(loginResponseResponse.getHeaders().code() == 401){
                                    Log.d("LOGIN","ERROR->" + loginResponseResponse.getHeaders().code());
                                    Log.d("LOGIN","ERROR->" + loginResponseResponse.getHeaders().message());
                                    listener.onErrorLogin("Contraseña incorrecta");
                                }else if(loginResponseResponse.getHeaders().code() == 200){
                                    Log.d("LOGIN","Correcto->" + loginResponseResponse.getHeaders().code());
                                    Log.d("LOGIN","RESULT->"+ loginResponseResponse.getResult());
                                    listener.onSuccessLogin(loginResponseResponse.getResult());
                                }else{
                                    listener.onErrorLogin("Error al intentar loguear");
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorLogin(mContext.getResources().getString(R.string.message_connection_error));
        }
    }

    /**
     * Sends the same token request as tryToLogin, but reports through OnLoginDemo. A 401 calls
     * onErrorLoginDemo with the R.string.invalid_pass text. Being offline, getting no response or
     * getting any status other than 200 or 401 calls onErrorLoginDemoConnection with no message,
     * which lets the caller tell a refused account apart from a network fault.
     */
    @Override
    public void tryToLoginDemo(final OnLoginDemo listener, final Activity mContext,
                               String grantType, String clientId, String username, String password, String url) {
        Log.d("TRYTOLOGINDEMO","URL:"+ url + Globals.API_TOKEN);
        Log.d("TRYTOLOGINDEMO","CLIENT_ID_DATA:" + clientId);
        Log.d("TRYTOLOGINDEMO","USERNAME_DATA:" + username);
        if(Utils.isNetworkAvailable(mContext)){
                Ion.with(mContext)
                    .load(url + Globals.API_TOKEN)
                    .setBodyParameter("grant_type", grantType)
                    .setBodyParameter("client_id", clientId)
                    .setBodyParameter("username", username)
                    .setBodyParameter("password", password)
                    .as(new TypeToken<LoginResponse>(){})
                    .withResponse()
                    .setCallback(new FutureCallback<Response<LoginResponse>>() {
                        @Override
                        public void onCompleted(Exception e, Response<LoginResponse> loginResponseResponse) {
                            // A request that fails before any status arrives ends in the same
                            // connection callback as being offline.
                            if(loginResponseResponse == null){
                                Log.d("LOGIN","ERROR:" + e);
                                listener.onErrorLoginDemoConnection();
                            }else{
                                if(loginResponseResponse.getHeaders().code() == 401){
                                    Log.d("LOGIN","ERROR->" + loginResponseResponse.getHeaders().code());
                                    Log.d("LOGIN","ERROR->" + loginResponseResponse.getHeaders().message());
                                    listener.onErrorLoginDemo(mContext.getResources().getString(R.string.invalid_pass));
                                }else if(loginResponseResponse.getHeaders().code() == 200){
                                    Log.d("LOGIN","Correcto->" + loginResponseResponse.getHeaders().code());
                                    listener.onSuccessLoginDemo(loginResponseResponse.getResult());
                                }else{
                                    // Any other status is reported as a connection failure.
                                    listener.onErrorLoginDemoConnection();
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorLoginDemoConnection();
        }
    }

    /**
     * Exchanges a refresh token at the same token endpoint, sending grant_type, client_id,
     * access_token and refresh_token as form fields. A 200 passes the new LoginResponse to
     * onSuccessRefresh. Only a 401 calls onErrorRefresh, so the caller can treat a refused refresh
     * differently from onErrorConnection, which covers being offline, getting no response and any
     * other status.
     */
    @Override
    public void refreshTokenCall(final OnRefreshTokenListener listener, Activity mContext, String grantType, String clientId, String accessToken, String refreshToken, String url){
        Log.d("REFRESH TOKEN","GT->" + grantType);
        Log.d("REFRESH TOKEN","ci->" + clientId);
        Log.d("REFRESH TOKEN","URL->" + url);
        if(Utils.isNetworkAvailable(mContext)){
            Ion.with(mContext)
                    .load(url + Globals.API_TOKEN)
                    .setBodyParameter("grant_type", grantType)
                    .setBodyParameter("client_id", clientId)
                    .setBodyParameter("access_token", accessToken)
                    .setBodyParameter("refresh_token", refreshToken)
                    .as(new TypeToken<LoginResponse>(){})
                    .withResponse()
                    .setCallback(new FutureCallback<Response<LoginResponse>>() {
                        @Override
                        public void onCompleted(Exception e, Response<LoginResponse> refreshResponse) {
                            if(refreshResponse == null){
                                Log.d("LOGIN","ERROR:" + e);
                                listener.onErrorConnection();
                            }else{
                                // Statuses other than 401 and 200 are logged and treated like a
                                // transport failure, not like a refused refresh.
                                if(refreshResponse.getHeaders().code() == 401){
                                    Log.d("REFRESH TOKEN","ERROR->" + refreshResponse.getHeaders().code());
                                    Log.d("REFRESH TOKEN","MESSAGE->" + refreshResponse.getHeaders().message());
                                    listener.onErrorRefresh();
                                }else if(refreshResponse.getHeaders().code() == 200){
                                    Log.d("REFRESH TOKEN","CODE->" + refreshResponse.getHeaders().code());
                                    Log.d("REFRESH TOKEN","MESSAGE->" + refreshResponse.getHeaders().message());
                                    listener.onSuccessRefresh(refreshResponse.getResult());
                                }else{
                                    Log.d("REFRESH TOKEN","CODE->" + refreshResponse.getHeaders().code());
                                    Log.d("REFRESH TOKEN","MESSAGE->" + refreshResponse.getHeaders().message());
                                    listener.onErrorConnection();
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorConnection();
        }
    }

    /**
     * Registers this device with the backend. It posts a JSON body with name, optional
     * coordinates, device_type, id_device and system_version to url + Globals.API_DEVICES, using
     * at as the Authorization header. Every failure path, including being offline, calls
     * onErrorSaveUID, which takes no argument, so the caller cannot tell the causes apart.
     */
    @Override
    public void saveUID(final OnSaveUIDListener listener, Activity mContext, String mUID, Location mLastLocation,
                        String at, String url) {

        String name;
        String platform;
        String idDevice;
        String systemVersion;

        Log.d("SAVEUID","INICIO");
        Log.d("SAVEUID","UID->" + mUID );
        if(Utils.isNetworkAvailable(mContext)){
            JsonObject json = new JsonObject();
            // The device name is built from the model and product, so MODEL "M1" with PRODUCT "p1"
            // gives "M1 (p1)".
            name = Build.MODEL + " (" + Build.PRODUCT + ")";
            idDevice = mUID;
            platform = "AND";
            // Build.VERSION.RELEASE is the user-visible OS version string, such as "13", and it is
            // sent as text.
            systemVersion = Build.VERSION.RELEASE;
            //Añado el nombre a mandar
            json.addProperty("name", name);
            // With no known location, the latitude and longitude keys are left out of the body,
            // not sent as null or zero.
            if(mLastLocation != null) {
                //Añado los datos a mandar
                json.addProperty("latitude", mLastLocation.getLatitude());
                json.addProperty("longitude", mLastLocation.getLongitude());
            }
            //Añado el tipo de dispositivo
            json.addProperty("device_type", platform);
            //Añado el id del movil
            json.addProperty("id_device", idDevice);
            json.addProperty("system_version", systemVersion);
            // setJsonObjectBody makes Ion POST the object as a JSON body, and asJsonObject parses
            // the reply back into a Gson JsonObject.
            Ion.with(mContext)
                    .load(url + Globals.API_DEVICES)
                    .setHeader("Authorization", at)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if (jsonObjectResponse == null) {
                                Log.d("SAVEUID","ERROR:" + e);
                                listener.onErrorSaveUID();
                            } else {
                                    // Only 201 counts as success here. A 200 or any other status
                                    // goes to the final else branch, which logs it and reports an
                                    // error.
                                    if (jsonObjectResponse.getHeaders().code() == 401) {
                                        Log.d("SAVEUID","ERROR:" + jsonObjectResponse.getHeaders().message());
                                        Log.d("SAVEUID","ERROR->"+ jsonObjectResponse.getHeaders().code());
                                        listener.onErrorSaveUID();
                                    } else if (jsonObjectResponse.getHeaders().code() == 201) {
                                        Log.d("SAVEUID","Correcto");
                                        // Expects the 201 body to be a JSON object with an
                                        // id_device string. The id the listener gets is the one
                                        // the server returns, not the mUID argument.
                                        JsonObject correcto = jsonObjectResponse.getResult();
                                        String uid = correcto.get("id_device").getAsString();
                                        listener.onSuccesSaveUID(uid);
                                    }else{
                                        Log.d("SAVEUID","RESPONSE CODE:" + jsonObjectResponse.getHeaders().code());
                                        Log.d("SAVEUID","RESPONSE:" + jsonObjectResponse.getResult());
                                        listener.onErrorSaveUID();
                                    }
                            }
                        }
                    });
        }else{
            listener.onErrorSaveUID();
        }
    }

    /**
     * Creates a user account by posting JSON to url + Globals.API_VUSERS with at as the
     * Authorization header. A 201 calls onSuccess with a fixed confirmation text. Every failure
     * calls onGetregisterError with a message that depends on the status, as traced in the
     * branches below.
     */
    @Override
    public void registerUser(final OnGetRegisterFinishedListener listener, Activity activity, final String username,
                             final String email, final String firstname, final String lastname, final String password,
                             final String age, String at, String deviceUid,
                             final String url, Country country, String gender) {
        Log.d("REGISTERUSER","URL:" + url + Globals.API_VUSERS);
        Log.d("REGISTER","UID->" + deviceUid);
        Log.d("REGISTER","INICIO");
        if(Utils.isNetworkAvailable(activity)){
            JsonObject json = new JsonObject();
            json.addProperty("username", username);
            json.addProperty("email", email);
            json.addProperty("first_name", firstname);
            json.addProperty("last_name", lastname);
            json.addProperty("password", password);

            // Gender and country are optional, and null leaves their keys out. The country is sent
            // only by its id, under the key country2.
            if(gender != null)
                json.addProperty("gender", gender);

            if(country != null)
                json.addProperty("country2", country.getId());

            // age must not be null. An empty string leaves the key out, and otherwise the text is
            // parsed so that "30" is sent as the JSON number 30. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException before any request is made.
            if(!age.isEmpty())
                json.addProperty("age", Integer.parseInt(age));

            // The new account is linked to a device only through the deviceUid string passed in.
            json.addProperty("device", deviceUid);


            Ion.with(activity)
                    .load(url + Globals.API_VUSERS)
                    .setHeader("Authorization", at)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if (jsonObjectResponse == null) {
                                Log.d("REGISTER","RESULT NULL");
                                Log.d("REGISTER","e->" + e);
                                listener.onGetregisterError(activity.getResources().getString(R.string.message_connection_error));
                            } else {
                                    // A 401 gives the fixed text "Error", not a message from the
                                    // server.
                                    if (jsonObjectResponse.getHeaders().code() == 401) {
                                        Log.d("REGISTER","ERROR->"+ jsonObjectResponse.getHeaders().code());
                                        Log.d("REGISTER", "RESPONSE:" + jsonObjectResponse.getHeaders().message());
                                        listener.onGetregisterError("Error");
                                    } else if (jsonObjectResponse.getHeaders().code() == 201) {
                                        Log.d("REGISTER", "RESPONSE CODE->" + jsonObjectResponse.getHeaders().code());
                                        Log.d("REGISTER", "RESPONSE:" + jsonObjectResponse.getResult());
                                        listener.onSuccess("Usuario registrado correctamente");
                                    } else if (jsonObjectResponse.getHeaders().code() == 400 && jsonObjectResponse.getResult() != null){
                                        // getAsJsonArray returns null when the body has no
                                        // username key, and control then moves to the else branch.
                                        JsonArray usernameJsonArray = jsonObjectResponse.getResult().getAsJsonArray("username");
                                        if (usernameJsonArray != null){
                                            Log.d("REGISTER","username != null");
                                            // Gson's toString() on a string element keeps the JSON
                                            // quotes, so a server value ya existe arrives as "ya
                                            // existe" with the quotes included.
                                            String message = usernameJsonArray.get(0).toString();
                                            // Only the first entry of the username array reaches
                                            // the listener. Any further messages for that field
                                            // are dropped.
                                            listener.onGetregisterError(message);
                                        }else{
                                            // Another refused field, such as a duplicated email:
                                            // the server's answer is shown as it came.
                                            listener.onGetregisterError(jsonObjectResponse.getResult().toString());
                                        }
                                    }else{
                                        // For other statuses, the error text is the detail field
                                        // of the JSON body, or "code-message" when there is none.
                                        JsonObject result = jsonObjectResponse.getResult();
                                        // For example, a 500 with body {"detail":"x"} gives "x",
                                        // and a 403 with no body gives "403-Forbidden", built from
                                        // the status code and reason phrase.
                                        listener.onGetregisterError(result != null && result.has("detail") ? result.get("detail").getAsString()
                                                : jsonObjectResponse.getHeaders().code() + "-" + jsonObjectResponse.getHeaders().message());
                                        Log.d("REGISTER","RESPONSE->"+ jsonObjectResponse.getHeaders().code());
                                        Log.d("REGISTER","RESPONSE:"+jsonObjectResponse.getHeaders().message());
                                        Log.d("REGISTER","e->"+ e);
                                    }
                            }
                        }
                    });
        }else{
            listener.onGetregisterError(activity.getResources().getString(R.string.message_connection_error));
        }
    }

    /**
     * Posts a usage record (device, type, use, interactivity_id) to url +
     * Globals.API_INTERACTIVITY_STATISTIC with the token. Being offline, getting no response or
     * getting a 401 calls onErrorSendStadistic, and a 200 calls onSuccessSendStadistic.
     */
    @Override
    public void sendStadistic(final onSendStadisticListener listener, Activity activity, String device, String type,
                                 String use, String idInteractivity, String at, String url) {

        if (Utils.isNetworkAvailable(activity)) {
            JsonObject json = new JsonObject();
            json.addProperty("device", device);
            json.addProperty("type", type);
            json.addProperty("use", use);
            json.addProperty("interactivity_id", idInteractivity);
            Ion.with(activity)
                    .load(url + Globals.API_INTERACTIVITY_STATISTIC)
                    .setHeader("Authorization", at)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if(jsonObjectResponse == null){
                                Log.d("INTERACTIVITY", "ERROR:" + e);
                                listener.onErrorSendStadistic();
                            }else{
                                Log.d("INTERACTIVITY", "CODE->" + jsonObjectResponse.getHeaders().code());
                                // Only 401 and 200 lead to a listener call. For any other status
                                // the callback returns without notifying the listener.
                                if(jsonObjectResponse.getHeaders().code() == 401){
                                    Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                    listener.onErrorSendStadistic();
                                }else if(jsonObjectResponse.getHeaders().code() == 200){
                                    Log.d("INTERACTIVITY", "CORRECTO");
                                    listener.onSuccessSendStadistic();
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorSendStadistic();
        }
    }

    /**
     * Asks the backend for a password reminder for one account. A 200 calls onSuccessForgotPass
     * with the HTTP reason phrase, such as "OK". A 401 passes only the reason phrase to
     * onErrorForgotPass, and another status passes "code-message", such as "404-Not Found". No
     * response passes "ERROR", and being offline passes the connection-error text.
     */
    @Override
    public void sendForgotPass(final onSendForgotPass listener, Activity activity, String mail, String at, String url) {
        Log.d("FORGOT","URL:" + url);
        Log.d("FORGOT","URL:" + mail);
        if (Utils.isNetworkAvailable(activity)) {
            JsonObject json = new JsonObject();
            // The username combines the platform name read from PreferencesManager under
            // Globals.PLATFNAME with the mail address. So platform "p" and mail "m" give "p_m".
            // The prefix comes from preferences, not from an argument.
            String fullUsername = PreferencesManager.Companion.getString(Globals.PLATFNAME) + "_" + mail;
            json.addProperty("username", fullUsername);
            Log.d("FORGOT","JSON:" + json);
            Ion.with(activity)
                    .load(url + Globals.API_REMEMBER)
                    .setHeader("Authorization", at)
                    .setJsonObjectBody(json)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if(jsonObjectResponse == null){
                                Log.d("FORGOT", "ERROR:" + e);
                                listener.onErrorForgotPass("ERROR");
                            }else{
                                Log.d("FORGOT", "CODE->" + jsonObjectResponse.getHeaders().code());
                                if(jsonObjectResponse.getHeaders().code() == 401){
                                    Log.d("FORGOT", "TOKEN CADUCADO");
                                    listener.onErrorForgotPass(jsonObjectResponse.getHeaders().message());
                                }else if(jsonObjectResponse.getHeaders().code() == 200){
                                    Log.d("FORGOT", "CORRECTO");
                                    listener.onSuccessForgotPass(jsonObjectResponse.getHeaders().message());
                                }else{
                                    listener.onErrorForgotPass(jsonObjectResponse.getHeaders().code() + "-" + jsonObjectResponse.getHeaders().message());
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorForgotPass(activity.getResources().getString(R.string.message_connection_error));
        }
    }

    /**
     * Reads url + Globals.API_CLIENTS with the token and gives onSuccessGetPlatformData the first
     * entry of the results array, converted to Platform. An empty array, a 401, any other non-200
     * status, no response and being offline all call onErrorGetPlatformData.
     */
    @Override
    public void getPlatformData(final onGetPlatformData listener, Activity mContext, String at, String url) {
        if (Utils.isNetworkAvailable(mContext)) {
            Ion.with(mContext)
                    .load(url + Globals.API_CLIENTS)
                    .setHeader("Authorization", at)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if(jsonObjectResponse == null){
                                Log.d("GET PLATFORM", "ERROR:" + e);
                                listener.onErrorGetPlatformData();
                            }else{
                                Log.d("GET PLATFORM", "CODE->" + jsonObjectResponse.getHeaders().code());
                                Log.d("GET PLATFORM", "MESSAGE->" + jsonObjectResponse.getHeaders().message());
                                if(jsonObjectResponse.getHeaders().code() == 401){
                                    Log.d("GET PLATFORM", "TOKEN CADUCADO");
                                    listener.onErrorGetPlatformData();
                                }else if(jsonObjectResponse.getHeaders().code() == 200){
                                    Log.d("GET PLATFORM", "CORRECTO");
                                    Log.d("GET PLATFORM", "RESULT:" + jsonObjectResponse.getResult().toString());
                                    Gson gson = new Gson();
                                    Type platformType = new TypeToken<Platform>() {}.getType();
                                    Platform platform;
                                    JsonObject jsonObject = jsonObjectResponse.getResult();
                                    // A 200 body is expected to be an object holding a results
                                    // array. Only its first entry is used, and any others are
                                    // ignored.
                                    JsonArray results = jsonObject.getAsJsonArray("results");
                                    if (results.size() != 0){
                                        JsonElement platformJsonElement = jsonObject.getAsJsonArray("results").get(0);
                                        Log.d("GET PLATFORM", "RESULT:" + platformJsonElement.toString());
                                        // The entry is turned back into a JSON string, and Gson
                                        // then parses it into a Platform using the type token
                                        // built above.
                                        platform = gson.fromJson(platformJsonElement.getAsJsonObject().toString(), platformType);
                                        listener.onSuccessGetPlatformData(platform);
                                    }else{
                                        listener.onErrorGetPlatformData();
                                    }
                                }else{
                                    listener.onErrorGetPlatformData();
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorGetPlatformData();
        }
    }

    /**
     * Reads url + Globals.API_VUSERS with a GET, since no body is set. This is the same path
     * registerUser posts to. Ion parses the reply straight into ResultVUser, and the first User in
     * its results list is treated as the account.
     */
    @Override
    public void getAccountData(final onGetDataListener listener, Activity mContext, final String at, String url) {
        if (Utils.isNetworkAvailable(mContext)) {
            Ion.with(mContext)
                    .load(url + Globals.API_VUSERS)
                    .setHeader("Authorization", at)
            .as(new TypeToken<ResultVUser>(){})
                    .withResponse()
                    .setCallback(new FutureCallback<Response<ResultVUser>>() {
                        @Override
                        public void onCompleted(Exception e, Response<ResultVUser> resultVUserResponse) {
                            if(resultVUserResponse == null){
                                Log.d("GET USER", "ERROR:" + e);
                                listener.onErrorGetUser();
                            }else{
                                Log.d("GET USER", "CODE->" + resultVUserResponse.getHeaders().code());
                                if(resultVUserResponse.getHeaders().code() == 401){
                                    Log.d("GET USER", "TOKEN CADUCADO");
                                    listener.onErrorGetUser();
                                }else if(resultVUserResponse.getHeaders().code() == 200){
                                    // Ion gives a null result when the 200 body cannot be read as
                                    // a ResultVUser. That case, an empty user list, a 401 and
                                    // every other status all end in onErrorGetUser.
                                    if (resultVUserResponse.getResult() != null) {
                                        Log.d("GET USER", "USERNAME:" + resultVUserResponse.getResult());
                                        List<User> user = resultVUserResponse.getResult().getResults();
                                        if (user.size() != 0){
                                            listener.onSuccessGetUser(user.get(0));
                                        }else{
                                            listener.onErrorGetUser();
                                        }
                                    }else{
                                        listener.onErrorGetUser();
                                    }
                                }else{
                                    listener.onErrorGetUser();
                                }
                            }
                        }
                    });
        }else{
            listener.onErrorGetUser();
        }
    }

    /**
     * Revokes a token by posting client_id and token as form fields to url + Globals.API_LOGOUT.
     * The token travels in the body, not in an Authorization header. Only a 200 calls
     * onSuccessLogout, and every other outcome, including being offline, calls onErrorLogout.
     */
    @Override
    public void setLogout(final OnSetLogout listener, Activity mContext, String clientId, String token, String url) {
        Log.d("SET LOGOUT","LOGOUT");
        if (Utils.isNetworkAvailable(mContext)) {
            Ion.with(mContext)
                    .load(url + Globals.API_LOGOUT)
                    .setBodyParameter("client_id", clientId)
                    .setBodyParameter("token", token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                            if (jsonObjectResponse == null) {
                                Log.d("setLogout","ERROR:" + e);
                                listener.onErrorLogout();
                            } else {
                                Log.d("setLogout","ERROR:" + jsonObjectResponse.getHeaders().code());
                                Log.d("setLogout","MESSAGE:" + jsonObjectResponse.getHeaders().message());
                                // The 400 branch differs from the final else only in where it
                                // logs. Both end in onErrorLogout.
                                if (jsonObjectResponse.getHeaders().code() == 400) {
                                    Log.d("setLogout","ERROR:" + jsonObjectResponse.getHeaders().code());
                                    Log.d("setLogout","MESSAGE:" + jsonObjectResponse.getHeaders().message());
                                    listener.onErrorLogout();
                                } else if (jsonObjectResponse.getHeaders().code() == 200) {
                                    Log.d("setLogout","SUCCESS LOGOUT");
                                    listener.onSuccessLogout();
                                }else{
                                    Log.d("setLogout","ERROR:" + jsonObjectResponse.getHeaders().code());
                                    Log.d("setLogout","MESSAGE:" + jsonObjectResponse.getHeaders().message());
                                    listener.onErrorLogout();
                                }
                            }
                        }
                    });
        }else{
            Log.d("setLogout","ERROR NETWORK");
            listener.onErrorLogout();
        }
    }

    /**
     * Searches content and reports to callback, not to a leading listener argument. The encoded
     * term is appended directly to url + Globals.API_SEARCH_CONTENT, so that path has to end where
     * the search value belongs.
     */
    @Override
    public void searchContent(String value, Context context, String at,String url, final OnSearchContent callback){
        if (Utils.isNetworkAvailable(context)){
            // UTF-8 must be supported on every Java platform, so the catch below is not expected
            // to run. If it did, neither callback method would be called.
            try {
                // URLEncoder turns "tv show" into "tv+show" and "ñ" into "%C3%B1", so spaces and
                // non-ASCII letters cannot break the query string.
                String searchValue = URLEncoder.encode(value, "UTF-8");
                Log.d("URL", searchValue);
                Ion.with(context)
                        .load(url + Globals.API_SEARCH_CONTENT + searchValue)
                        .setHeader("Authorization", at)
                        .asJsonObject()
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            @Override
                            public void onCompleted(Exception e, Response<JsonObject> jsonObjectResponse) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<ContentCategory>>() {}.getType();
                                List<ContentCategory> contentCategories;
                                // Unlike the other methods, one check covers a missing response, a
                                // missing body and any non-200 status, and each of these ends in
                                // onErrorGetContent.
                                if (jsonObjectResponse != null && jsonObjectResponse.getResult() != null && jsonObjectResponse.getHeaders().code() == 200) {
                                    JsonObject jsonObject = jsonObjectResponse.getResult();
                                    JsonArray results = jsonObject.getAsJsonArray("results");
                                    // An empty results array counts as an error, not as an empty
                                    // success, so onSuccessGetContent always receives at least one
                                    // category.
                                    if (results.size() != 0){
                                        JsonArray contentJsonArray = jsonObject.getAsJsonArray("results");
                                        Log.d("GET PLATFORM", "RESULT:" + contentJsonArray.toString());
                                        contentCategories = gson.fromJson(contentJsonArray, listType);
                                        callback.onSuccessGetContent(contentCategories);
                                    }else{
                                        callback.onErrorGetContent();
                                    }
                                }else{
                                    callback.onErrorGetContent();
                                }
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            callback.onErrorGetContent();
        }
    }

    /**
     * Lists subscription offers, optionally filtered by country. The request base comes from the
     * Globals.URL entry of prefs, read through Utils.getPreferencesString, and the path
     * Globals.API_SUBSCRIPTION is added to it.
     */
    @Override
    public void getSubscriptions(Activity mContext, SharedPreferences prefs,
                                 String at, String url, final CallBacksSubscriptions listener,
                                 Country country) {
        if (Utils.isNetworkAvailable(mContext)) {
            String urlFinal;
            // A country with id 5 gives base + API_SUBSCRIPTION + "?country=5". With no country,
            // the same path is requested without a query.
            if (country != null) {
                urlFinal = Utils.getPreferencesString(prefs,Globals.URL) + Globals.API_SUBSCRIPTION + "?country="
                        + country.getId();
            } else {
                urlFinal = Utils.getPreferencesString(prefs,Globals.URL) + Globals.API_SUBSCRIPTION;
            }
            Ion.with(mContext)
                    .load(urlFinal)
                    .setHeader("Authorization", at)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> subscriptionsResponse) {
                            if (subscriptionsResponse != null) {
                                // Every 200 is parsed. There is no emptiness check, so an empty
                                // results array reaches onSuccessGetSubscriptions as an empty
                                // list, while a body without a results key makes Gson return null.
                                if (subscriptionsResponse.getHeaders().code() == 200) {
                                    Log.d("SHOP", "MESSAGE->" + subscriptionsResponse.getHeaders().message());
                                    JsonObject jsonResponse = subscriptionsResponse.getResult();
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<Subscription>>() {
                                    }.getType();
                                    List<Subscription> subscriptions = gson.fromJson(jsonResponse.get("results"), listType);
                                    listener.onSuccessGetSubscriptions(subscriptions);
                                } else {
                                    // A 401 is treated like any other non-200 status, so the
                                    // caller cannot tell an expired token from another server
                                    // error.
                                    Log.d("SHOP", "CODE->" + subscriptionsResponse.getHeaders().code());
                                    Log.d("SHOP", "MESSAGE->" + subscriptionsResponse.getHeaders().message());
                                    listener.onErrorGetSubscriptions();
                                }
                            } else {
                                listener.onErrorGetSubscriptions();
                            }
                        }
                    });
        }else{
            listener.onErrorGetSubscriptions();
        }
    }
}
