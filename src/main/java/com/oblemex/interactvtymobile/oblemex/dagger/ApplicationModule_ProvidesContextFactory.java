/*
 * Supplies the Context binding from the ApplicationModule: get passes the stored module through
 * provideInstance to the proxy method, which calls providesContext and rejects a null result, and
 * every call asks the module again.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  /**
   * The static entry points let a caller get a Context without a factory object, and both routes
   * share the same null check.
   */
  public static Context provideInstance(ApplicationModule module) {
    return proxyProvidesContext(module);
  }

  public static ApplicationModule_ProvidesContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesContextFactory(module);
  }

  public static Context proxyProvidesContext(ApplicationModule instance) {
    // A null from providesContext becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
