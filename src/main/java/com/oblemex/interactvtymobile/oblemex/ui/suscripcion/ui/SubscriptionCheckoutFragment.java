/*
 * Shows a platform's subscription plans and hands the chosen plan to the host activity. Arguments
 * carry the platform and user. onCreateView injects preferences, builds the presenter, picks a
 * country and requests the list. getSubscriptions refreshes an expired token first, and
 * onSuccessRefreshToken re-enters it once new tokens are stored. For platforms where
 * isOnly_stripe() is true, the presenter fetches the list and returns it through setSubscriptions.
 * Otherwise the host activity is asked for it through the listener. The platform flag also
 * decides, in onItemClick, whether a tap opens the card form or a Google purchase.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.adapter.SubscriptionAdapter;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SubscriptionCheckoutFragment extends Fragment implements SubscriptionsInterface, RefreshTokenInterface, SubscriptionAdapter.OnItemClickListener {

    /**
     * When this key is present, onCreate reads platfName
     * and never reads ARG_PLATAFORM, so platform stays null.
     */
    private static final String ARG_PLATFORM_NAME = "platfname";
    /**
     * Argument key under which newInstance stores the serialized Platform.
     */
    private static final String ARG_PLATAFORM = "platform";
    /**
     * Argument key for the serialized User; when it is absent, user stays null and onCreateView
     * falls back to the platform's first country.
     */
    private static final String ARG_USER = "user";

    /**
     * Built in onCreateView, so it is null until the view exists; every token refresh and list
     * request goes through it.
     */
    private PresenterInterface presenter;
    /**
     * Starts empty and is replaced, not merged, by each list passed to setSubscriptionsList.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    private Platform platform;
    private User user;

    private String platfName;

    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.recyclerSubscriptions)
    RecyclerView recyclerSubscriptions;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.ll_suscriptions)
    LinearLayout llSubscriptions;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.spinner)
    Spinner spinner;
    /**
     * Resolved from the carnaval R class, unlike the other three views bound from the base R
     * class.
     */
    @BindView(R.id.ll_country) LinearLayout llCountry;

    private Unbinder unbinder;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Set in onAttach and cleared in onDetach, so callbacks that use it rely on the fragment being
     * attached.
     */
    private SubscriptionListener subscriptionParentActivity;
    /**
     * Stays null when the platform has no countries or when setCountry finds no match; null is
     * then passed on to the request and to the adapter.
     */
    private Country selectedCountry;

    /**
     * Only the platform and user go into the arguments; the listener is taken from the host in
     * onAttach.
     */
    static SubscriptionCheckoutFragment newInstance(Platform platform, User user, SubscriptionListener subscriptionListener) {

        SubscriptionCheckoutFragment fragment = new SubscriptionCheckoutFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PLATAFORM, platform);
        args.putSerializable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform-name key wins over the platform key; the user is read independently of
        // either.
        if (getArguments() != null && getArguments().containsKey(ARG_PLATFORM_NAME)) {
            platfName = getArguments().getString(ARG_PLATFORM_NAME);
        } else if (getArguments() != null && getArguments().containsKey(ARG_PLATAFORM)) {
            platform = (Platform) getArguments().getSerializable(ARG_PLATAFORM);
        }

        if (getArguments() != null && getArguments().containsKey(ARG_USER)) {
            user = (User) getArguments().getSerializable(ARG_USER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_subscription, container, false);
        unbinder = ButterKnife.bind(this, view);
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        presenter = new Presenter(this, this, sharedPreferences);
        // Example: with countries [A, B] and no user, A is selected; with an empty or null list,
        // the request is sent with a null country.
        if (platform.getCountries() != null && platform.getCountries().size() > 0) {
            if (user != null)
                setCountry(platform, user);
            else
                selectedCountry = platform.getCountries().get(0);
            getSubscriptions(selectedCountry);
        } else
            getSubscriptions(null);

        return view;
    }

    /**
     * If the token has expired, this call only starts a refresh and requests no list.
     * onSuccessRefreshToken stores the new tokens and calls this again.
     */
    private void getSubscriptions(Country selectedCountry) {
        // When the stored CLIENT_ID is empty, Globals.CLIENT_ID_DATA is sent as the client id
        // instead; the stored access and refresh tokens are sent in both cases.
        if (Utils.isTokenExpired(sharedPreferences)) {
            if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                presenter.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA
                        , Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                        , Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else
                presenter.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID)
                        , Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN)
                        , Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
        } else {
            if (platform.isOnly_stripe()) {
                // The header value is the stored token type and access token joined by one space.
                String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                presenter.getSubscriptions(getActivity(), sharedPreferences, token, platfName, selectedCountry);
            } else {
                // In this branch the host activity loads the plans, and the presenter is not
                // called.
                subscriptionParentActivity.getRevenueCatSubscriptions();
            }
        }
    }

    /**
     * Each country is first checked against the id of getCountry2(); if that does not match, it is
     * compared to the getCountry() string. Example: for countries with ids 3 and 7, a null
     * getCountry2() and getCountry() "7", the loop picks 7 on its second pass. If nothing matches,
     * selectedCountry keeps its earlier value.
     */
    private void setCountry(Platform platform, User user) {
        if (platform == null)
            return;
        for (Country country : platform.getCountries()) {
            if (user.getCountry2() != null && user.getCountry2().getId() == country.getId()) {
                selectedCountry = country;
                break;
            } else if (user.getCountry() != null) {
                if (String.valueOf(country.getId()).equals(user.getCountry())) {
                    selectedCountry = country;
                    break;
                }
            }
        }
    }

    /**
     * A new adapter is created on every call, so each list that arrives is shown with the current
     * country and platform.
     */
    private void initRecycler() {
        recyclerSubscriptions.setLayoutManager(new LinearLayoutManager(getContext()));
        SubscriptionAdapter adapter = new SubscriptionAdapter(subscriptions, selectedCountry, platform, getContext(), this);
        recyclerSubscriptions.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SubscriptionListener, or attaching throws.
        if (context instanceof SubscriptionListener) {
            subscriptionParentActivity = (SubscriptionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        subscriptionParentActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void showErrorCancelMessage() {

    }

    @Override
    public void showSucessMessage() {

    }

    @Override
    public void setSubscription(Subscription subscription) {

    }

    @Override
    public void setSubscriptions(List<Subscription> subscriptions) {
        setSubscriptionsList(subscriptions);
    }

    @Override
    public void onErrorRefreshToken() {

    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // Long.parseLong throws NumberFormatException if expires_in is not a whole number. The
        // retry uses the field selectedCountry that onCreateView set.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type()
                , Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token()
                , loginResponse.getScope(),true );
        getSubscriptions(selectedCountry);
    }

    /**
     * Host-activity callbacks: the card form and the Google purchase are used by onItemClick, and
     * the RevenueCat fetch by getSubscriptions.
     */
    public interface SubscriptionListener {
        void showCreditCardFragment(Subscription subscription);
        void getRevenueCatSubscriptions();
        void purchaseGoogleSubscription(Subscription subscription);
    }

    @Override
    public void onItemClick(Subscription subscription, View view) {
        // This uses the same isOnly_stripe() split as getSubscriptions, so a plan is bought
        // through the channel that listed it.
        if (platform.isOnly_stripe()) {
            subscriptionParentActivity.showCreditCardFragment(subscription);
        } else {
            subscriptionParentActivity.purchaseGoogleSubscription(subscription);
        }
    }


    /**
     * This method is package-private, so code in this package can hand a list straight to the
     * fragment, as well as through setSubscriptions.
     */
    void setSubscriptionsList(List<Subscription> subscriptionsList) {
        // Ignores lists that arrive once the fragment is no longer added, or its view is gone
        // (unbound) while it waits on the back stack.
        if (!isAdded() || getView() == null)
            return;
        this.subscriptions = subscriptionsList;
        llSubscriptions.setVisibility(View.VISIBLE);
        // INVISIBLE hides the country row but keeps its space in the layout.
        llCountry.setVisibility(View.INVISIBLE);
        initRecycler();
    }


}
