package com.oblemex.interactvtymobile.oblemex.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the preferences from the module, passing it the Context taken from the given provider.
 */
public final class ApplicationModule_ProvidesSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesSharedPreferencesFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Nothing is cached at this level; single-instance behaviour comes from the DoubleCheck
    // wrapper in the component.
    return provideInstance(module, contextProvider);
  }

  public static SharedPreferences provideInstance(
      ApplicationModule module, Provider<Context> contextProvider) {
    return proxyProvidesSharedPreferences(module, contextProvider.get());
  }

  public static ApplicationModule_ProvidesSharedPreferencesFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences proxyProvidesSharedPreferences(
      ApplicationModule instance, Context context) {
    // A null from providesSharedPreferences becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
