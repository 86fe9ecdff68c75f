/*
 * Fills the injected SharedPreferences field of a LinkInteractor for Dagger. create wraps a
 * Provider, and injectMembers takes a fresh value from it on each call and writes it into the
 * instance.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.interactor;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkInteractor_MembersInjector implements MembersInjector<LinkInteractor> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public LinkInteractor_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<LinkInteractor> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new LinkInteractor_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(LinkInteractor instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  /**
   * Static, so a component can set the field directly without an injector instance; it writes the
   * package-private field, which is why it sits in the same package.
   */
  public static void injectSharedPreferences(
      LinkInteractor instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
