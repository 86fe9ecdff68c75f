/*
 * Supplies SignUpActivity with its SharedPreferences through Dagger, in the same way as the
 * fragment's injector. injectMembers asks the provider for an instance on every call and assigns
 * it directly to the activity's field, which therefore cannot be private.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SignUpActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SignUpActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SignUpActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {
    // Any scoping of the instance is left to the provider: each call takes whatever the provider
    // returns.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(SignUpActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
