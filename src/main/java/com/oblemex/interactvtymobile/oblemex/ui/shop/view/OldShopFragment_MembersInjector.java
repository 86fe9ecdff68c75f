/*
 * Supplies OldShopFragment's injected SharedPreferences: injectMembers takes a value from the
 * provider given at construction and writes it straight into the fragment's field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OldShopFragment_MembersInjector implements MembersInjector<OldShopFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public OldShopFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<OldShopFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new OldShopFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(OldShopFragment instance) {
    // The provider is asked again on every call.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(OldShopFragment instance,
      SharedPreferences sharedPreferences) {
    // This is a direct field write, so the fragment's field must not be private.
    instance.sharedPreferences = sharedPreferences;
  }
}
