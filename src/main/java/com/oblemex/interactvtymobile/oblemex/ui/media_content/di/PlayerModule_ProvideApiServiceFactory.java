/*
 * Supplies the ApiService that PlayerModule builds, by the same path as the other module
 * factories: get goes through provideInstance to the proxy method, which asks the module anew each
 * time and turns a null into an exception.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final PlayerModule module;

  public PlayerModule_ProvideApiServiceFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideInstance(module);
  }

  public static ApiService provideInstance(PlayerModule module) {
    return proxyProvideApiService(module);
  }

  /**
   * create and the public constructor are equivalent, and the factory itself keeps no instance
   * between calls.
   */
  public static PlayerModule_ProvideApiServiceFactory create(PlayerModule module) {
    return new PlayerModule_ProvideApiServiceFactory(module);
  }

  public static ApiService proxyProvideApiService(PlayerModule instance) {
    // A null from provideApiService becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
