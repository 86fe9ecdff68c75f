/*
 * Puts SharedPreferences into a SubscriptionCheckoutFragment's package-private field. Each
 * injectMembers call takes a value from the Provider, so whether fragments share one instance
 * depends on how that provider is scoped.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionCheckoutFragment_MembersInjector implements MembersInjector<SubscriptionCheckoutFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SubscriptionCheckoutFragment_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SubscriptionCheckoutFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SubscriptionCheckoutFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SubscriptionCheckoutFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      SubscriptionCheckoutFragment instance, SharedPreferences sharedPreferences) {
    // This assigns the field directly, which is why the field in the fragment cannot be private.
    instance.sharedPreferences = sharedPreferences;
  }
}
