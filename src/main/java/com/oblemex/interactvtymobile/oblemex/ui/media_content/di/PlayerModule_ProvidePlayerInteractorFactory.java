/*
 * Supplies the player interactor by passing an API service to the module's
 * providePlayerInteractor. A call goes from get to provideInstance to the proxy, and the proxy
 * rejects a null result. This factory does no caching of its own, because the component wraps it
 * in DoubleCheck.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvidePlayerInteractorFactory
    implements Factory<IPlayerInteractor> {
  private final PlayerModule module;

  private final Provider<ApiService> apiServiceProvider;

  public PlayerModule_ProvidePlayerInteractorFactory(
      PlayerModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public IPlayerInteractor get() {
    return provideInstance(module, apiServiceProvider);
  }

  public static IPlayerInteractor provideInstance(
      PlayerModule module, Provider<ApiService> apiServiceProvider) {
    // apiServiceProvider.get() runs on every call. Under the component's DoubleCheck wrapper, it
    // returns the same service each time.
    return proxyProvidePlayerInteractor(module, apiServiceProvider.get());
  }

  public static PlayerModule_ProvidePlayerInteractorFactory create(
      PlayerModule module, Provider<ApiService> apiServiceProvider) {
    return new PlayerModule_ProvidePlayerInteractorFactory(module, apiServiceProvider);
  }

  public static IPlayerInteractor proxyProvidePlayerInteractor(
      PlayerModule instance, ApiService apiService) {
    // A null from the module becomes a NullPointerException with this message, so it never reaches
    // the presenter.
    return Preconditions.checkNotNull(
        instance.providePlayerInteractor(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
