/*
 * Dagger members injector for ShowSuscriptionFragment: injectMembers asks the provider for a
 * SharedPreferences on each call and assigns it directly to the fragment's package-visible
 * sharedPreferences field, which is why that field cannot be private. create is the static factory
 * that wraps the provider in a new injector.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShowSuscriptionFragment_MembersInjector implements MembersInjector<ShowSuscriptionFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ShowSuscriptionFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ShowSuscriptionFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ShowSuscriptionFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ShowSuscriptionFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ShowSuscriptionFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
