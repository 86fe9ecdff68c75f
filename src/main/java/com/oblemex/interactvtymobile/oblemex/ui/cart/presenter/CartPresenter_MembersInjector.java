/*
 * A Dagger MembersInjector that fills CartPresenter's @Inject sharedPreferences field after the
 * presenter has been built. injectMembers calls get() on the Provider each time it runs. The
 * static injectSharedPreferences sets the field directly from a value the caller already holds.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartPresenter_MembersInjector implements MembersInjector<CartPresenter> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CartPresenter_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<CartPresenter> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CartPresenter_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(CartPresenter instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(CartPresenter instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
