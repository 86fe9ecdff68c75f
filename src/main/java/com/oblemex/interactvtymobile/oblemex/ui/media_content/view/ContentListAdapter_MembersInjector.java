/*
 * Puts the SharedPreferences dependency into ContentListAdapter: injectMembers takes one instance
 * from the provider on each call and assigns it through injectSharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentListAdapter_MembersInjector implements MembersInjector<ContentListAdapter> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ContentListAdapter_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ContentListAdapter> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ContentListAdapter_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ContentListAdapter instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      ContentListAdapter instance, SharedPreferences sharedPreferences) {
    // A direct field write, which works because the field is package-private and this class is in
    // the same package.
    instance.sharedPreferences = sharedPreferences;
  }
}
