/*
 * Declares the members-injection entry points of the app-wide graph. Each inject overload takes a
 * screen, adapter, service or helper and fills its @Inject fields from ApplicationModule's
 * bindings. The overload is chosen by the argument's static type, so a subclass of a listed class
 * passed as that class gets only the fields declared on the listed type and its supertypes.
 * @Singleton ties scoped bindings to the one component OblemexApp builds in onCreate, so all
 * targets share those instances for the life of the process.
 */
package com.oblemex.interactvtymobile.oblemex.dagger;

import com.oblemex.interactvtymobile.oblemex.home.ui.HomeFragment;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.QRReaderFragment;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.ForgotDialog;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SignUpActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.ChangePassActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.UseTermsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.OldShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopCategoryListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopFragment;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopListAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.view.ShopProductsListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The application-wide graph. Every target gets the one SharedPreferences that ApplicationModule
 * provides; SplashActivity also gets its presenter.
 */
@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    /**
     * There is no overload for plain Activity or Fragment. A variable of such a general type will
     * not compile here, so callers pass the concrete class.
     */
    void inject(MainActivity activity);

    void inject(ProductDetailActivity activity);

    void inject(SplashActivity activity);

    void inject(ListenFragment fragment);

    void inject(LoginFragment fragment);

    void inject(RegisterFragment fragment);

    void inject(MyAccountFragment fragment);

    void inject(OldCartFragment fragment);

    void inject(InteractivitiesFragment fragment);

    void inject(LinkFragment fragment);

    void inject(QRReaderFragment fragment);

    void inject(ForgotDialog dialog);

    void inject(MyDevicesActivity activity);

    void inject(EditAccountActivity activity);

    void inject(ChangePassActivity activity);

    /**
     * Res is a plain helper, not a screen. Its fields are filled only when inject is called on it
     * explicitly.
     */
    void inject(Res res);

    void inject(SelectCreditCardActivity activity);

    void inject(CreateCreditCardActivity activity);

    void inject(OldShopFragment fragment);

    /**
     * Adapters get no lifecycle callback, so whatever creates them must call this before their
     * injected fields are read.
     */
    void inject(ShopProductsAdapter adapter);

    void inject(PlatformsActivity activity);

    void inject(MediaContentFragment fragment);

    void inject(ContentListAdapter adapter);

    void inject(ContentListActivity activity);

    void inject(MediaContentActivity activity);

    void inject(ShopListAdapter adapter);

    void inject(ShopCategoryListActivity activity);

    void inject(SubscriptionCheckoutFragment fragment);

    void inject(SubscriptionCheckoutActivity activity);

    void inject(ShowSuscriptionFragment fragment);

    void inject(HomeFragment fragment);

    void inject(ShopProductsListActivity activity);

    void inject(CartFragment fragment);

    void inject(ShopFragment fragment);

    /**
     * An activity and a fragment of the same feature each need their own call. Injecting the
     * activity does not fill the fragment's fields.
     */
    void inject(LoginActivity activity);

    void inject(MyInteractivitiesActivity activity);

    void inject(LinkTvActivity activity);

    void inject(MyAccountActivity activity);

    void inject(UseTermsActivity activity);

    void inject(SignUpActivity activity);

    /**
     * A service may start with no activity alive. The graph still exists then, because
     * Application.onCreate, where OblemexApp builds it, runs before any service is created.
     */
    void inject(CoreFirebaseMessagingService service);
}
