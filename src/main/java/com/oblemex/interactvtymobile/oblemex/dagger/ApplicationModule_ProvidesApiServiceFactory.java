/*
 * Supplies the ApiService binding by asking the given ApplicationModule each time get is called.
 * get, provideInstance and the proxy method all end in the same module call and its null check,
 * and nothing is cached here.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesApiServiceFactory implements Factory<ApiService> {
  private final ApplicationModule module;

  /**
   * The module is stored as given, so a null module only fails later, when the proxy method
   * dereferences it.
   */
  public ApplicationModule_ProvidesApiServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideInstance(module);
  }

  public static ApiService provideInstance(ApplicationModule module) {
    return proxyProvidesApiService(module);
  }

  public static ApplicationModule_ProvidesApiServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesApiServiceFactory(module);
  }

  public static ApiService proxyProvidesApiService(ApplicationModule instance) {
    // A null from providesApiService becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
