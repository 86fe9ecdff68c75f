/*
 * Dagger members injector that sets ForgotDialog's sharedPreferences field by direct assignment,
 * so that field cannot be private. injectMembers takes a value from the provider on each call, and
 * the static injectSharedPreferences assigns an instance the caller already holds, with no
 * provider involved.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotDialog_MembersInjector implements MembersInjector<ForgotDialog> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ForgotDialog_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ForgotDialog> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ForgotDialog_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ForgotDialog instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ForgotDialog instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
