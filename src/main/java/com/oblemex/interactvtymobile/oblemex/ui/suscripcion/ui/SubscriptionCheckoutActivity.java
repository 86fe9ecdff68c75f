/*
 * Chooses which screen to show for a platform's subscriptions and runs the purchase that follows.
 * If the passed user already holds a subscription, it shows that subscription. If the user is
 * logged in, it loads the user's data. Otherwise it shows login. A purchase is paid in one of two
 * ways: by card through a separate activity, or through Google Play using RevenueCat. Google Play
 * purchases reported by the billing interactor are posted to the server, after refreshing the
 * token if it has expired. The fields platform, user, subscription and purchase carry state
 * between these callbacks, so a subscription must be chosen before any purchase can be sent.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.service.billing.BillingService;
import com.oblemex.interactvtymobile.oblemex.service.billing.BillingServiceInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.interactor.SubscriptionCheckoutInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.presenter.SubscriptionCheckoutPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.SnackbarUtils;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of the presenters, fragments and billing interactor, so their
 * results all come back to this one activity.
 */
public class SubscriptionCheckoutActivity extends AppCompatActivity
        implements SubscriptionsCheckoutView,
        SubscriptionCheckoutFragment.SubscriptionListener,
        LoginFragment.OnLoginInteractionListener,
        RegisterFragment.OnFragmentInteractionListener,
        BillingService.BillingServiceListener,
        BillingServiceInteractor.BillingInteractorListener,
        RefreshTokenInterface {

    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.root)
    ConstraintLayout root;
    @BindView(R.id.fb_logout)
    FloatingActionButton fabLogout;
    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Request code for the card-payment activity; onActivityResult checks for it before acting on
     * a result.
     */
    private static final int REQUEST_CODE = 200;
    private Platform platform;
    private PresenterInterface presenterInterface;
    private User user;
    private Subscription subscription;
    private SubscriptionCheckoutPresenter presenter;
    private SubscriptionCheckoutFragment subscriptionCheckoutFragment;
    private BillingServiceInteractor billingServiceInteractor;
    private ProgressDialog progressDialog;

    /**
     * Holds the latest billing purchase while a token refresh is in flight, so
     * onSuccessRefreshToken can send it afterwards.
     */
    private Purchase purchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suscripcion);
        ((OblemexApp) getApplicationContext())
                .getComponent().inject(this);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // The root stays hidden until a screen is chosen; each of the three show methods makes it
        // visible again.
        root.setVisibility(View.GONE);
        presenter = new SubscriptionCheckoutPresenter(this, new SubscriptionCheckoutInteractor());
        presenterInterface = new Presenter(this, sharedPreferences);
        billingServiceInteractor = new BillingServiceInteractor(this, this, this, root);
        progressDialog = new ProgressDialog(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_subscriptions));
        // Null when there is no intent or it carries no extras, which leaves platform, user and
        // subscription unset.
        Bundle extras = ((getIntent() != null) && (getIntent().getExtras() != null)) ? getIntent().getExtras() : null;

        if (extras != null) {
            if (extras.containsKey(Globals.PLATFORM)) {
                platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);
                setTitle(platform.getName());
            }

            if (extras.containsKey(Globals.USER)) {
                user = (User) getIntent().getSerializableExtra(Globals.USER);
                // A null or empty list leaves subscription null, so the code below falls through
                // to the login check.
                if (user.getSubscriptions() != null && user.getSubscriptions().size() > 0) {
                    // Only the first subscription is used.
                    subscription = user.getSubscriptions().get(0).getSubscription();
                }
            }
        }

        // Order matters: an existing subscription wins over login state. The logged-in branch
        // builds the header as type, a space, then token; for example "Bearer" and "abc" give
        // "Bearer abc".
        if (subscription != null) {
            showSubscriptionFragment();
        } else if (Utils.isLogin(sharedPreferences, Globals.IS_LOGIN)) {
            String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            presenterInterface.getUserData(this, token);
        } else {
            showLoginFragment();
        }
    }

    /**
     * Shows the Subscription fragment
     */
    private void showSubscriptionFragment() {
        // Up navigation is turned on only on this screen; onOptionsItemSelected maps it to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        root.setVisibility(View.VISIBLE);
        fabLogout.setVisibility(View.GONE);
        Bundle args = new Bundle();
        // Dereferences platform, so this path needs the platform extra to have been supplied.
        args.putString("platfname", platform.getName());
        args.putSerializable(Globals.PLATAFORMA, platform);
        args.putSerializable(Globals.USER, user);
        args.putSerializable(Globals.SUSCRIPTION, subscription);
        ShowSuscriptionFragment showSuscriptionFragment = new ShowSuscriptionFragment();
        showSuscriptionFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Pops every back-stack entry before the replace, which is itself not added to the back
        // stack, so back leaves the activity instead of returning to an earlier fragment.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        transaction.replace(R.id.content_frame, showSuscriptionFragment, showSuscriptionFragment.getTag()).commit();
    }

    /**
     * Shows the login fragment
     */
    private void showLoginFragment() {
        // The toolbar is hidden only for login; showSubscriptionMethod makes it visible again.
        toolbar.setVisibility(View.GONE);
        root.setVisibility(View.VISIBLE);
        fabLogout.setVisibility(View.GONE);
        LoginFragment loginFragment = LoginFragment.newInstance(platform);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(
                R.anim.right_fragment, R.anim.right_exit,
                R.anim.right_fragment, R.anim.right_exit);

        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        transaction.replace(R.id.content_frame, loginFragment, loginFragment.getTag()).commit();
    }

    /**
     * Go to main activity
     */
    @Override
    public void goToMainActivity() {
        Intent intent = new Intent(this, BottomNavActivity.class);
        intent.putExtra(Globals.PLATFORM, platform);
        // Clearing the task removes this checkout and everything beneath it, so back from the main
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Show subscriptions fragment
     *
     * @param user user
     */
    @Override
    public void showSubscriptionMethod(User user) {
        toolbar.setVisibility(View.VISIBLE);
        fabLogout.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        // Kept in a field because setSubscriptions and onSuccessGetSubscriptions push lists into
        // it; those callbacks need this method to have run first.
        subscriptionCheckoutFragment = SubscriptionCheckoutFragment.newInstance(this.platform, user, this);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(
                R.anim.right_fragment, R.anim.right_exit,
                R.anim.right_fragment, R.anim.right_exit);

        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        transaction.replace(R.id.content_frame, subscriptionCheckoutFragment, subscriptionCheckoutFragment.getTag()).commit();

    }

    /**
     * Setup revenuecat account
     */
    private void setupRevenueCat() {
        // Uses the user's username as the RevenueCat app user id, so user must be set before this
        // is called.
        Purchases.setDebugLogsEnabled(true);
        Purchases.configure(this, "", user.getUsername());
    }

    /**
     * Receives the user loaded by getUserData. It stores the user id, configures RevenueCat unless
     * the platform is isOnly_stripe, then asks the presenter to check subscriptions.
     * onSuccessLogin runs the same steps.
     */
    @Override
    public void setUserData(User user) {
        this.user = user;
        Utils.setUserId(sharedPreferences, user.getId());
        if (!this.platform.isOnly_stripe()) {
            setupRevenueCat();
        }
        presenter.checkSubscriptions(user);
    }

    @Override
    public void setSubscriptions(List<Subscription> subscriptions) {
        subscriptionCheckoutFragment.setSubscriptionsList(subscriptions);
    }

    @Override
    public void showCreditCardFragment(Subscription subscription) {
        // Stored so later steps that read the field see the plan picked in the fragment.
        this.subscription = subscription;
        Intent intent = new Intent(this, SelectCreditCardActivity.class);
        intent.putExtra(Globals.PLATFORM, platform);
        intent.putExtra(Globals.ID, sharedPreferences.getInt(Globals.USER_ID, 0));
        // The id is passed as a string through concatenation; for example, id 7 becomes "7".
        intent.putExtra("SUSBCRIPCION_ID", "" + subscription.getId());
        intent.putExtra("totalsubscription", subscription.getPrice());
        // The outcome comes back through onActivityResult with REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void purchaseGoogleSubscription(Subscription subscription) {
        this.subscription = subscription;
        // Buys the chosen SKU through RevenueCat. Only onCompleted navigates; onError has no body,
        // so the user stays on this screen.
        Purchases.getSharedInstance().makePurchase(this, subscription.getSkuDetails(), new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                goToMainActivity();
            }

            @Override
            public void onError(PurchasesError purchasesError, Boolean userCancelled) {
            }
        });
    }

    @Override
    public void getRevenueCatSubscriptions() {
        presenter.fetchSubscriptions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the custom result code 2 moves on; RESULT_OK (-1) and RESULT_CANCELED (0) leave the
        // user here.
        if (requestCode == REQUEST_CODE && resultCode == 2) {
            goToMainActivity();
        }
    }

    /**
     * @param user user
     */
    @Override
    public void onSuccessLogin(User user) {
        this.user = user;
        Utils.setUserId(sharedPreferences, user.getId());
        if (!this.platform.isOnly_stripe()) {
            setupRevenueCat();
        }
        presenter.checkSubscriptions(user);

    }

    @Override
    public void ShowSuccess() {
        // Saves the login flag, then restarts this activity with the same intent so onCreate runs
        // again and now takes the logged-in branch; finish removes the old instance.
        Toast.makeText(this, getString(R.string.success_loggin), Toast.LENGTH_SHORT).show();
        Utils.saveLogin(sharedPreferences, true);
        Log.d("MAINACTIVITY", "ON RESTART");
        Intent intent = getIntent();
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String msg) {
        Snackbar.make(root, msg, Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.fb_logout)
    public void onViewClicked() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);

        builder.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> {
            // Wipes every stored preference, including tokens and the login flag, before closing
            // the screen.
            sharedPreferences.edit().clear().apply();
            dialogInterface.dismiss();
            finish();
        });
        builder.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> {
            Log.d("ALERT DELETE", "CANCEL");
        });
        builder.setTitle(getResources().getString(R.string.action_logout));
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button; the event is still passed to the
            // superclass.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchasesList) {
        // An empty list is ignored, and only the first purchase in a non-empty list is handled.
        if (purchasesList.size() == 0) {
            return;
        }
        //Refresh the token first if it has expired, otherwise send the purchase to the server
        this.purchase = purchasesList.get(0);
        if (Utils.isTokenExpired(sharedPreferences)) {
            Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID);
            // Uses the stored client id when present; if it is empty, Globals.CLIENT_ID_DATA is
            // used instead. Either way, the refresh result arrives in onSuccessRefreshToken.
            if (!Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                presenterInterface.attempRefreshToken(this,
                        Globals.gran_type_refresh,
                        Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else {
                presenterInterface.attempRefreshToken(this,
                        Globals.gran_type_refresh,
                        Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            }
        } else {
            sendSubscription(purchase);
        }
    }

    @Override
    public void showRetryButton() {

    }

    @Override
    public void onSuccessGetSubscriptions(List<Subscription> subscriptions) {
        subscriptionCheckoutFragment.setSubscriptionsList(subscriptions);
    }

    @Override
    public void onErrorGetSubscriptions() {
        Snackbar.make(root, "Error loading subscriptions list", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showErrorMessage() {
    }

    @Override
    public void onSendPurchaseToServer() {
        // Shown while the interactor posts the purchase; onSuccessPurchase and onErrorPurchase
        // hide it.
        progressDialog.show();
    }

    /**
     * Goes to main activity
     */
    @Override
    public void onSuccessPurchase() {
        progressDialog.hide();
        goToMainActivity();
    }


    @Override
    public void onErrorPurchase(Purchase purchase, String msgError) {
        progressDialog.hide();
        // The retry action resends the same purchase that failed.
        SnackbarUtils.retryShow(this, root, msgError, v -> {
            sendSubscription(purchase);
        });
    }

    /**
     * Calls the interactor to send the subscription successful to the server
     * @param purchase purchase
     */
    private void sendSubscription(Purchase purchase) {
        // Nothing is sent until a subscription has been chosen, for example when a purchase update
        // arrives before the user picked a plan.
        if (subscription == null) {
            return;
        }
        billingServiceInteractor.sendBillingToServer(this, subscription.getId(), purchase, sharedPreferences);
    }


    /**
     * Saves the refreshed tokens and sends the pending purchase
     * @param loginResponse loginResponse
     */
    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in is parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException. The held purchase is sent only after the tokens are saved.
        Utils.saveTokens(sharedPreferences,
                loginResponse.getAccess_token(),
                loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()),
                loginResponse.getRefresh_token(),
                loginResponse.getScope(), true);

        sendSubscription(this.purchase);
    }

    @Override
    public void onErrorRefreshToken() {

    }


}
