/*
 * Sends the three subscription requests to the backend with Ion and turns each outcome into one
 * call on the caller's callback object. Every method first checks Utils.isNetworkAvailable; with
 * no network it calls the error callback at once, inside the call, and sends nothing. Otherwise it
 * builds the URL from the base URL stored in the shared preferences, sets the token as the
 * Authorization header and registers a response callback. In that callback a null response or any
 * status other than 200 leads to the error callback, and a 200 reply leads to the success
 * callback, with the "results" member parsed by Gson where data is wanted. The class has no
 * fields, so calls do not affect each other.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;
import java.util.List;

public class SubscriptionInteractor implements SubscriptionInteractorInterface {
    @Override
    public void getSubscriptions(Activity activity, SharedPreferences sharedPreferences, String token, String platformName, final CallBacksSubscriptions callBacksSubscriptions, Country country) {
        if (Utils.isNetworkAvailable(activity)) {
            String url = "";
            // A null country gives the plain list endpoint; otherwise the country id is appended
            // as a query parameter, e.g. id 7 gives base URL + API_SUBSCRIPTION + "?country=7".
            if(country != null ){
                url = Utils.getPreferencesString(sharedPreferences, Globals.URL) +
                        Globals.API_SUBSCRIPTION +
                        "?country="+country.getId();
            }else{
                url = Utils.getPreferencesString(sharedPreferences, Globals.URL) +
                        Globals.API_SUBSCRIPTION;
            }
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            // Without a response object there is no status to read, so this case
                            // is treated as a failure.
                            if (result != null) {
                                // Only exactly 200 counts as success; other 2xx codes such as 201
                                // take the error branch.
                                if (result.getHeaders().code() == 200) {
                                    Log.d("SHOP", "MESSAGE->" + result.getHeaders().message());
                                    JsonObject jsonObject = result.getResult();
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic type
                                    // List<Subscription>, which List.class alone would lose, so
                                    // Gson builds Subscription elements.
                                    Type listType = new TypeToken<List<Subscription>>() {
                                    }.getType();
                                    // Gson returns null for a null JsonElement, so a reply without
                                    // a "results" member reaches the success callback as a null
                                    // list.
                                    List<Subscription> subscriptionList = gson.fromJson(jsonObject.get("results"), listType);
                                    callBacksSubscriptions.onSuccessGetSubscriptions(subscriptionList);
                                } else {
                                    // Code and message only go to the log; the callback gets no
                                    // detail about the failure.
                                    Log.d("SHOP", "CODE->" + result.getHeaders().code());
                                    Log.d("SHOP", "MESSAGE->" + result.getHeaders().message());
                                    callBacksSubscriptions.onErrorGetSubscriptions();
                                }
                            } else {
                                callBacksSubscriptions.onErrorGetSubscriptions();
                            }
                        }
                    });

        } else {
            callBacksSubscriptions.onErrorGetSubscriptions();
        }

    }

    @Override
    public void cancelSuscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, Subscription subscription, boolean isOnlyStripe, final CallBacksCancelSubscriptions callBacks) {
        if (Utils.isNetworkAvailable(activity)) {
            // isOnlyStripe chooses the endpoint: true gives API_CANCEL_SUSCRIPTION, false gives
            // API_CANCEL_SUBSCRIPTION_INAPPPURCHASE.
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL) +
                    (isOnlyStripe ? Globals.API_CANCEL_SUSCRIPTION : Globals.API_CANCEL_SUBSCRIPTION_INAPPPURCHASE);
            // The request body is a JSON object with the single property id_subscription holding
            // the subscription's id.
            JsonObject  jsonObject = new JsonObject();
            jsonObject.addProperty("id_subscription",subscription.getId());
            Ion.with(activity)
                    .load(url)
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(jsonObject)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                // The reply body is not read; a 200 status alone means the cancel
                                // succeeded.
                                if (result.getHeaders().code() == 200) {
                                   callBacks.onSuccessCancelSubscriptions();
                                } else {
                                    callBacks.onErrorCancelSubscriptions();
                                }
                            } else {
                                callBacks.onErrorCancelSubscriptions();
                            }
                        }

                    });

        } else {
            callBacks.onErrorCancelSubscriptions();

        }
    }

    @Override
    public void getSubscription(FragmentActivity activity, SharedPreferences sharedPreferences, String token, User user, final CallBacksSubscription callBacks) {
        if (Utils.isNetworkAvailable(activity)) {
            String url = Utils.getPreferencesString(sharedPreferences, Globals.URL);

            // The user id forms the last path segment, e.g. id 5 gives base URL +
            // API_USER_SUBSCRIPTION + "/5".
            Ion.with(activity)
                    .load(url+Globals.API_USER_SUBSCRIPTION+"/"+user.getId())
                    .setHeader("Authorization", token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if (result != null) {
                                if (result.getHeaders().code() == 200) {
                                    Log.d("SHOP", "MESSAGE->" + result.getHeaders().message());
                                    JsonObject jsonObject = result.getResult();
                                    Gson gson = new Gson();
                                    // Here "results" holds one object rather than an array, so the
                                    // type token names Subscription alone.
                                    Type listType = new TypeToken<Subscription>() {
                                    }.getType();
                                    Subscription subscription = gson.fromJson(jsonObject.get("results"), listType);
                                    callBacks.onSuccessGetSubscription(subscription);
                                } else {
                                    Log.d("SHOP", "CODE->" + result.getHeaders().code());
                                    Log.d("SHOP", "MESSAGE->" + result.getHeaders().message());
                                    callBacks.onErrorGetSubscription();
                                }
                            } else {
                                callBacks.onErrorGetSubscription();
                            }
                        }
                    });

        } else {
            callBacks.onErrorGetSubscription();
        }
    }
}
