/*
 * Runs the account screen: an optional Platform argument decides which menu rows show, each row
 * opens another screen, and the user profile is loaded through AccountPresenter. Before loading,
 * the stored token's expiry is checked. If it has expired, Presenter refreshes it and
 * onSuccessRefreshToken saves the new tokens before asking for the profile, so both paths end in
 * the same getUserData request. The MyAccountInterface callbacks getUserData and getUserDataError
 * fill the header or show the account message. Tokens, the user id and the logo URL are read from
 * the injected SharedPreferences, which logout edits before restarting the app at the platforms
 * list or the splash screen.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Implements both callback interfaces so that it can be handed to AccountPresenter for the profile
 * and to Presenter for token refresh.
 */
public class MyAccountFragment extends Fragment implements MyAccountInterface, RefreshTokenInterface {

    public static final String TAG = MyAccountFragment.class.getName();

    /**
     * Loads the profile. mPresenterInterface below is used here only to refresh an expired token.
     */
    private AccountPresenterInterface presenterInterface;
    /**
     * Request code for EditAccountActivity. onActivityResult matches it to take back the edited
     * user.
     */
    public static final int RESULT_SAVED_USER = 10220;
    /**
     * Null until a profile arrives or an edited user comes back. The devices, edit and
     * subscription screens receive it as it is, so they can get null if opened early.
     */
    private User usuario;
    private PresenterInterface mPresenterInterface;
    private FragmentManager fm;

    /**
     * Set by the inject call in onCreate. It must be set before the presenters are built, because
     * both receive it in their constructors.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @BindView(R.id.user_img)
    ImageView userImg;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.btn_suscription)
    LinearLayout btnSuscription;
    @BindView(R.id.btn_edit) LinearLayout btnEditor;
    @BindView(R.id.btn_logout) LinearLayout btnLogout;
    @BindView(R.id.btn_my_pays) LinearLayout btnCredits;
    @BindView(R.id.btn_my_devices) LinearLayout btnDevices;
    @BindView(R.id.btn_use_terms) LinearLayout btnUseTerms;
    @BindView(R.id.message_account)
    RelativeLayout messageAccount;

    @BindView(R.id.version) TextView version;
    /**
     * Null when the fragment has no arguments. Every row that reads it is hidden in that case.
     */
    private Platform platform;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform argument is optional. Without it, the subscription, saved-cards and terms
        // entries stay hidden.
        if (getArguments() != null) {
            platform = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
        }

        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        // Both presenters take the preferences injected just above, so the inject call must stay
        // before these lines.
        presenterInterface = new AccountPresenter(this, sharedPreferences);
        mPresenterInterface = new Presenter(this, this, sharedPreferences);

        fm = getFragmentManager();
        // Countly calls are skipped until its SDK has been initialized. The same guard appears in
        // onStart and onStop.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().recordView(Globals.STATS_RootSettings);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_my_account,
                container, false);
        // Every bound id must exist in the inflated layout; findRequiredViewAsType throws for a
        // missing one.
        ButterKnife.bind(this, view);

        // MyAccountActivity, the other host, sets the same title on its own toolbar.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).setActionBarTitle(getResources()
                    .getString(com.oblemex.interactvtymobile.oblemex.R.string.action_account));

        // getIs_subscriptions returns a Boolean, so the null check comes before unboxing. This
        // gives the same result as the Boolean.TRUE.equals test used for the saved-cards row.
        if (this.platform != null && this.platform.getIs_subscriptions() != null && this.platform.getIs_subscriptions())
            btnSuscription.setVisibility(View.VISIBLE);
        else
            btnSuscription.setVisibility(View.GONE);
        // The terms page is the platform's.
        btnUseTerms.setVisibility(platform != null ? View.VISIBLE : View.GONE);

        // Each row's click is routed to a private show method further down. All of them start a
        // new activity, except logout, which opens a confirmation dialog.
        btnEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditAccountActivity();
            }
        });

        btnSuscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubscriptionsActivity();
            }
        });

        btnDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDevicesActivity();
            }
        });

        btnUseTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUseTermsActivity();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                showAlertLogout();
            }
        });

        // Saved cards show when the platform sells either subscriptions or shop items. A null flag
        // counts as false.
        if (platform != null && (Boolean.TRUE.equals(platform.getIs_subscriptions()) || Boolean.TRUE.equals(platform.getIs_shop()))) {
            btnCredits.setVisibility(View.VISIBLE);
            // The click listener is attached only when the row is visible.
            btnCredits.setOnClickListener(clickedView -> showCreditCardsActivity());
        } else {
            btnCredits.setVisibility(View.GONE);
        }

        // An expired token is refreshed first, and the profile is requested later from
        // onSuccessRefreshToken. A valid token loads the profile straight away.
        if (Utils.isTokenExpired(sharedPreferences)) {
            // When no client id has been stored, the constant Globals.CLIENT_ID_DATA is sent in
            // its place.
            if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else {
                mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh,
                        Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            }
        } else {
            // Builds the authorization value as token type, a space, then the token. For example,
            // type "Bearer" and token "abc" give "Bearer abc".
            String access_token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +
                    " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            presenterInterface.getUserData(getActivity(), access_token);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("MYACCOUNTFRAGMENT", "ON RESUME");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pairs with onStop, so that Countly sees this screen's start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART", "ON START");
        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Countly.sharedInstance().isInitialized())
            Countly.sharedInstance().onStop();
    }

    /**
     * Ignores a null user and any call that arrives when the fragment has no activity or is not
     * added, because the body touches views and the activity. onActivityResult also calls it with
     * the edited user. The header shows the first and last name joined by a space, and the version
     * line shows the version label, a space and the package versionName.
     */
    @Override
    public void getUserData(User usuario) {
        if (usuario != null) {
            if (getActivity() != null && isAdded()) {
                this.usuario = usuario;
                Log.d("USER", "ID:" + usuario.getId());
                messageAccount.setVisibility(View.INVISIBLE);
                userName.setText(usuario.getFirst_name()+" "+usuario.getLast_name());

                PackageInfo pInfo = null;
                try {
                    pInfo = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = pInfo.versionName;
                version.setText(getString(com.oblemex.interactvtymobile.oblemex.R.string.version)+" "+versionName);

                // The header image is the client logo URL saved in preferences, not a picture from
                // the user record.
                String client_logo = Utils.getPreferencesString(sharedPreferences, Globals.LOGO);
                Ion.with(getContext()).load(client_logo).intoImageView(userImg);
            }
        }
    }

    /**
     * The error message shows only if no user has loaded yet. A later failure leaves a header that
     * was already filled in place.
     */
    @Override
    public void getUserDataError() {
        if (usuario == null) {
            messageAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        Log.d("MYACCOUNTFRAGMENT", "REFRESH TOKEN: "+loginResponse.getAccess_token());
        // expires_in is parsed with Long.parseLong. A non-numeric value throws
        // NumberFormatException before anything is saved.
        Boolean isLogin = true;
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
                loginResponse.getScope(), isLogin);
        // The user may have left the screen while the refresh was under way.
        if (getActivity() == null) return;
        // Reads back the values just saved, so the profile request uses the refreshed token.
        String access_token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +
                " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        presenterInterface.getUserData(getActivity(), access_token);
    }

    @Override
    public void onErrorRefreshToken() {
        // Without a view there is nothing to attach the Snackbar to, so the error is dropped.
        if (getView() == null) return;
        Snackbar.make(getView(), getResources().getString(
                com.oblemex.interactvtymobile.oblemex.R.string.error_refresh), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Asks for confirmation before logging out. Only the negative button leaves all state
     * unchanged.
     */
    private void showAlertLogout() {
        MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(getContext(),
                com.oblemex.interactvtymobile.oblemex.R.style.AlertDialogTheme);

        alert.setPositiveButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.yes),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Only these keys change: the access token is removed, the names are blanked and
                // IS_LOGIN becomes false. apply() updates the in-memory values at once, so the
                // next activity already sees them.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(Globals.ACCESS_TOKEN);
                editor.putString(Globals.FIRST_NAME,"");
                editor.putString(Globals.LAST_NAME,"");
                editor.putBoolean(Globals.IS_LOGIN, false);
                editor.apply();

                Activity activity = getActivity();
                if (activity != null) {
                    // Globals.ISPLATAFORMA picks the restart screen: PlatformsActivity when true,
                    // SplashActivity otherwise.
                    if (Globals.ISPLATAFORMA) {
                        Intent intent = new Intent(activity, PlatformsActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SplashActivity.class);
                        activity.startActivity(intent);
                    }
                    // Finishing the host keeps Back from returning to the account screen after
                    // logout.
                    activity.finish();
                }


            }
        });

        alert.setNegativeButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.no),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.d("ALERT MODIFY", "CANCEL");
            }
        });

        alert.setTitle(getResources().getString(
                com.oblemex.interactvtymobile.oblemex.R.string.action_logout_message));
        alert.show();
    }

    /**
     * Passes the user under the literal key "USER". The value is null if the profile has not
     * loaded.
     */
    private void showDevicesActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", usuario);
        setExitTransition(null);
        setEnterTransition(null);
        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Reached only from the terms row, which is hidden when platform is null, so getTerms_url is
     * never called on a null platform from here.
     */
    private void showUseTermsActivity() {
        setExitTransition(null);
        setEnterTransition(null);
        Intent intent = new Intent(getActivity(), UseTermsActivity.class);
        intent.putExtra("url", platform.getTerms_url());
        startActivity(intent);
    }

    /**
     * Started for a result. onActivityResult reads the saved user from the Globals.USER extra.
     */
    private void showEditAccountActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", usuario);
        bundle.putSerializable(Globals.PLATAFORMA, platform);

        Intent intent = new Intent(getActivity(), EditAccountActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_SAVED_USER);
    }

    /**
     * Uses the keys Globals.PLATFORM and Globals.USER, not the Globals.PLATAFORMA and "USER" keys
     * used by the other screens.
     */
    private void showSubscriptionsActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Globals.PLATFORM, platform);
        bundle.putSerializable(Globals.USER, usuario);
        setExitTransition(null);
        setEnterTransition(null);
        Intent intent = new Intent(getActivity(), SubscriptionCheckoutActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showCreditCardsActivity() {
        Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
        // Before the profile has loaded (or when it failed) the id stored at login is used, as the
        // cart does.
        intent.putExtra(Globals.ID, usuario != null ? usuario.getId() : sharedPreferences.getInt(Globals.USER_ID, 0));
        startActivity(intent);
    }

    /**
     * Acts only on RESULT_SAVED_USER with RESULT_OK and a Globals.USER extra. It stores the user,
     * passes it to a host that implements MainActivityInterface, then reruns getUserData to redraw
     * the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SAVED_USER && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(Globals.USER)) {
                usuario = (User) data.getSerializableExtra(Globals.USER);
                if (getActivity() instanceof MainActivityInterface) {
                    ((MainActivityInterface)getActivity()).setUserData(usuario);
                }
                getUserData(usuario);
            }
        }
    }
}
