/*
 * Fills HomeFragment's SharedPreferences dependency. create and the constructor keep a Provider.
 * injectMembers pulls one instance from it per call and passes it to injectSharedPreferences,
 * which does the plain field write. That static method can also be called directly with an
 * instance already in hand, skipping the provider.
 */
package com.oblemex.interactvtymobile.oblemex.home.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets HomeFragment's sharedPreferences field directly, so that field must not be private.
 */
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public HomeFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new HomeFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // The provider is queried on every injection.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      HomeFragment instance, SharedPreferences sharedPreferences) {
    // Overwrites any earlier value, so injecting twice keeps the last one.
    instance.sharedPreferences = sharedPreferences;
  }
}
