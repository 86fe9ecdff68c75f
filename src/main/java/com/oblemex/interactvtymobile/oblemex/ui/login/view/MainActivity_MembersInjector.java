/*
 * Writes the shared preferences into a MainActivity. The component passes a preferences provider
 * to create, then calls injectMembers with the activity, which takes one SharedPreferences from
 * the provider and stores it through injectSharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets MainActivity's sharedPreferences field directly, so that field must not be private.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Whether every injection gets the same preferences object depends on how the component scopes
   * this provider.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MainActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MainActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is queried on every injection.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static so the component can assign preferences it has already resolved; it stores the given
   * value without checking it for null.
   */
  public static void injectSharedPreferences(
      MainActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
