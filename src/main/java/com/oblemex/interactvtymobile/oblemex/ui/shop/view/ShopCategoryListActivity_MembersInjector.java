/*
 * Assigns ShopCategoryListActivity's SharedPreferences field. create wraps a provider, and
 * injectMembers takes one value from it on every call and stores it in the activity's
 * package-private field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShopCategoryListActivity_MembersInjector implements MembersInjector<ShopCategoryListActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShopCategoryListActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ShopCategoryListActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShopCategoryListActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ShopCategoryListActivity instance) {
    // get() is called once per injection, so whether activities share one instance depends on the
    // provider.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ShopCategoryListActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
