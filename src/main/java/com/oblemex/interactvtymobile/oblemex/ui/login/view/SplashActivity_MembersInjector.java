/*
 * Sets the two injected fields of a SplashActivity, sharedPreferences and splashPresenter, from
 * Dagger Providers. The constructor and create only hold the providers; injectMembers takes a
 * value from each provider at call time and writes it through the static inject methods, which
 * other code can also call to set one field directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.ISplashPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<ISplashPresenter> splashPresenterProvider;

  public SplashActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ISplashPresenter> splashPresenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.splashPresenterProvider = splashPresenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<ISplashPresenter> splashPresenterProvider) {
    return new SplashActivity_MembersInjector(sharedPreferencesProvider, splashPresenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Each call asks the providers again, so whether the same instance is reused depends on how
    // they are bound.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectSplashPresenter(instance, splashPresenterProvider.get());
  }

  public static void injectSharedPreferences(SplashActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectSplashPresenter(SplashActivity instance,
      ISplashPresenter splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }
}
