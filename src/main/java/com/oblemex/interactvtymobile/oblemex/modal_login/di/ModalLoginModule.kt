/*
 * Dagger module that wires the modal login screen: the presenter is built from the view given to
 * this module's constructor and a repository, and the repository from an auth service and an API
 * service, each taken from a newly constructed client. All four providers are @Singleton, so
 * within a component that includes this module each object is created once and then shared.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login.di

import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginPresenter
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginRepository
import com.oblemex.interactvtymobile.oblemex.modal_login.IModalLoginView
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginPresenter
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginRepository
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiClient
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthClient
import com.oblemex.interactvtymobile.oblemex.retrofit.AuthService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ModalLoginModule(var modalLoginView: IModalLoginView) {
    @Singleton
    @Provides
    fun provideModalLoginPresenter(modalLoginRepository: IModalLoginRepository): IModalLoginPresenter {
        return ModalLoginPresenter(modalLoginView, modalLoginRepository)
    }

    @Singleton
    @Provides
    fun provideModalLoginRepository(authService: AuthService, apiService: ApiService): IModalLoginRepository {
        return ModalLoginRepository(authService, apiService)
    }

    @Singleton
    @Provides
    fun provideAuthService() : AuthService {
        return AuthClient().authService
    }

    @Singleton
    @Provides
    fun provideApiService() : ApiService {
        return ApiClient().apiService
    }
}
