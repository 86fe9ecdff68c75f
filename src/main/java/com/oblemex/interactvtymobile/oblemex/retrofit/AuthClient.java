package com.oblemex.interactvtymobile.oblemex.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.oblemex.interactvtymobile.oblemex.Globals;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the AuthService. Its base is the server root, because the token path
 * (Globals.API_TOKEN) is relative to it, as in the Ion token calls. Callbacks run on the main
 * thread.
 */
public class AuthClient {

    private final AuthService authService;

    public AuthClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.API_URL_BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        authService = retrofit.create(AuthService.class);
    }

    public AuthService getAuthService() {
        return authService;
    }
}
