/*
 * Wires the player screen's dependencies. The Builder requires a PlayerModule, and the component
 * then creates one provider per dependency, each wrapped in DoubleCheck so its module method runs
 * at most once per component instance. Data flows from the API service into the interactor and
 * from the interactor into the presenter. inject then gives the activity its SharedPreferences and
 * presenter.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPlayerComponent implements PlayerComponent {
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  private Provider<ApiService> provideApiServiceProvider;

  private Provider<IPlayerInteractor> providePlayerInteractorProvider;

  private Provider<IPlayerPresenter> providePlayerPresenterProvider;

  private DaggerPlayerComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes: the first get() calls the factory, and later calls return that same
    // object, so every activity injected through one component shares a single presenter and
    // preferences instance.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            PlayerModule_ProvidesSharedPreferencesFactory.create(builder.playerModule));

    this.provideApiServiceProvider =
        DoubleCheck.provider(PlayerModule_ProvideApiServiceFactory.create(builder.playerModule));

    // Field order matters: this line reads provideApiServiceProvider, so that field must already
    // be assigned. Swapping the two assignments would hand the factory a null provider, which
    // fails on the first get().
    this.providePlayerInteractorProvider =
        DoubleCheck.provider(
            PlayerModule_ProvidePlayerInteractorFactory.create(
                builder.playerModule, provideApiServiceProvider));

    // The presenter depends on the interactor provider assigned just above, so the interactor must
    // be initialized before this line.
    this.providePlayerPresenterProvider =
        DoubleCheck.provider(
            PlayerModule_ProvidePlayerPresenterFactory.create(
                builder.playerModule, providePlayerInteractorProvider));
  }

  @Override
  public void inject(ReproductorActivity reproductorActivity) {
    injectReproductorActivity(reproductorActivity);
  }

  private ReproductorActivity injectReproductorActivity(
      ReproductorActivity instance) {
    // The first presenter get() below builds the whole chain in turn: API service, then
    // interactor, then presenter.
    ReproductorActivity_MembersInjector.injectSharedPreferences(instance, providesSharedPreferencesProvider.get());
    ReproductorActivity_MembersInjector.injectPlayerPresenter(instance, providePlayerPresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private PlayerModule playerModule;

    private Builder() {}

    public PlayerComponent build() {
      // Fails with an exception if playerModule() was never called, so initialize never reads a
      // null module.
      Preconditions.checkBuilderRequirement(playerModule, PlayerModule.class);
      return new DaggerPlayerComponent(this);
    }

    public Builder playerModule(PlayerModule playerModule) {
      // A null argument throws right here, so the module field is never null after this setter.
      this.playerModule = Preconditions.checkNotNull(playerModule);
      return this;
    }
  }
}
