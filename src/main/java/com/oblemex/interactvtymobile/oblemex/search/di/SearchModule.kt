/*
 * Dagger module for the search screen: the presenter gets the view handed to this module's
 * constructor plus an interactor, and the interactor gets an API service built from a new client.
 * Each provider is @Singleton, so each object is made once per component.
 */
package com.oblemex.interactvtymobile.oblemex.search.di

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor
import com.oblemex.interactvtymobile.oblemex.search.interactor.SearchInteractor
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter
import com.oblemex.interactvtymobile.oblemex.search.presenter.SearchPresenter
import com.oblemex.interactvtymobile.oblemex.search.ui.ISearchView
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SearchModule(var searchView: ISearchView) {
    @Singleton
    @Provides
    fun provideSearchPresenter(searchInteractor: ISearchInteractor): ISearchPresenter {
        return SearchPresenter(searchView, searchInteractor)
    }

    @Singleton
    @Provides
    fun provideSearchInteractor(apiService: ApiService): ISearchInteractor {
        return SearchInteractor(apiService)
    }

    @Singleton
    @Provides
    fun provideApiService() : ApiService {
        // This module builds its own client rather than reusing one from another module.
        return ApiClient().apiService
    }
}
