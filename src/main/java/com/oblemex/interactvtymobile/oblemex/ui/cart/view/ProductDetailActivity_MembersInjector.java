/*
 * Assigns ProductDetailActivity's sharedPreferences field from a Dagger Provider. create wraps the
 * provider in a new injector, and each injectMembers call asks the provider for a value and stores
 * it through the static helper.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductDetailActivity_MembersInjector implements MembersInjector<ProductDetailActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ProductDetailActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ProductDetailActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ProductDetailActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ProductDetailActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Writes the field directly, which needs the activity's field to be non-private.
   */
  public static void injectSharedPreferences(ProductDetailActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
