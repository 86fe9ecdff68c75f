/*
 * Fills the sharedPreferences field of a CreateCreditCardActivity from a Provider. create wraps
 * the provider, and injectMembers fetches a value and passes it to injectSharedPreferences, which
 * assigns the public field directly. The activity's onCreate requires this injection to finish
 * before its presenters are built.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateCreditCardActivity_MembersInjector
    implements MembersInjector<CreateCreditCardActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CreateCreditCardActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CreateCreditCardActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CreateCreditCardActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CreateCreditCardActivity instance) {
    // The provider is queried on each injection, so instance sharing depends on how it is bound.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      CreateCreditCardActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
