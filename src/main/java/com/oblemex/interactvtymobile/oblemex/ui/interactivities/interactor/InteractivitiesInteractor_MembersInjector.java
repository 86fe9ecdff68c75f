/*
 * Fills the SharedPreferences field of an InteractivitiesInteractor from a Dagger Provider.
 * injectMembers asks the provider for a value on each call and hands it to
 * injectSharedPreferences, which assigns the field directly. The interactor therefore holds
 * whatever instance the provider returned at that moment. The static method can also be called on
 * its own with a ready SharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InteractivitiesInteractor_MembersInjector implements MembersInjector<InteractivitiesInteractor> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public InteractivitiesInteractor_MembersInjector(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<InteractivitiesInteractor> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new InteractivitiesInteractor_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(InteractivitiesInteractor instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(InteractivitiesInteractor instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
