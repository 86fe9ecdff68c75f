/*
 * Builds the search presenter for the Dagger component. The component calls create once with the
 * module and an interactor provider. Each get then runs provideInstance, which resolves one
 * interactor, and proxyProvideSearchPresenter, which calls the module's provideSearchPresenter and
 * rejects a null result. Whether repeated gets share one presenter depends on how the component
 * wraps this factory.
 */
package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the presenter from the module, passing it an interactor resolved through the given
 * provider.
 */
public final class SearchModule_ProvideSearchPresenterFactory
    implements Factory<ISearchPresenter> {
  private final SearchModule module;

  /**
   * Held as a provider rather than an instance, so the interactor is resolved only when a
   * presenter is requested.
   */
  private final Provider<ISearchInteractor> searchInteractorProvider;

  public SearchModule_ProvideSearchPresenterFactory(
      SearchModule module, Provider<ISearchInteractor> searchInteractorProvider) {
    this.module = module;
    this.searchInteractorProvider = searchInteractorProvider;
  }

  @Override
  public ISearchPresenter get() {
    return provideInstance(module, searchInteractorProvider);
  }

  public static ISearchPresenter provideInstance(
      SearchModule module, Provider<ISearchInteractor> searchInteractorProvider) {
    // The interactor is fetched again on every call, so it is shared across presenters only if the
    // provider itself caches.
    return proxyProvideSearchPresenter(module, searchInteractorProvider.get());
  }

  public static SearchModule_ProvideSearchPresenterFactory create(
      SearchModule module, Provider<ISearchInteractor> searchInteractorProvider) {
    return new SearchModule_ProvideSearchPresenterFactory(module, searchInteractorProvider);
  }

  /**
   * Static so that code holding only the module can build a presenter without a factory instance.
   */
  public static ISearchPresenter proxyProvideSearchPresenter(
      SearchModule instance, ISearchInteractor searchInteractor) {
    // A null from provideSearchPresenter becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSearchPresenter(searchInteractor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
