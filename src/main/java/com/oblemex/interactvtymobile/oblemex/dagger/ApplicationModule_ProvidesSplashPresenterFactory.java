/*
 * Produces the splash presenter: get() asks the ApiService provider for a service, passes it to
 * ApplicationModule.providesSplashPresenter, and turns a null result into an exception. Static
 * helpers let callers build the factory, or get a presenter, without holding an instance.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.ISplashPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the splash presenter from the module, passing it an ApiService taken from the given
 * provider.
 */
public final class ApplicationModule_ProvidesSplashPresenterFactory
    implements Factory<ISplashPresenter> {
  private final ApplicationModule module;

  /**
   * Read on every get(), so whether presenters share one ApiService depends on how this provider
   * is scoped.
   */
  private final Provider<ApiService> apiServiceProvider;

  public ApplicationModule_ProvidesSplashPresenterFactory(
      ApplicationModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ISplashPresenter get() {
    // Each call builds a new presenter from whatever service the provider returns at that moment.
    return provideInstance(module, apiServiceProvider);
  }

  public static ISplashPresenter provideInstance(
      ApplicationModule module, Provider<ApiService> apiServiceProvider) {
    // The service is fetched before the module method runs, so a failure to obtain it surfaces
    // before any presenter is constructed.
    return proxyProvidesSplashPresenter(module, apiServiceProvider.get());
  }

  public static ApplicationModule_ProvidesSplashPresenterFactory create(
      ApplicationModule module, Provider<ApiService> apiServiceProvider) {
    return new ApplicationModule_ProvidesSplashPresenterFactory(module, apiServiceProvider);
  }

  public static ISplashPresenter proxyProvidesSplashPresenter(
      ApplicationModule instance, ApiService apiService) {
    // A null from providesSplashPresenter becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesSplashPresenter(apiService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
