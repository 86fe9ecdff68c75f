/*
 * Writes the shared preferences into a LoginFragment. The component passes a preferences provider
 * to create, then calls injectMembers with the fragment, which takes one SharedPreferences from
 * the provider and stores it through injectSharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LoginFragment's sharedPreferences field directly, so that field must not be private.
 */
public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  /**
   * Whether every injection gets the same preferences object depends on how the component scopes
   * this provider.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LoginFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LoginFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The provider is queried on every injection.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static so the component can assign preferences it has already resolved; it stores the given
   * value without checking it for null.
   */
  public static void injectSharedPreferences(
      LoginFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
