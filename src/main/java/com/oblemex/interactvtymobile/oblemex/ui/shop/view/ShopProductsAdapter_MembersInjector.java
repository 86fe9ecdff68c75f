/*
 * Dagger members injector for ShopProductsAdapter. create wraps a SharedPreferences provider.
 * injectMembers takes one instance from that provider and passes it to the static setter, which
 * assigns the adapter's field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets ShopProductsAdapter's sharedPreferences field directly, so that field must not be private.
 */
public final class ShopProductsAdapter_MembersInjector implements MembersInjector<ShopProductsAdapter> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShopProductsAdapter_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ShopProductsAdapter> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShopProductsAdapter_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ShopProductsAdapter instance) {
    // The provider is queried on every injection.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      ShopProductsAdapter instance, SharedPreferences sharedPreferences) {
    // No null check is made, so whatever the provider returns is stored, null included.
    instance.sharedPreferences = sharedPreferences;
  }
}
