/*
 * Puts the SharedPreferences dependency into MediaContentActivity: injectMembers takes one
 * instance from the provider on each call and assigns it through injectSharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaContentActivity_MembersInjector implements MembersInjector<MediaContentActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MediaContentActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MediaContentActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MediaContentActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MediaContentActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      MediaContentActivity instance, SharedPreferences sharedPreferences) {
    // A direct field write, which needs sharedPreferences on MediaContentActivity to be visible
    // within this package.
    instance.sharedPreferences = sharedPreferences;
  }
}
