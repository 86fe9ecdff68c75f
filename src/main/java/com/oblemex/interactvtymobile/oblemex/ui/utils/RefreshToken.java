/*
 * Exchanges a refresh token for new tokens through an asynchronous Ion POST to
 * Globals.API_URL_BASE plus Globals.API_TOKEN. Only a 200 response changes state, by saving the
 * new token set into the given SharedPreferences. Any other outcome is just logged. No result is
 * passed back to the caller, so code that needs the new token has to read the preferences after
 * the callback has run.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

/* Esta clase se encarga de actualizar el token de acceso */

public class RefreshToken {

    /**
     * The activity is used for the network check and as the Ion context; the preferences receive
     * the new tokens.
     */
    Activity activity;
    SharedPreferences sharedPreferences;

    //se le envía el activity desde dode se creó esta clase
    public RefreshToken(SharedPreferences sharedPreferences, Activity activity)
    {
        this.activity = activity;
        this.sharedPreferences = sharedPreferences;
    }

    // esta funcion encapsula la llamada al server para refrescar el token y guarda los datos de la respuesta en shared preferences
    public void refreshToken(String grant_type, String client_id, String access_token, String refresh_token)
    {
        Log.d("REFRESH TOKEN","INTENT REFRESH TOKEN");
        String url = Globals.API_URL_BASE;
        // Without a network connection, nothing is sent and only a log line is written.
        if(Utils.isNetworkAvailable(activity))
        Ion.with(activity)
                .load(url + Globals.API_TOKEN)
                .setBodyParameter("grant_type", grant_type)
                .setBodyParameter("CLIENT_ID_DATA", client_id)
                .setBodyParameter("access_token", access_token)
                .setBodyParameter("refresh_token", refresh_token)
                .as(new TypeToken<LoginResponse>() {
                }).withResponse()
                .setCallback(new FutureCallback<Response<LoginResponse>>() {
                    @Override
                    public void onCompleted(Exception e, Response<LoginResponse> response) {
                        // A null response means the request itself failed; e holds the cause and
                        // the stored tokens stay as they were.
                        if (response == null) {
                            Log.d("LOGIN", "ERROR:"+e);
                        } else {
                            // On 401 and on any other code but 200, the message is logged and the
                            // stored tokens are left unchanged.
                            if(response.getHeaders().code()==401)
                            {
                                Log.d("REFRESH TOKEN","ERROR->"+response.getHeaders().code());
                                Log.d("REFRESH TOKEN","MESSAGE->"+response.getHeaders().message());
                            }
                            else if(response.getHeaders().code()==200)
                            {
                                Log.d("REFRESH TOKEN","CODE->"+response.getHeaders().code());
                                Log.d("REFRESH TOKEN","MESSAGE->"+response.getHeaders().message());
                                LoginResponse loginResponse = response.getResult();

                                // The expiry is parsed with Long.parseLong, which throws
                                // NumberFormatException inside the callback if expires_in is not a
                                // whole number.
                                Utils.saveTokens(sharedPreferences,loginResponse.getAccess_token(),loginResponse.getToken_type()
                                        ,Long.parseLong(loginResponse.getExpires_in()),loginResponse.getRefresh_token()
                                        ,loginResponse.getScope(),true);
                            }
                            else
                            {
                                Log.d("REFRESH TOKEN","CODE->"+response.getHeaders().code());
                                Log.d("REFRESH TOKEN","MESSAGE->"+response.getHeaders().message());
                            }
                        }
                    }
                });
        else
            Log.d("REFRESH TOKEN","ERROR CONNECTION");
    }
}
