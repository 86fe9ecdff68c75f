/*
 * Fills the sharedPreferences field of a CartFragment from a Provider. create wraps the provider,
 * and injectMembers asks it for a value and passes that to injectSharedPreferences. That method
 * assigns the field directly, so the field must be visible from this package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartFragment_MembersInjector implements MembersInjector<CartFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CartFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CartFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CartFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CartFragment instance) {
    // get() runs on each injection, so whether fragments share one instance depends on the
    // provider.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      CartFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
