/*
 * Gives a LinkFragment its SharedPreferences: injectMembers takes a value from the Provider and
 * writes it into the package-private field, which LinkFragment needs before it builds its
 * presenters.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkFragment_MembersInjector implements MembersInjector<LinkFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LinkFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LinkFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LinkFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LinkFragment instance) {
    // Provider.get is called once per injection, so each injected fragment gets whatever the
    // provider yields at that moment.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      LinkFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
