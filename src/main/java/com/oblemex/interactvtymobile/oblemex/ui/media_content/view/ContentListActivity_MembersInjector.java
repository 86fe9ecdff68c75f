/*
 * Puts the SharedPreferences dependency into ContentListActivity: injectMembers takes one instance
 * from the provider on each call and assigns it through injectSharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentListActivity_MembersInjector implements MembersInjector<ContentListActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ContentListActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ContentListActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ContentListActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ContentListActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      ContentListActivity instance, SharedPreferences sharedPreferences) {
    // A direct field write, which works because sharedPreferences is package-private and this
    // class is in the same package.
    instance.sharedPreferences = sharedPreferences;
  }
}
