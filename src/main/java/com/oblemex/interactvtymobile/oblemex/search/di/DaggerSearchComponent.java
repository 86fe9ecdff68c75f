package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.search.interactor.ISearchInteractor;
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter;
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment;
import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Object graph for SearchFragment. Every binding is wrapped in DoubleCheck, so each object is
 * built once per component and reused by later inject calls.
 */
public final class DaggerSearchComponent implements SearchComponent {
  private Provider<ApiService> provideApiServiceProvider;

  private Provider<ISearchInteractor> provideSearchInteractorProvider;

  private Provider<ISearchPresenter> provideSearchPresenterProvider;

  private DaggerSearchComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideApiServiceProvider =
        DoubleCheck.provider(SearchModule_ProvideApiServiceFactory.create(builder.searchModule));

    // Must stay after the ApiService assignment, which create captures as it is at that moment.
    this.provideSearchInteractorProvider =
        DoubleCheck.provider(
            SearchModule_ProvideSearchInteractorFactory.create(
                builder.searchModule, provideApiServiceProvider));

    // Same ordering rule: it needs provideSearchInteractorProvider to be assigned already.
    this.provideSearchPresenterProvider =
        DoubleCheck.provider(
            SearchModule_ProvideSearchPresenterFactory.create(
                builder.searchModule, provideSearchInteractorProvider));
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  /**
   * The first call builds the ApiService, then the interactor, then the presenter, in that order.
   */
  private SearchFragment injectSearchFragment(SearchFragment instance) {
    SearchFragment_MembersInjector.injectPresenter(instance, provideSearchPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private SearchModule searchModule;

    private Builder() {}

    public SearchComponent build() {
      // Throws IllegalStateException if searchModule(...) was never called on this builder.
      Preconditions.checkBuilderRequirement(searchModule, SearchModule.class);
      return new DaggerSearchComponent(this);
    }

    public Builder searchModule(SearchModule searchModule) {
      // A null module is rejected here with NullPointerException, not later in build().
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }
  }
}
