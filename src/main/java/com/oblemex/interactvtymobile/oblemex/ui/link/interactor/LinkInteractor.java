/*
 * Sends a link code to the server and reports the outcome through the onTryToLink callback.
 * tryToLink builds a JSON body with is_link set to true and sends an authorized PUT with Ion to
 * the base URL joined with Globals.API_LINKS, the code and a trailing slash. The listener hears
 * onLinkSuccess only on HTTP status 200. Any other status, a missing response, or no network at
 * all leads to onLinkError.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.interactor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import javax.inject.Inject;

public class LinkInteractor implements LinkInteractorInterface{

    @Inject
    SharedPreferences sharedPreferences;

    @Override
    public void tryToLink(final onTryToLink listener, Activity activity, String linkCode, String token, String baseUrl) {
        Log.d("CODE","ID:"+linkCode);
        JsonObject postData = new JsonObject();
        postData.addProperty("is_link",true);

        // Without a network, onLinkError is called synchronously, before tryToLink returns, and
        // no request is sent.
        if(Utils.isNetworkAvailable(activity)) {
            // The URL is built by plain concatenation, so baseUrl must supply the scheme and host.
            // For code abc, the path ends in Globals.API_LINKS followed by "abc/". The callback
            // runs later, after the request finishes, and calls the listener exactly once per
            // request.
            Ion.with(activity)
                    .load("PUT", baseUrl + Globals.API_LINKS+linkCode+"/")
                    .setHeader("Authorization", token)
                    .setJsonObjectBody(postData)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> response) {
                            // The exception argument is never inspected; a null response is
                            // treated as a failed request and reported like any other error.
                            if (response != null) {
                                Log.d("LINK", "Result:" + response.getHeaders().code());
                                // Only exactly 200 counts as success, so a 201 or 204 reply still
                                // reaches onLinkError.
                                if (response.getHeaders().code() == 200) {

                                    listener.onLinkSuccess();

                                } else {
                                    Log.d("LINK", "ERROR:" + response.getHeaders().code());
                                    Log.d("LINK", "ERROR:" + response.getHeaders().message());
                                    listener.onLinkError();
                                }
                            } else {
                                listener.onLinkError();
                            }
                        }
                    });

        }else {
            listener.onLinkError();
        }

    }

}
