/*
 * Wraps the account REST calls (fetch the user, change the password, save the profile, log the
 * device out, list delivery zones) as asynchronous Ion requests that report back through the
 * listener interfaces of AccountInteractorInterface. Each method reads the base URL from the
 * SharedPreferences it is given, checks connectivity, and then sends one request carrying the
 * caller's token as the Authorization header. The request's callback looks at the HTTP status code
 * and calls exactly one success or error method on the listener. Being offline, getting no
 * response, or getting an unexpected status all end in the error method, so callers only need to
 * handle those two outcomes.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.ResultVUser;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import javax.inject.Inject;

public class AccountInteractor implements AccountInteractorInterface {


    /**
     * Filled in by AccountInteractor_MembersInjector. Each method below takes its own
     * SharedPreferences argument with the same name, which shadows this field inside that method.
     */
    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Method for getting the user data from the Api.
     *
     * @param listener
     * @param activity
     * @param token
     */
    @Override
    public void getAccountData(final onGetDataListener listener, final Activity activity, String token, SharedPreferences sharedPreferences) {

        // The endpoint constants are appended directly to this string, so the stored URL must
        // already end in whatever separator those constants expect.
        String baseURL = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        // When there is no connection, no request is built and the error callback runs
        // synchronously, before this method returns.
        if (Utils.isNetworkAvailable(activity)) {

            // This is a GET with no body. The token is sent exactly as given, so any scheme prefix
            // must already be part of it. withResponse() exposes the headers so the status code
            // can be checked, not just the decoded ResultVUser.
            Ion.with(activity)
                    .load(baseURL + Globals.API_VUSERS)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<ResultVUser>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<ResultVUser>>() {
                        @Override
                        public void onCompleted(Exception e, Response<ResultVUser> result) {
                            // Ion passes a null result when the request itself fails, for example
                            // on a connection or parsing error. The cause is then only in e, which
                            // is logged here.
                            if (result != null) {
                                Log.d("GET USER", "CODE->" + result.getHeaders().code());

                                // A 401 (expired token) or any status other than 200 reaches the
                                // error callback.
                                if (result.getHeaders().code() == 401) {
                                    Log.d("GET USER", "TOKEN CADUCADO");
                                    listener.onErrorGetUser();

                                } else if (result.getHeaders().code() == 200) {

                                    // This log line dereferences getResult(), so a 200 response
                                    // whose body failed to decode as ResultVUser throws here
                                    // instead of reaching either callback.
                                    Log.d("GET USER", "USERNAME:" + result.getResult().getResults().toString());

                                    // Only the first element of the results is handed on, so a 200
                                    // response is expected to contain at least one user.
                                    List<User> user = result.getResult().getResults();
                                    listener.onSuccessGetUser(user.get(0));
                                } else {
                                    listener.onErrorGetUser();
                                }
                            } else {
                                Log.d("GET USER", "ERROR:" + e);
                                listener.onErrorGetUser();

                            }

                        }


                    });
        } else {
            listener.onErrorGetUser();

        }


    }

    /**
     * Method for changing the user password.
     *
     * @param listener
     * @param activity
     * @param pass
     * @param id
     * @param token
     */
    @Override
    public void changePass(final onChangePasswordListener listener, final Activity activity, String pass,
                           int id, String token, SharedPreferences sharedPreferences) {

        // The password travels in a JSON body of the form {"password": pass} rather than in the
        // URL.
        String baseURL = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        JsonObject body = new JsonObject();
        body.addProperty("password", pass);
        if (Utils.isNetworkAvailable(activity)) {
            // PUT to the user's change_password action. For id 7, the path after the users
            // endpoint becomes "7/change_password/".
            Ion.with(activity)
                    .load("PUT", baseURL + Globals.API_VUSERS + id + "/change_password/")
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(body)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                Log.d("CHANGE PASS", "CODE->" + result.getHeaders().code());
                                // Success is strictly status 200. Any other status, including
                                // other 2xx codes, goes to the error callback.
                                if (result.getHeaders().code() == 200) {
                                    listener.onSuccessChangePass();
                                } else {
                                    listener.onErrorChangePass();
                                }
                            } else {
                                Log.d("CHANGE PASS", "ERROR:" + e);
                                listener.onErrorChangePass();
                            }
                        }
                    });
        } else {
            listener.onErrorChangePass();
        }

    }

    /**
     * Method for saving/modifying the user data.
     *
     * @param listener
     * @param activity
     * @param user
     * @param token
     */
    @Override
    public void saveAccountData(final onSaveAccountData listener, final Activity activity, User user, String token, SharedPreferences sharedPreferences) {

        // The body copies the User fields into the JSON keys the API expects. Note that the
        // country getter is sent under the key "country2".
        Log.d("USER", "GENDER:" + user.getGender());
        String baseURL = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        JsonObject body = new JsonObject();
        body.addProperty("first_name", user.getFirst_name());
        body.addProperty("last_name", user.getLast_name());
        body.addProperty("email", user.getEmail());
        body.addProperty("gender", user.getGender());
        body.addProperty("age", user.getAge());
        body.addProperty("phone", user.getPhone());
        body.addProperty("address", user.getAddress());
        body.addProperty("city", user.getCity());
        body.addProperty("province", user.getProvince());
        body.addProperty("postal_code", user.getPostal_code());
        body.addProperty("country2", user.getCountry());

        //Delivery zone and NIF are allowed to be null
        if (user.getDelivery_zone() != null) {
            // If one of these is null, its key is left out of the body completely instead of being
            // sent as a JSON null.
            body.addProperty("delivery_zone", user.getDelivery_zone());
        }
        if (user.getNif() != null) {
            body.addProperty("nif", user.getNif());
        }
        if (Utils.isNetworkAvailable(activity)) {

            // The user id is taken from the User object and followed by a slash. For id 12, the
            // path after the users endpoint ends in "12/".
            Ion.with(activity)
                    .load("PUT", baseURL + Globals.API_VUSERS + user.getId() + "/")
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(body)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            if (result != null) {

                                // Only status 200 counts as saved. The code and message are logged
                                // on both branches to help diagnose rejected edits.
                                if (result.getHeaders().code() == 200) {
                                    Log.d("SAVE ACCOUNT", "CODE->" + result.getHeaders().code());
                                    Log.d("SAVE ACCOUNT", "MESSAGGE->" + result.getHeaders().message());
                                    listener.onSuccessModify();
                                } else {
                                    Log.d("SAVE ACCOUNT", "CODE->" + result.getHeaders().code());
                                    Log.d("SAVE ACCOUNT", "MESSAGGE->" + result.getHeaders().message());
                                    listener.onErrorModify();
                                }
                            } else {
                                Log.d("SAVE ACCOUNT", "ERROR:" + e);
                                listener.onErrorModify();
                            }
                        }
                    });

        } else {
            listener.onErrorModify();
        }
    }

    /**
     * Method for logging out the user device from the API.
     *
     * @param listener
     * @param activity
     * @param id
     * @param token
     */
    @Override
    public void setDisassociateDevice(final onSetDissasociateListener listener, final Activity activity, int id, String
            token, SharedPreferences sharedPreferences) {

        // The request path is keyed by this device identifier, read from the system settings. The
        // id argument does not appear in the URL.
        String device_id = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String baseURL = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        if (Utils.isNetworkAvailable(activity)) {
            // No method is given, so this is a plain GET to the logout_devices action for this
            // device. The response body is not read, only its status code.
            Ion.with(activity)
                    .load(baseURL + Globals.API_DEVICES + device_id + "/logout_devices/")
                    .setHeader("Authorization", token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            if (result != null) {
                                Log.d("DISSASOCIATE", "CODE->" + result.getHeaders().code());

                                // A 200 reaches the success callback; a 401, any other status and a
                                // missing response reach the error callback.
                                if (result.getHeaders().code() == 401) {
                                    Log.d("DISSASOCIATE", "TOKEN CADUCADO");
                                    listener.onErrorDissasociate();

                                } else if (result.getHeaders().code() == 200) {

                                    Log.d("DISSASOCIATE", "CORRECTO");
                                    listener.onSuccessDissasociate();


                                } else {
                                    listener.onErrorDissasociate();
                                }
                            } else {
                                Log.d("DISSASOCIATE", "ERROR:" + e);
                                listener.onErrorDissasociate();

                            }

                        }


                    });
        } else {
            listener.onErrorDissasociate();

        }
    }

    /**
     * Method for getting all the available delivery zones.
     *
     * @param listener
     * @param activity
     * @param token
     */

    @Override
    public void getDeliveryZones(final onGetDeliveryZonesListener listener, final Activity activity, String token, SharedPreferences sharedPreferences) {

        String baseURL = Utils.getPreferencesString(sharedPreferences, Globals.URL);

        if (Utils.isNetworkAvailable(activity)) {
            // The anonymous TypeToken subclass keeps the generic List<Zone> type at runtime, which
            // lets the JSON array decode into Zone objects.
            Ion.with(activity)
                    .load(baseURL + Globals.API_ZONES)
                    .setHeader("Authorization", token)
                    .as(new TypeToken<List<Zone>>() {
                    })
                    .withResponse()
                    .setCallback(new FutureCallback<Response<List<Zone>>>() {
                        @Override
                        public void onCompleted(Exception e, Response<List<Zone>> result) {
                            if (result != null) {
                                // A 200 delivers the decoded list; a 400 or any other status goes
                                // to the error callback.
                                if (result.getHeaders().code() == 400) {
                                    listener.onErrorGetDeliveryZones();
                                } else if (result.getHeaders().code() == 200) {
                                    // The decoded list goes to the listener as is. If the body
                                    // could not be decoded this may be null, and an empty array
                                    // gives an empty list.
                                    List<Zone> zone = result.getResult();
                                    listener.onSuccessGetDeliveryZones(zone);
                                } else {
                                    listener.onErrorGetDeliveryZones();
                                }
                            } else {
                                listener.onErrorGetDeliveryZones();
                            }
                        }

                    });
        } else {
            listener.onErrorGetDeliveryZones();
        }

    }

}
