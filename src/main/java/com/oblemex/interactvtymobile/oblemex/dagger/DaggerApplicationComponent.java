/*
 * Builds the app's dependency graph from one ApplicationModule and pushes its objects into
 * screens, dialogs, adapters and other classes through field injection. A caller gets a Builder,
 * supplies the module and calls build, which wires four providers in initialize. Each provider is
 * wrapped by Dagger's DoubleCheck, so each object is created at most once per component and then
 * shared. Most public inject overloads forward to a private helper that calls the target's
 * MembersInjector with the cached SharedPreferences, and the splash screen also receives the
 * splash presenter. The providers are lazy, so nothing is created until the first inject call that
 * needs it.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment;
import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.QRReaderFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.QRReaderFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.ISplashPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialog;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialog_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListAdapter_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.UseTermsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopCategoryListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopCategoryListActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopListAdapter_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsAdapter_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutFragment;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutFragment_MembersInjector;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements ApplicationComponent. The caching below is per component instance, so objects are
 * shared only among targets injected through the same component.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Supplies the module's Context. Only the SharedPreferences factory reads it; no injection
   * helper uses it directly.
   */
  private Provider<Context> providesContextProvider;

  /**
   * Read by every injection helper that has a body. The first get() runs the module's factory, and
   * later calls return that same cached object.
   */
  private Provider<SharedPreferences> providesSharedPreferencesProvider;

  /**
   * The splash presenter factory is its only consumer here. No helper injects ApiService directly,
   * so it is built only when a presenter is first needed.
   */
  private Provider<ApiService> providesApiServiceProvider;

  /**
   * Presenter handed only to SplashActivity. Its factory is given the ApiService provider above.
   */
  private Provider<ISplashPresenter> providesSplashPresenterProvider;

  /**
   * Private, so the only way in is Builder.build, which has already checked that a module is
   * present.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. It returns an empty Builder that must receive an ApplicationModule
   * before build succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires the providers in dependency order. A factory that takes another provider reads that
   * field right here, so the field must already be assigned or the factory would be handed null.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes the module's context method run at most once, on the first get(). Later
    // calls, from any thread, return the cached value.
    this.providesContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesContextFactory.create(builder.applicationModule));

    // Receives the context provider assigned just above, not a Context value, so no Context is
    // fetched until preferences are first requested. Swapping this statement with the previous one
    // would pass null into the factory.
    this.providesSharedPreferencesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesSharedPreferencesFactory.create(
                builder.applicationModule, providesContextProvider));

    // Built from the module alone. It must come before the presenter statement for the same reason
    // the context comes before preferences.
    this.providesApiServiceProvider =
        DoubleCheck.provider(ApplicationModule_ProvidesApiServiceFactory.create(builder.applicationModule));

    // For example, the first SplashActivity injection calls get() on this provider. That builds
    // the presenter through the module using the ApiService provider and caches the result, so a
    // second SplashActivity receives the same presenter object.
    this.providesSplashPresenterProvider =
        DoubleCheck.provider(ApplicationModule_ProvidesSplashPresenterFactory.create(
                builder.applicationModule, providesApiServiceProvider));
  }

  /**
   * Each public overload only delegates to its private helper. Java picks the overload at compile
   * time from the argument's declared type.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(ProductDetailActivity activity) {
    injectProductDetailActivity(activity);
  }

  /**
   * Splash is the one target whose helper sets two fields. Injecting it can therefore create the
   * ApiService and the presenter as well as the preferences.
   */
  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  /**
   * Fragments go through the same path as activities. Only the preferences field is set, and it
   * gets the object the activities already hold.
   */
  @Override
  public void inject(ListenFragment fragment) {
    injectListenFragment(fragment);
  }

  @Override
  public void inject(LoginFragment fragment) {
    injectLoginFragment(fragment);
  }

  @Override
  public void inject(RegisterFragment fragment) {
    injectRegisterFragment(fragment);
  }

  @Override
  public void inject(MyAccountFragment fragment) {
    injectMyAccountFragment(fragment);
  }

  @Override
  public void inject(OldCartFragment fragment) {
    injectOldCartFragment(fragment);
  }

  @Override
  public void inject(InteractivitiesFragment fragment) {
    injectInteractivitiesFragment(fragment);
  }

  @Override
  public void inject(LinkFragment fragment) {
    injectLinkFragment(fragment);
  }

  @Override
  public void inject(QRReaderFragment fragment) {
    injectQRReaderFragment(fragment);
  }

  /**
   * The dialog is injected like a screen. It must be passed here itself, because injecting the
   * screen that shows it does not reach the dialog.
   */
  @Override
  public void inject(ForgotDialog dialog) {
    injectForgotDialog(dialog);
  }

  @Override
  public void inject(MyDevicesActivity activity) {
    injectMyDevicesActivity(activity);
  }

  @Override
  public void inject(EditAccountActivity activity) {
    injectEditAccountActivity(activity);
  }

  @Override
  public void inject(ChangePassActivity activity) {
    injectChangePassActivity(activity);
  }

  /**
   * Res takes the same single preferences field as the screens.
   */
  @Override
  public void inject(Res res) {
    injectRes(res);
  }

  @Override
  public void inject(SelectCreditCardActivity activity) {
    injectSelectCreditCardActivity(activity);
  }

  @Override
  public void inject(CreateCreditCardActivity activity) {
    injectCreateCreditCardActivity(activity);
  }

  @Override
  public void inject(OldShopFragment fragment) {
    injectOldShopFragment(fragment);
  }

  /**
   * Adapters need their own call. Injecting the activity or fragment that owns an adapter sets
   * only that host's field.
   */
  @Override
  public void inject(ShopProductsAdapter adapter) {
    injectShopProductsAdapter(adapter);
  }

  @Override
  public void inject(PlatformsActivity activity) {
    injectPlatformsActivity(activity);
  }

  @Override
  public void inject(MediaContentFragment fragment) {
    injectMediaContentFragment(fragment);
  }

  @Override
  public void inject(ContentListAdapter adapter) {
    injectContentListAdapter(adapter);
  }

  @Override
  public void inject(ContentListActivity activity) {
    injectContentListActivity(activity);
  }

  @Override
  public void inject(MediaContentActivity activity) {
    injectMediaContentActivity(activity);
  }

  @Override
  public void inject(ShopListAdapter adapter) {
    injectShopListAdapter(adapter);
  }

  @Override
  public void inject(ShopCategoryListActivity activity) {
    injectShopCategoryListActivity(activity);
  }

  @Override
  public void inject(SubscriptionCheckoutFragment fragment) {
    injectSubscriptionCheckoutFragment(fragment);
  }

  @Override
  public void inject(SubscriptionCheckoutActivity activity) {
    injectSubscriptionCheckoutActivity(activity);
  }

  @Override
  public void inject(ShowSuscriptionFragment fragment) {
    injectShowSuscriptionFragment(fragment);
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  /**
   * Empty body. No provider is read, and the activity's fields are left as they are.
   */
  @Override
  public void inject(ShopProductsListActivity activity) {}

  /**
   * CartFragment and OldCartFragment have separate injectors, but both receive the same cached
   * preferences object.
   */
  @Override
  public void inject(CartFragment fragment) {
    injectCartFragment(fragment);
  }

  @Override
  public void inject(ShopFragment fragment) {
    injectShopFragment(fragment);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(MyInteractivitiesActivity activity) {
    injectMyInteractivitiesActivity(activity);
  }

  @Override
  public void inject(LinkTvActivity activity) {
    injectLinkTvActivity(activity);
  }

  @Override
  public void inject(MyAccountActivity activity) {
    injectMyAccountActivity(activity);
  }

  /**
   * Empty body. Calling it creates no shared objects.
   */
  @Override
  public void inject(UseTermsActivity activity) {}

  @Override
  public void inject(SignUpActivity activity) {
    injectSignUpActivity(activity);
  }

  /**
   * Empty body. The service receives nothing from this component.
   */
  @Override
  public void inject(CoreFirebaseMessagingService service) {}

  /**
   * Helpers return the instance they were given, changed only by the injected field. The public
   * overloads discard that return value.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    // On a new component this get() creates the preferences. Every later helper call reuses them,
    // whichever target triggered the first creation.
    MainActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ProductDetailActivity injectProductDetailActivity(ProductDetailActivity instance) {
    ProductDetailActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The preferences are set before the presenter. The two get() calls are independent, so the
   * order only decides which object a fresh component builds first.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    // The presenter is cached as well. Recreating the splash activity against the same component
    // hands back the earlier presenter instance rather than a new one.
    SplashActivity_MembersInjector.injectSplashPresenter(instance, providesSplashPresenterProvider.get());
    return instance;
  }

  private ListenFragment injectListenFragment(ListenFragment instance) {
    ListenFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MyAccountFragment injectMyAccountFragment(MyAccountFragment instance) {
    MyAccountFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private OldCartFragment injectOldCartFragment(OldCartFragment instance) {
    OldCartFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private InteractivitiesFragment injectInteractivitiesFragment(InteractivitiesFragment instance) {
    InteractivitiesFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private LinkFragment injectLinkFragment(LinkFragment instance) {
    LinkFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private QRReaderFragment injectQRReaderFragment(QRReaderFragment instance) {
    QRReaderFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ForgotDialog injectForgotDialog(ForgotDialog instance) {
    ForgotDialog_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MyDevicesActivity injectMyDevicesActivity(MyDevicesActivity instance) {
    MyDevicesActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private EditAccountActivity injectEditAccountActivity(EditAccountActivity instance) {
    EditAccountActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ChangePassActivity injectChangePassActivity(ChangePassActivity instance) {
    ChangePassActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Same single-field pattern as the screens. The preferences passed here are the instance the
   * other targets share.
   */
  private Res injectRes(Res instance) {
    Res_MembersInjector.injectSharedPreferences(instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private SelectCreditCardActivity injectSelectCreditCardActivity(
      SelectCreditCardActivity instance) {
    SelectCreditCardActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private CreateCreditCardActivity injectCreateCreditCardActivity(
      CreateCreditCardActivity instance) {
    CreateCreditCardActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private OldShopFragment injectOldShopFragment(OldShopFragment instance) {
    OldShopFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Each adapter instance injected gets the same preferences reference. Ten adapters built in a
   * list still cause only one factory call in total.
   */
  private ShopProductsAdapter injectShopProductsAdapter(ShopProductsAdapter instance) {
    ShopProductsAdapter_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private PlatformsActivity injectPlatformsActivity(PlatformsActivity instance) {
    PlatformsActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MediaContentFragment injectMediaContentFragment(MediaContentFragment instance) {
    MediaContentFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The content list adapter and its activity are injected separately. Both end up holding one
   * shared preferences object.
   */
  private ContentListAdapter injectContentListAdapter(ContentListAdapter instance) {
    ContentListAdapter_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ContentListActivity injectContentListActivity(ContentListActivity instance) {
    ContentListActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MediaContentActivity injectMediaContentActivity(MediaContentActivity instance) {
    MediaContentActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ShopListAdapter injectShopListAdapter(ShopListAdapter instance) {
    ShopListAdapter_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ShopCategoryListActivity injectShopCategoryListActivity(
      ShopCategoryListActivity instance) {
    ShopCategoryListActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The checkout fragment and checkout activity each need their own inject call. Neither helper
   * reaches the other's fields.
   */
  private SubscriptionCheckoutFragment injectSubscriptionCheckoutFragment(
      SubscriptionCheckoutFragment instance) {
    SubscriptionCheckoutFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private SubscriptionCheckoutActivity injectSubscriptionCheckoutActivity(
      SubscriptionCheckoutActivity instance) {
    SubscriptionCheckoutActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ShowSuscriptionFragment injectShowSuscriptionFragment(ShowSuscriptionFragment instance) {
    ShowSuscriptionFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The home fragment receives only the preferences. It gets no ApiService or presenter from this
   * component.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private CartFragment injectCartFragment(CartFragment instance) {
    CartFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private ShopFragment injectShopFragment(ShopFragment instance) {
    ShopFragment_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The login activity and its fragments each read the same provider, so a value one writes to the
   * preferences can be read by the others.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MyInteractivitiesActivity injectMyInteractivitiesActivity(
      MyInteractivitiesActivity instance) {
    MyInteractivitiesActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private LinkTvActivity injectLinkTvActivity(LinkTvActivity instance) {
    LinkTvActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  private MyAccountActivity injectMyAccountActivity(MyAccountActivity instance) {
    MyAccountActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The last helper follows the same pattern as the rest. A target needing more than the
   * preferences would need another MembersInjector call here, as in the splash helper.
   */
  private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
    SignUpActivity_MembersInjector.injectSharedPreferences(
        instance, providesSharedPreferencesProvider.get());
    return instance;
  }

  /**
   * Collects the one required module. build does not clear its field, so calling build twice
   * returns two components, each with its own caches.
   */
  public static final class Builder {
    /**
     * Stays null until applicationModule is called, and build rejects it in that state.
     */
    private ApplicationModule applicationModule;

    /**
     * Private constructor, so instances come only from DaggerApplicationComponent.builder().
     */
    private Builder() {}

    public ApplicationComponent build() {
      // Throws IllegalStateException naming ApplicationModule when the setter was never called. A
      // missing module therefore fails at build time instead of at the first injection.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Returned as the ApplicationComponent interface, so callers see only the inject methods.
      return new DaggerApplicationComponent(this);
    }

    /**
     * Calling this twice keeps the last non-null module passed.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException on a null argument, so a null module is rejected
      // here and any module set earlier stays in place.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      // Returns the same builder so calls can be chained, as in
      // builder().applicationModule(module).build().
      return this;
    }
  }
}
