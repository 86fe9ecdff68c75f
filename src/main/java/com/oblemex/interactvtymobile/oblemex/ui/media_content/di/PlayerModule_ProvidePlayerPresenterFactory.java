/*
 * Supplies the player presenter by passing an interactor, taken from its provider, to the module's
 * providePlayerPresenter. get delegates to provideInstance, which resolves the interactor and
 * calls the proxy; the proxy then rejects a null result. Each get on this factory runs the module
 * method again, so sharing one presenter depends on the component's DoubleCheck wrapper.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvidePlayerPresenterFactory
    implements Factory<IPlayerPresenter> {
  private final PlayerModule module;

  private final Provider<IPlayerInteractor> playerInteractorProvider;

  public PlayerModule_ProvidePlayerPresenterFactory(
      PlayerModule module, Provider<IPlayerInteractor> playerInteractorProvider) {
    this.module = module;
    this.playerInteractorProvider = playerInteractorProvider;
  }

  @Override
  public IPlayerPresenter get() {
    return provideInstance(module, playerInteractorProvider);
  }

  public static IPlayerPresenter provideInstance(
      PlayerModule module, Provider<IPlayerInteractor> playerInteractorProvider) {
    // Resolving the interactor here may in turn resolve the API service, so the first call can
    // build the whole chain.
    return proxyProvidePlayerPresenter(module, playerInteractorProvider.get());
  }

  public static PlayerModule_ProvidePlayerPresenterFactory create(
      PlayerModule module, Provider<IPlayerInteractor> playerInteractorProvider) {
    return new PlayerModule_ProvidePlayerPresenterFactory(module, playerInteractorProvider);
  }

  public static IPlayerPresenter proxyProvidePlayerPresenter(
      PlayerModule instance, IPlayerInteractor playerInteractor) {
    // A null presenter fails at once with a NullPointerException instead of reaching the activity.
    return Preconditions.checkNotNull(
        instance.providePlayerPresenter(playerInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
