/*
 * Puts SharedPreferences into the package-private field of a Res instance. Res calls this through
 * the app component in its constructor, so the field is set before any color lookup.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Res_MembersInjector implements MembersInjector<Res> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public Res_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<Res> create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new Res_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(Res instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(Res instance, SharedPreferences sharedPreferences) {
    // This assigns the field directly, so Res must keep the field non-private.
    instance.sharedPreferences = sharedPreferences;
  }
}
