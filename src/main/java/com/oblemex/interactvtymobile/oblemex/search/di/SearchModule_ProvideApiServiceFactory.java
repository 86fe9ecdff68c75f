/*
 * Supplies the ApiService that SearchModule builds. DaggerSearchComponent wraps the create result
 * in DoubleCheck, so within one component the module is asked only once, while a bare factory asks
 * it on every get.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final SearchModule module;

  public SearchModule_ProvideApiServiceFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public ApiService get() {
    return provideInstance(module);
  }

  public static ApiService provideInstance(SearchModule module) {
    return proxyProvideApiService(module);
  }

  /**
   * The factory holds no state beyond the module, so create can be called any number of times and
   * each result reads the same module.
   */
  public static SearchModule_ProvideApiServiceFactory create(SearchModule module) {
    return new SearchModule_ProvideApiServiceFactory(module);
  }

  public static ApiService proxyProvideApiService(SearchModule instance) {
    // A null from provideApiService becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
