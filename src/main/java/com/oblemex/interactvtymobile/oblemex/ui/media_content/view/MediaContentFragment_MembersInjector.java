/*
 * Sets MediaContentFragment's sharedPreferences field from a Provider. injectMembers calls get on
 * the provider each time it runs and assigns the value through the static helper. Direct
 * assignment works because the field is package-private and this class is in the same package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaContentFragment_MembersInjector implements MembersInjector<MediaContentFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MediaContentFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MediaContentFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MediaContentFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MediaContentFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MediaContentFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
