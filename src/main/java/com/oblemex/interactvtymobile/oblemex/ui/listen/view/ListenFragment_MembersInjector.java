/*
 * Fills ListenFragment's sharedPreferences field from a Provider. create wraps the provider in an
 * injector, and injectMembers takes one value from the provider on each call and assigns it
 * through the static injectSharedPreferences, which can also be called directly with a ready
 * value.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListenFragment_MembersInjector implements MembersInjector<ListenFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ListenFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ListenFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ListenFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ListenFragment instance) {
    // The provider is asked again on every injection, so any scoping of the value is up to the
    // provider.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ListenFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
