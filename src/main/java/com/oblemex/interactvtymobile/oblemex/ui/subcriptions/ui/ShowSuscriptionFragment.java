/*
 * Shows the user's current subscription (name, price per interval, expiry date, free days, device
 * limit and description) and lets the user cancel it after a confirmation dialog. The shown data
 * comes from the first subscription entry of the User argument, together with the Platform's
 * currency and only_stripe flag. Before any request the stored token is checked: an expired token
 * starts a refresh through the login Presenter, whose result returns through
 * RefreshTokenInterface, while a valid token goes straight to SubscriptionPresenter. Cancel
 * results return through SubscriptionsInterface, where success marks the first entry "CAN" and
 * hides the cancel controls. onCreateView keeps a fixed order: bind views, inject preferences,
 * read arguments, then create the presenters that use them.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.SubscriptionResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter.SubscriptionPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShowSuscriptionFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShowSuscriptionFragment extends Fragment implements SubscriptionsInterface, RefreshTokenInterface {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance and onCreate: ARG_PARAM1 holds the User, ARG_PARAM2 the
     * Platform, ARG_PARAM3 the Subscription.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    @BindView(R.id.tv_susc_name)
    TextView tvSuscName;
    @BindView(R.id.tv_susc_price)
    TextView tvSuscPrice;
    @BindView(R.id.tv_susc_time)
    TextView tvSuscTime;
    @BindView(R.id.tv_subsc_desc)
    TextView tvSuscDesc;
    @BindView(R.id.tv_subsc_devices)
    TextView tvSuscDevices;
    @BindView(R.id.tv_subsc_days)
    TextView tvSuscDays;
    @BindView(R.id.cancel_suscription_container)
    LinearLayout cancelSuscriptionContainer;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets the bound views back to
     * null, which the null checks in the message callbacks rely on.
     */
    Unbinder unbinder;
    /**
     * Filled by the app component in onCreateView; it holds the base URL and the token values read
     * before each request.
     */
    @Inject
    SharedPreferences sharedPreferences;
    private User user;
    private Subscription subscription;


    /**
     * presenter carries the subscription requests; presenterInterface is the login Presenter, used
     * here only for token refresh.
     */
    private SubscriptionPresenter presenter;
    private Presenter presenterInterface;
    private Platform plataforma;

    public ShowSuscriptionFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ShowSuscriptionFragment.
     */
    public static ShowSuscriptionFragment newInstance(User user, Platform plataforma, Subscription subscription) {
        // The three objects travel in the Bundle as Serializable values under the ARG_PARAM keys.
        ShowSuscriptionFragment fragment = new ShowSuscriptionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, user);
        args.putSerializable(ARG_PARAM2, plataforma);
        args.putSerializable(ARG_PARAM3, subscription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(ARG_PARAM1);
            plataforma = (Platform) getArguments().getSerializable(ARG_PARAM2);
            subscription = (Subscription) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_show_suscription, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The application context must be an OblemexApp for this cast; injection has to come
        // before the Presenter is built because it takes sharedPreferences.
        OblemexApp app = (OblemexApp) getActivity().getApplicationContext();
        app.getComponent().inject(this);
        // Reads the arguments again under the Globals keys; whatever these return replaces the
        // fields set in onCreate.
        if (getArguments() != null) {
            user = (User) getArguments().getSerializable(Globals.USER);
            plataforma = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
            subscription = (Subscription) getArguments().getSerializable(Globals.SUSCRIPTION);
        }
        presenter = new SubscriptionPresenter(this);
        presenterInterface = new Presenter(this, this, sharedPreferences);
        // Requires a non-null user with at least one subscription entry, or get(0) throws; every
        // later read on this screen uses this first entry.
        SubscriptionResponse suscription =user.getSubscriptions().get(0);
        Subscription subscripcion = suscription.getSubscription();
        String fecha = this.getString(R.string.expires_on)+suscription.getExpiration_date();
        String precio = "";
        // A null currency becomes "" so the switch cannot throw; "EUR" gets the euro string, and
        // "USD", "" and any other code fall through to the dollar string.
        switch (plataforma.getCurrency() != null ? plataforma.getCurrency() : "") {
            case "EUR":
                precio+=getString(R.string.currency_eur);
                break;
            case "USD":
            default:
                precio+=getString(R.string.currency_usd);
                break;
        }
        // Example: currency "EUR" and price 9.99 give the euro string, then "9.99/", then the text
        // Utils.getStringResource returns for the interval.
        precio+=subscripcion.getPrice()+"/"+ Utils.getStringResource(getContext(),subscripcion.getInterval());
        tvSuscName.setText(subscripcion.getName());
        // Zero or negative free days hide the line; a positive count such as 14 is put into the
        // suscription_duration format as the text "14".
        if(subscripcion.getFreeDays()>0){
            tvSuscDays.setVisibility(View.VISIBLE);
            tvSuscDays.setText(String.format(Locale.getDefault(),getString(R.string.suscription_duration),String.valueOf(subscripcion.getFreeDays())));
        }else{
            tvSuscDays.setVisibility(View.GONE);
        }
        String max_devices = subscripcion.getMax_devices();
        // A null or empty device limit hides the line instead of showing a blank value.
        if(max_devices!=null  && !max_devices.isEmpty()){
            tvSuscDevices.setVisibility(View.VISIBLE);
            tvSuscDevices.setText(String.format(Locale.getDefault(),getString(R.string.max_devices),max_devices));
        }else{
            tvSuscDevices.setVisibility(View.GONE);
        }

        tvSuscTime.setText(fecha);
        tvSuscPrice.setText(precio);
        // The description must be non-null here; an empty one hides the view.
        if(subscripcion.getDescription().isEmpty()){
            tvSuscDesc.setVisibility(View.GONE);
        }else{
            tvSuscDesc.setVisibility(View.VISIBLE);
            tvSuscDesc.setText(subscripcion.getDescription());
        }
        // The cancel controls are hidden unless the platform is only_stripe and the entry's status
        // is not exactly "CAN"; in that case they keep the layout's own visibility.
        if (!plataforma.isOnly_stripe() || (suscription.getStatus() != null && suscription.getStatus().equals("CAN"))) {
            cancelSuscriptionContainer.setVisibility(View.GONE);
        }
        return v;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void getSubscriptions() {
        // An expired token starts a refresh instead of the request, with Globals.CLIENT_ID_DATA
        // standing in when no client id is stored; a valid token fetches the user's subscription.
        if (Utils.isTokenExpired(sharedPreferences)) {
            if(Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()){
                presenterInterface.attempRefreshToken(getActivity(),
                        Globals.gran_type_refresh,
                        Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }else{
                presenterInterface.attempRefreshToken(getActivity(),
                        Globals.gran_type_refresh,
                        Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }
        } else {
            // Example: token type "Bearer" and access token "abc" give the header value "Bearer
            // abc".
            String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            presenter.getSubscription( getActivity(), sharedPreferences, token, user);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so callbacks arriving later must check them
        // before touching views.
        unbinder.unbind();

    }

    @OnClick(R.id.btn_cancel_suscription)
    public void onViewClicked() {
        // The cancel request starts only from the Yes button; No just closes the dialog.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelSuscription();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(getResources().getString(R.string.action_cancel_suscription));
        builder.show();
    }

    private void cancelSuscription() {
        // With an expired token no cancel is sent here; onSuccessRefreshToken sends it once the
        // new tokens are saved.
        if (Utils.isTokenExpired(sharedPreferences)) {
            // An empty stored client id makes the refresh use Globals.CLIENT_ID_DATA instead.
            if(Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()){
                presenterInterface.attempRefreshToken(getActivity(),
                        Globals.gran_type_refresh,
                        Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }else{
                presenterInterface.attempRefreshToken(getActivity(),
                        Globals.gran_type_refresh,
                        Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }
        } else {
            String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            // Sends the first entry's subscription with the platform's only_stripe flag, which
            // picks the cancel endpoint in the interactor.
            presenter.cancelSuscription(getActivity(), sharedPreferences, token, user.getSubscriptions().get(0).getSubscription(),plataforma.isOnly_stripe());
        }
    }

    @Override
    public void showSucessMessage() {
        // The status is set before the view check, so the User object records the cancel even when
        // the layout is gone.
        user.getSubscriptions().get(0).setStatus("CAN");
        // The views are unbound if the user left before the answer came.
        if (tvSuscName == null) return;
        Snackbar.make(tvSuscName, getString(R.string.suscripton_canceled), Snackbar.LENGTH_SHORT).show();
        cancelSuscriptionContainer.setVisibility(View.GONE);
    }

    @Override
    public void setSubscriptions(List<Subscription> subscriptions) {
    }

    @Override
    public void setSubscription(Subscription subscriptions) {
        // Only the shown name follows it; a cancel always sends the first subscription entry.
        this.subscription = subscriptions;
        tvSuscName.setText(subscription.getName());
    }

    @Override
    public void showErrorCancelMessage() {
        if (tvSuscName == null) return;
        Snackbar.make(tvSuscName, getString(R.string.error_cancel_sus), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Long.parseLong needs expires_in to be a decimal integer string; otherwise it throws before
     * any token is saved.
     */
    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // The refreshed tokens are saved first, so the header rebuilt from preferences carries them.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
                loginResponse.getScope(), true);
        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // The same first subscription entry that cancelSuscription sends without a refresh.
        presenter.cancelSuscription(getActivity(), sharedPreferences, token, user.getSubscriptions().get(0).getSubscription(),plataforma.isOnly_stripe());
    }

    /**
     * Empty body: a failed refresh shows no message and the pending request is not sent.
     */
    @Override
    public void onErrorRefreshToken() {

    }

}
