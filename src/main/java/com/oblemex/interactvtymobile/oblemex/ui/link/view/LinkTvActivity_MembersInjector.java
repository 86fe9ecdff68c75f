/*
 * Sets the SharedPreferences field of a LinkTvActivity from a Provider for a Dagger component.
 * create wraps the provider, injectMembers fetches one value per call, and the static
 * injectSharedPreferences assigns it directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkTvActivity_MembersInjector implements MembersInjector<LinkTvActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LinkTvActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LinkTvActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LinkTvActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LinkTvActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      LinkTvActivity instance, SharedPreferences sharedPreferences) {
    // The field must be visible within this package for this assignment to compile.
    instance.sharedPreferences = sharedPreferences;
  }
}
