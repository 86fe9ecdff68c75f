/*
 * Sets the sharedPreferences field of an EditAccountActivity. create wraps a Provider, and each
 * injectMembers call takes one value from it and passes it to injectSharedPreferences, which
 * writes the field directly.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditAccountActivity_MembersInjector implements MembersInjector<EditAccountActivity> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public EditAccountActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<EditAccountActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new EditAccountActivity_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(EditAccountActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(EditAccountActivity instance,
      SharedPreferences sharedPreferences) {
    // Direct assignment is why the activity's field has package access and is not private.
    instance.sharedPreferences = sharedPreferences;
  }
}
