/*
 * Dagger factory that builds a Presenter from a SplashActivityInterface and a SharedPreferences.
 * On every call, get() resolves both providers and calls the Presenter constructor, so this class
 * caches nothing and each call yields a new Presenter. create wraps the providers in a factory,
 * and newPresenter builds directly from values already in hand.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivityInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Presenter_Factory implements Factory<Presenter> {
  private final Provider<SplashActivityInterface> splashActivityInterfaceProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public Presenter_Factory(
      Provider<SplashActivityInterface> splashActivityInterfaceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.splashActivityInterfaceProvider = splashActivityInterfaceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public Presenter get() {
    return provideInstance(splashActivityInterfaceProvider, sharedPreferencesProvider);
  }

  public static Presenter provideInstance(
      Provider<SplashActivityInterface> splashActivityInterfaceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // The providers are read in constructor argument order; whether two calls share the same
    // SharedPreferences depends on how that provider is scoped.
    return new Presenter(
        splashActivityInterfaceProvider.get(), sharedPreferencesProvider.get());
  }

  public static Presenter_Factory create(
      Provider<SplashActivityInterface> splashActivityInterfaceProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new Presenter_Factory(splashActivityInterfaceProvider, sharedPreferencesProvider);
  }

  public static Presenter newPresenter(
      SplashActivityInterface splashActivityInterface, SharedPreferences sharedPreferences) {
    return new Presenter(splashActivityInterface, sharedPreferences);
  }
}
