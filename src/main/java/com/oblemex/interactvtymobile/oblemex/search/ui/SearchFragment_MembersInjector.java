/*
 * Writes a presenter into a SearchFragment. The component passes a presenter provider to create,
 * then calls injectMembers with the fragment, which takes one presenter from the provider and
 * stores it through injectPresenter.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui;

import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets SearchFragment's presenter field directly, so that field must not be private.
 */
public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  /**
   * Whether repeated injections get the same presenter depends on how this provider is scoped.
   */
  private final Provider<ISearchPresenter> presenterProvider;

  public SearchFragment_MembersInjector(Provider<ISearchPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<ISearchPresenter> presenterProvider) {
    return new SearchFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // The provider is queried on every injection.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static so the component can assign a presenter it has already resolved; it stores whatever it
   * is given, null included.
   */
  public static void injectPresenter(
      SearchFragment instance, ISearchPresenter presenter) {
    instance.presenter = presenter;
  }
}
