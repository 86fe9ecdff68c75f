/*
 * Assigns ShopListAdapter's SharedPreferences field. injectMembers takes one value from the
 * wrapped provider on each call and writes it into the adapter's package-private field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShopListAdapter_MembersInjector implements MembersInjector<ShopListAdapter> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShopListAdapter_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ShopListAdapter> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShopListAdapter_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ShopListAdapter instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ShopListAdapter instance,
      SharedPreferences sharedPreferences) {
    // The adapter reads this field right after injection, so it must be assigned before the
    // adapter's constructor goes on.
    instance.sharedPreferences = sharedPreferences;
  }
}
