/*
 * Fills the SharedPreferences field of a SelectCreditCardActivity from a Dagger Provider. Each
 * injectMembers call asks the provider for a value and hands it to injectSharedPreferences, which
 * assigns the field directly. The activity therefore holds whatever instance the provider returned
 * at that call, whether shared or new.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectCreditCardActivity_MembersInjector implements MembersInjector<SelectCreditCardActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SelectCreditCardActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SelectCreditCardActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SelectCreditCardActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SelectCreditCardActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(SelectCreditCardActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
