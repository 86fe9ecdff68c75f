/*
 * Fills ReproductorActivity's injected fields through Dagger's MembersInjector contract.
 * injectMembers gets a value from each Provider at call time. It assigns the shared preferences
 * first and the player presenter second, through static helpers that write the activity's fields
 * directly. create builds an injector from the two providers.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ReproductorActivity_MembersInjector implements MembersInjector<ReproductorActivity> {
  /**
   * Providers are held instead of values, so each injectMembers call uses whatever the provider
   * returns at that moment.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IPlayerPresenter> playerPresenterProvider;

  public ReproductorActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IPlayerPresenter> playerPresenterProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.playerPresenterProvider = playerPresenterProvider;
  }

  public static MembersInjector<ReproductorActivity> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<IPlayerPresenter> playerPresenterProvider) {
    return new ReproductorActivity_MembersInjector(
        sharedPreferencesProvider, playerPresenterProvider);
  }

  @Override
  public void injectMembers(ReproductorActivity instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectPlayerPresenter(instance, playerPresenterProvider.get());
  }

  /**
   * Assigns the field directly, so the activity field must be visible within this package; the
   * static helper can be called without an injector instance.
   */
  public static void injectSharedPreferences(
      ReproductorActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectPlayerPresenter(
      ReproductorActivity instance, IPlayerPresenter playerPresenter) {
    instance.playerPresenter = playerPresenter;
  }
}
