/*
 * Dagger module that wires the player screen: the API service feeds the interactor, which feeds
 * the presenter, while shared preferences come from the activity passed to the constructor.
 * Because each provider is @Singleton and the component has that scope, each runs at most once per
 * component, so every request from one component gets the same instance.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di

import android.content.Context
import android.content.SharedPreferences

import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.PlayerInteractor
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.PlayerPresenter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class PlayerModule (var activity: ReproductorActivity) {

    @Singleton
    @Provides
    fun providesSharedPreferences() : SharedPreferences {
        // Only this app can read the file.
        return activity.getSharedPreferences(Globals.SHARED_PREF_NAME,Context.MODE_PRIVATE)
    }

    @Singleton
    @Provides
    fun providePlayerPresenter(playerInteractor: IPlayerInteractor) : IPlayerPresenter {
        // The presenter sees only the interface, so the interactor binding in this module decides
        // which implementation it calls.
        return PlayerPresenter( playerInteractor)
    }

    @Singleton
    @Provides
    fun providePlayerInteractor(apiService: ApiService) : IPlayerInteractor = PlayerInteractor(apiService)

    @Singleton
    @Provides
    fun provideApiService() : ApiService = ApiClient().getApiService()
}
