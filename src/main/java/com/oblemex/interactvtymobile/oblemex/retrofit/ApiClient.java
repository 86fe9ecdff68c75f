package com.oblemex.interactvtymobile.oblemex.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.oblemex.interactvtymobile.oblemex.Globals;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService against the REST API of the server that Globals.API_URL_BASE names. The
 * base is read when the client is created. Callbacks run on the main thread, so callers may touch
 * views from them.
 */
public class ApiClient {

    private final ApiService apiService;

    public ApiClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.API_URL_BASE + Globals.API_VERSION)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getApiService() {
        return apiService;
    }
}
