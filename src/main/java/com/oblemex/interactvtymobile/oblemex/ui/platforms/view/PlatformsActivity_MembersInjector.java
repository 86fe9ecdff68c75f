/*
 * Sets the activity's SharedPreferences field from a provider. injectMembers takes one value from
 * the provider per call and assigns it directly, which needs the field to be non-private and in
 * the same package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlatformsActivity_MembersInjector implements MembersInjector<PlatformsActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public PlatformsActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<PlatformsActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PlatformsActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(PlatformsActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      PlatformsActivity instance, SharedPreferences sharedPreferences) {
    // Overwrites any earlier value; the activity reads this field in onSuccessAdminToken,
    // onItemClick and onBackPressed.
    instance.sharedPreferences = sharedPreferences;
  }
}
