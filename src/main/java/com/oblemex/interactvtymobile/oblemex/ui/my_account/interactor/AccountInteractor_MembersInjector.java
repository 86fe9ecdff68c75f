/*
 * Injects the SharedPreferences dependency into the sharedPreferences field of an
 * AccountInteractor. create() builds the injector from a Provider, injectMembers() asks that
 * provider for a value on each call, and the static injectSharedPreferences() assigns the field
 * directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.interactor;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountInteractor_MembersInjector implements MembersInjector<AccountInteractor> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AccountInteractor_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<AccountInteractor> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AccountInteractor_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(AccountInteractor instance) {
    // A fresh get() is made for every instance injected, so whether instances share one
    // SharedPreferences depends on how the provider is scoped.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(AccountInteractor instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
