/*
 * Assigns ShopFragment's SharedPreferences field. injectMembers takes a value from the wrapped
 * provider on every call and stores it through injectSharedPreferences, which can also be called
 * directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShopFragment_MembersInjector implements MembersInjector<ShopFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShopFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ShopFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShopFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ShopFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ShopFragment instance,
      SharedPreferences sharedPreferences) {
    // A direct field write, so the field on ShopFragment must be visible within this package.
    instance.sharedPreferences = sharedPreferences;
  }
}
