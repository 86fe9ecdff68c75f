/*
 * Dagger members injector for the checkout activity: it fills the activity's @Inject
 * SharedPreferences field from a provider.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionCheckoutActivity_MembersInjector implements MembersInjector<SubscriptionCheckoutActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SubscriptionCheckoutActivity_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<SubscriptionCheckoutActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SubscriptionCheckoutActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(SubscriptionCheckoutActivity instance) {
    // Calls the provider on every injection, so the scope of the bound SharedPreferences decides
    // whether instances are shared.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(SubscriptionCheckoutActivity instance,
      SharedPreferences sharedPreferences) {
    // Assigns the field directly, which requires sharedPreferences in the activity to be
    // non-private.
    instance.sharedPreferences = sharedPreferences;
  }
}
