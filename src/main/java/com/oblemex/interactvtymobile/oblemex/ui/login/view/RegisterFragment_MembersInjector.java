/*
 * Supplies a RegisterFragment with its SharedPreferences through Dagger. injectMembers asks the
 * provider for an instance on every call and assigns it straight to the fragment's field, which
 * must therefore be visible in this package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public RegisterFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<RegisterFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new RegisterFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    // Runs during the component injection in RegisterFragment.onCreate, before that method builds
    // its Presenter.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(RegisterFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
