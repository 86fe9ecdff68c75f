/*
 * Assigns the cart fragment's sharedPreferences field from a Dagger Provider. create wraps the
 * provider in a new injector, and each injectMembers call fetches a value from the provider and
 * hands it to the static helper, which writes the field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OldCartFragment_MembersInjector implements MembersInjector<OldCartFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public OldCartFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<OldCartFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OldCartFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(OldCartFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay non-private.
   */
  public static void injectSharedPreferences(OldCartFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
