/*
 * Sets the activity's SharedPreferences field from a provider. create and the constructor only
 * keep the provider. Each injectMembers call asks the provider for a value and writes it through
 * injectSharedPreferences, which can also be called directly with an instance already in hand.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyDevicesActivity_MembersInjector implements MembersInjector<MyDevicesActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyDevicesActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MyDevicesActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyDevicesActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MyDevicesActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MyDevicesActivity instance,
      SharedPreferences sharedPreferences) {
    // Assigns the field directly, so the field must not be private in the activity.
    instance.sharedPreferences = sharedPreferences;
  }
}
