/*
 * Sends the platform-list, admin-token and logout requests over HTTP with Ion and reports each
 * outcome to a listener the caller passes in. Every call first checks connectivity; when offline,
 * it calls the listener's error method at once and sends nothing. Otherwise the request runs
 * asynchronously, and its callback picks success or error from the HTTP status, with only 200
 * counting as success. A null response is treated as a failed request, and its exception is
 * logged. No state is kept between calls.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.lang.reflect.Type;
import java.util.List;

public class PlatformInteractor implements PlatformInteractorInterface {

    @Override
    public void OnGetPlatforms(final OnGetPlatformInterface listener, final Activity activity, String token) {
        if(Utils.isNetworkAvailable(activity)){
            // Asks for up to 1000 platforms in a single page and sends token as the Authorization
            // header exactly as it was passed in.
            Ion.with(activity)
                    .load(Globals.API_URL_BASE + Globals.API_PLAT + "?pagination=true&page_size=1000")
                    .setHeader("Authorization",token)
                    .asJsonObject().withResponse().setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {

                            if(result!=null){
                                if(result.getHeaders().code()==200){
                                    Log.d("GET PLATFORMS","ERROR->"+result.getHeaders().code());
                                    Log.d("GET PLATFORMS","ERROR->"+result.getHeaders().message());
                                    Gson gson = new Gson();
                                    // A TypeToken is needed because a plain List class loses its
                                    // Platform element type, and Gson could then not build
                                    // Platform objects.
                                    Type listType = new TypeToken<List<Platform>>() {}.getType();
                                    // Only the results array of the response object is read; the
                                    // rest of the page object is ignored.
                                    List<Platform> platforms = gson.fromJson(result.getResult().getAsJsonArray("results").toString(), listType);
                                    listener.onSuccessGetPlatforms(platforms);
                                }else{
                                    Log.d("GET PLATFORMS","ERROR->"+result.getHeaders().code());
                                    Log.d("GET PLATFORMS","ERROR->"+result.getHeaders().message());
                                    listener.onErrorGetPlatforms();
                                }
                            }else{
                                Log.d("GET PLATFORMS","ERROR->"+e);
                                listener.onErrorGetPlatforms();
                            }

                        }
                    });
        }else{
            listener.onErrorGetPlatforms();
        }
    }

    /**
     * Sends a password grant as form fields, using the admin client id, username and password from
     * Globals, and maps the reply body onto LoginResponse.
     */
    @Override
    public void OnGetAdminToken(final OnGetAdminTokenInterface listener, Activity activity) {
        if(Utils.isNetworkAvailable(activity)) {
            Log.d("OnGetAdminToken", "URL:" + Globals.API_URL_BASE + Globals.API_TOKEN);
            Log.d("OnGetAdminToken", "GRAN_TYPE:"+Globals.PASSWORD);
            Log.d("OnGetAdminToken", "CLIENT_ID_DATA:"+Globals.adminClient_id);
            Log.d("OnGetAdminToken", "USERNAME_DATA:"+Globals.adminUsername);
            Ion.with(activity)
                    .load(Globals.API_URL_BASE + Globals.API_TOKEN)
                    .setBodyParameter("grant_type", Globals.PASSWORD)
                    .setBodyParameter("client_id", Globals.adminClient_id)
                    .setBodyParameter("username", Globals.adminUsername)
                    .setBodyParameter("password", Globals.adminPass)
                    .as(new TypeToken<LoginResponse>() {})
                    .withResponse()
                    .setCallback(new FutureCallback<Response<LoginResponse>>() {
                        @Override
                        public void onCompleted(Exception e, Response<LoginResponse> result) {
                            if (result == null) {
                                Log.d("GETADMINTOKEN", "ERROR:" + e);
                                listener.onErrorGetAdminToken();
                            } else if (result.getHeaders().code() == 401) {
                                Log.d("GETADMINTOKEN", "ERROR->" + result.getHeaders().code());
                                Log.d("GETADMINTOKEN", "ERROR->" + result.getHeaders().message());
                                listener.onErrorGetAdminToken();
                            } else if (result.getHeaders().code() == 200) {
                                Log.d("GETADMINTOKEN", "Correcto->" + result.getHeaders().code());
                                // The parsed LoginResponse is passed to the listener unchanged.
                                listener.onSuccessGetAdminToken(result.getResult());
                            } else {
                                listener.onErrorGetAdminToken();
                            }
                        }
                    });
        }else{
            listener.onErrorGetAdminToken();
        }
    }


    /**
     * Posts the client id and token as form fields to the logout endpoint; a 400, or any status
     * other than 200, ends in onErrorLogout.
     */
    @Override
    public void setLogout(final OnSetLogout listener, final Activity activity, String clientId, String token) {
        Log.d("SET LOGOUT","LOGOUT");
        if(Utils.isNetworkAvailable(activity)){
            Ion.with(activity)
                    .load(Globals.API_URL_BASE+Globals.API_LOGOUT)
                    .setBodyParameter("client_id",clientId)
                    .setBodyParameter("token",token)
                    .asJsonObject()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<JsonObject>>() {
                        @Override
                        public void onCompleted(Exception e, Response<JsonObject> result) {
                            if(result==null){
                                Log.d("setLogout","ERROR:"+e);
                                listener.onErrorLogout();
                            }else {
                                Log.d("setLogout","ERROR:"+result.getHeaders().code());
                                Log.d("setLogout","MESSAGE:"+result.getHeaders().message());
                                if(result.getHeaders().code()==400){
                                    Log.d("setLogout","ERROR:"+result.getHeaders().code());
                                    Log.d("setLogout","MESSAGE:"+result.getHeaders().message());
                                    listener.onErrorLogout();
                                }else if(result.getHeaders().code()==200){
                                    Log.d("setLogout","SUCCESS LOGOUT");
                                    listener.onSuccessLogout();
                                }else{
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
}
