/*
 * Dagger members injector for MyInteractivitiesActivity. It stores a SharedPreferences provider
 * and writes the provider's current value into the activity's package-visible sharedPreferences
 * field on each injectMembers call. The static helper lets the value be set without a provider.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyInteractivitiesActivity_MembersInjector
    implements MembersInjector<MyInteractivitiesActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyInteractivitiesActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MyInteractivitiesActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyInteractivitiesActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MyInteractivitiesActivity instance) {
    // The provider is queried on every injection, not once at construction.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MyInteractivitiesActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
