package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns QRReaderFragment's sharedPreferences field directly. The
 * field must stay non-private for this assignment to compile.
 */
public final class QRReaderFragment_MembersInjector implements MembersInjector<QRReaderFragment> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public QRReaderFragment_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<QRReaderFragment> create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new QRReaderFragment_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(QRReaderFragment instance) {
    // The provider is queried on every injection.
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(
      QRReaderFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }
}
