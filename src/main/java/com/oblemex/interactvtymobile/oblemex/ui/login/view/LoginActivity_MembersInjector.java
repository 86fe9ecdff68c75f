/*
 * Dagger members injector that assigns LoginActivity's sharedPreferences field directly, so that
 * field must stay non-private. injectMembers takes a value from the provider on each call, while
 * the static injectSharedPreferences assigns an instance the caller already holds.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LoginActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LoginActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(LoginActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
