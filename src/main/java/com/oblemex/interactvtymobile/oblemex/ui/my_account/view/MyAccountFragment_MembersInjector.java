/*
 * Supplies MyAccountFragment's SharedPreferences field from a Provider. injectMembers asks the
 * provider for a value on every call and hands it to injectSharedPreferences. That static method
 * writes the package-visible field directly, which works because it is in the same package.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyAccountFragment_MembersInjector implements MembersInjector<MyAccountFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyAccountFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Static factory with the same result as calling the constructor.
   */
  public static MembersInjector<MyAccountFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyAccountFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MyAccountFragment instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MyAccountFragment instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
