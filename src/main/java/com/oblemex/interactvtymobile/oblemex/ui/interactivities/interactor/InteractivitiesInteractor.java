/*
 * Fetches interactivities from the server with Ion and reports the outcome to a listener callback.
 * Both methods first check for a network; without one they call the error callback at once, before
 * returning. Otherwise they send a GET with accessToken as the Authorization header and handle the
 * reply in Ion's callback. No response, a 401, or any status other than 200 ends in the error
 * callback. On 200 they read the "results" array of the JSON body; getInteractivities turns each
 * entry's nested "interactivity_id" object into an InteractivityComplete and passes the list to
 * the success callback.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InteractivitiesInteractor implements InteractivitiesInteractorInteface {

    /**
     * Filled by InteractivitiesInteractor_MembersInjector; an instance built with new has it null
     * until members are injected.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @Override
    public void getInteractivities(final onGetInteractivities listener, Activity activity, String accessToken, String server) {
        // Built per call and filled inside the callback, so the listener receives it only after
        // the request finishes, and separate calls never share a list.
        final List<InteractivityComplete> interactivities = new ArrayList<>();

        if (Utils.isNetworkAvailable(activity)) {
            Ion.with(activity)
                    .load(server + Globals.API_PUSH_ACR)
                    .setHeader("Authorization", accessToken)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            // Ion passes a null result when the request itself fails, with e
                            // describing why. The error callback does not carry e, so it is only
                            // logged.
                            if (result == null) {
                                Log.d("INTERACTIVITY", "ERROR:" + e);
                                listener.onErrorGetInteractivities();
                            } else {
                                Log.d("INTERACTIVITY", "CODE->" + result.getHeaders().code());
                                // An expired token (401) ends in the same error callback as any
                                // other failure, so the listener cannot tell them apart from this
                                // call.
                                if (result.getHeaders().code() == 401) {
                                    Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                    listener.onErrorGetInteractivities();

                                } else if (result.getHeaders().code() == 200) {
                                    Log.d("INTERACTIVITY", "CORRECTO");
                                    Gson gson = new Gson();
                                    Type interactivityType = new TypeToken<InteractivityComplete>(){}.getType();

                                    // Expects a 200 body that is an object with a "results" array.
                                    // If the key is missing, getAsJsonArray returns null and the
                                    // loop below throws a NullPointerException.
                                    JsonArray jsonArray = result.getResult().getAsJsonArray("results");

                                    // Order is kept: a "results" array of three entries yields a
                                    // three-item list in the same order, and an empty array still
                                    // reaches the success callback with an empty list.
                                    for(int i = 0; i<jsonArray.size(); i++){

                                        // Parsing throws if an entry or its "interactivity_id" is
                                        // not an object.
                                        InteractivityComplete interactivity = gson.fromJson(jsonArray.get(i).getAsJsonObject().getAsJsonObject("interactivity_id").toString(), interactivityType);
                                        interactivities.add(interactivity);
                                    }
                                    listener.onSuccessGetInteractivities(interactivities);

                                } else {
                                    listener.onErrorGetInteractivities();
                                }
                            }
                        }
                    });
        } else {
            listener.onErrorGetInteractivities();
        }

    }

    @Override
    public void getInteractivity(final onGetInteractivity listener, Activity activity, final int id,String accessToken, String server) {
        // The URL ends in the id plus a slash; for example, id 7 gives server +
        // API_INTERACTIVITIES + "7/".
        Log.d("INTERACTIVITY", "URL:" + server + Globals.API_INTERACTIVITIES + id + "/");

        if (Utils.isNetworkAvailable(activity)) {
            Ion.with(activity)
                    .load(server + Globals.API_INTERACTIVITIES + id + "/")
                    .setHeader("Authorization", accessToken)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            // Same handling as getInteractivities: a failed request, a 401 and any
                            // other non-200 status each reach onErrorGetInteractivity.
                            if (result == null) {
                                Log.d("INTERACTIVITY", "ERROR:" + e);
                                listener.onErrorGetInteractivity();
                            } else {
                                Log.d("INTERACTIVITY", "CODE->" + result.getHeaders().code());
                                if (result.getHeaders().code() == 401) {
                                    Log.d("INTERACTIVITY", "TOKEN CADUCADO");
                                    listener.onErrorGetInteractivity();

                                } else if (result.getHeaders().code() == 200) {
                                    Log.d("INTERACTIVITY", "CORRECTO");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<List<InteractivityComplete>>() {
                                    }.getType();
                                    // Here the whole "results" array is parsed in one call with a
                                    // list TypeToken, rather than entry by entry through
                                    // "interactivity_id".
                                    JsonArray jsonArray = result.getResult().getAsJsonArray("results");

                                    List<InteractivityComplete> interactivities = gson.fromJson(jsonArray.toString(), listType);

                                } else {
                                    listener.onErrorGetInteractivity();
                                }
                            }
                        }
                    });
        } else {
            listener.onErrorGetInteractivity();
        }
    }

}
