/*
 * Copies a SharedPreferences from a Provider into ChangePassActivity's package-private
 * sharedPreferences field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ChangePassActivity_MembersInjector implements MembersInjector<ChangePassActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ChangePassActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<ChangePassActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ChangePassActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(ChangePassActivity instance) {
    // Asks the provider afresh on each injection; whether the same instance comes back depends on
    // the provider.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(ChangePassActivity instance,
      SharedPreferences sharedPreferences) {
    // This direct field write compiles only because this class shares the activity's package, so
    // the field cannot be made private.
    instance.sharedPreferences = sharedPreferences;
  }
}
