/*
 * Supplies SharedPreferences straight from the module's providesSharedPreferences, which takes no
 * inputs. The call path is get, then provideInstance, then the proxy, which rejects a null result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerModule_ProvidesSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final PlayerModule module;

  public PlayerModule_ProvidesSharedPreferencesFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(module);
  }

  public static SharedPreferences provideInstance(PlayerModule module) {
    return proxyProvidesSharedPreferences(module);
  }

  public static PlayerModule_ProvidesSharedPreferencesFactory create(PlayerModule module) {
    return new PlayerModule_ProvidesSharedPreferencesFactory(module);
  }

  public static SharedPreferences proxyProvidesSharedPreferences(PlayerModule instance) {
    // A null from the module throws a NullPointerException with this message before it can be
    // injected into the activity.
    return Preconditions.checkNotNull(
        instance.providesSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
