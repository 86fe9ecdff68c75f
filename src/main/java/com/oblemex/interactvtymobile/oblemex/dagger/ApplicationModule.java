/*
 * Supplies the app-wide bindings: the context given at construction, the preferences file opened
 * from it, an API service built by ApiClient, and the splash presenter built on that service. Each
 * binding is @Singleton, so the component creates it at most once and hands the same instance to
 * every target.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.ISplashPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.SplashPresenter;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Holds the application context. The SharedPreferences it provides is the same file that
 * PreferencesManager and PlayerModule open, so every reader sees the same values.
 */
@Module
public class ApplicationModule {

    private final Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Singleton
    @Provides
    Context providesContext() {
        return context;
    }

    @Singleton
    @Provides
    SharedPreferences providesSharedPreferences(Context context) {
        return context.getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    @Singleton
    @Provides
    ApiService providesApiService() {
        // ApiClient is dropped once getApiService returns, and only the service object is kept.
        return new ApiClient().getApiService();
    }

    @Singleton
    @Provides
    ISplashPresenter providesSplashPresenter(ApiService apiService) {
        return new SplashPresenter(apiService);
    }
}
