/*
 * Supplies the ISearchInteractor: get fetches an ApiService from the injected provider, then hands
 * it to SearchModule.provideSearchInteractor and rejects a null result. DaggerSearchComponent
 * passes in its DoubleCheck-wrapped ApiService provider, so the ApiService comes from that cached
 * provider and is built once per component.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchInteractorFactory
    implements Factory<ISearchInteractor> {
  private final SearchModule module;

  /**
   * This provider is read only inside provideInstance, and its get runs before the module method,
   * so the first interactor built also builds the ApiService.
   */
  private final Provider<ApiService> apiServiceProvider;

  public SearchModule_ProvideSearchInteractorFactory(
      SearchModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ISearchInteractor get() {
    // Nothing is cached at this level; single-instance behaviour comes from the DoubleCheck
    // wrapper in the component.
    return provideInstance(module, apiServiceProvider);
  }

  public static ISearchInteractor provideInstance(
      SearchModule module, Provider<ApiService> apiServiceProvider) {
    // The provider is asked on every call, so a provider without caching would hand a new
    // ApiService to each interactor.
    return proxyProvideSearchInteractor(module, apiServiceProvider.get());
  }

  public static SearchModule_ProvideSearchInteractorFactory create(
      SearchModule module, Provider<ApiService> apiServiceProvider) {
    return new SearchModule_ProvideSearchInteractorFactory(module, apiServiceProvider);
  }

  public static ISearchInteractor proxyProvideSearchInteractor(
      SearchModule instance, ApiService apiService) {
    // A null from provideSearchInteractor becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSearchInteractor(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
