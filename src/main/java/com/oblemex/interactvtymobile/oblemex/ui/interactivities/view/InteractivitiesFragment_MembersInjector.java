/*
 * Dagger members injector for InteractivitiesFragment. It holds a provider of SharedPreferences
 * and, when asked to inject, writes that provider's current value into the fragment's
 * package-visible sharedPreferences field. The fragment calls inject in onCreate, before it reads
 * the field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InteractivitiesFragment_MembersInjector implements MembersInjector<InteractivitiesFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractivitiesFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<InteractivitiesFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractivitiesFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(InteractivitiesFragment instance) {
    // Calls the provider once per injection, so each injected instance receives whatever the
    // provider returns at that moment.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(InteractivitiesFragment instance,
      SharedPreferences sharedPreferences) {
    // Direct assignment; this works only because the field is not private and this class shares
    // the fragment's package.
    instance.sharedPreferences = sharedPreferences;
  }
}
