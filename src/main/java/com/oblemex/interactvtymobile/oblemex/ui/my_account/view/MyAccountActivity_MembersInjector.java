/*
 * Sets the sharedPreferences field of a MyAccountActivity. create wraps a Provider, and each
 * injectMembers call takes one value from it and passes it to injectSharedPreferences, which
 * writes the field directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyAccountActivity_MembersInjector implements MembersInjector<MyAccountActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyAccountActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MyAccountActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyAccountActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MyAccountActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MyAccountActivity instance,
      SharedPreferences sharedPreferences) {
    // Direct assignment needs the activity's field to be visible within this package.
    instance.sharedPreferences = sharedPreferences;
  }
}
