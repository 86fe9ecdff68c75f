/*
 * Shows the user's interactivities in a swipe-to-refresh list and must be hosted by MainActivity,
 * whose action bar title it sets. When the view is created and on every swipe, it checks whether
 * the stored access token has expired. If it has, it asks the login presenter for a refresh and
 * loads the list once the new tokens are saved. Otherwise it builds the authorization header from
 * preferences and asks the interactivities presenter directly. Results come back through callbacks
 * that hide the progress bar, stop the refresh spinner, and show either the list or a message.
 * Tapping a row may open a web address chosen by the item's connection type.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

@Deprecated
public class InteractivitiesFragment
        extends Fragment
        implements InteractivitiesFragmentInterface, InteractivitiesAdapter.OnItemClickListener, RefreshTokenInterface {

    /**
     * Identifier built from the class name, usable as a fragment tag.
     */
    public final static String TAG = InteractivitiesFragment.class.getName();

    /**
     * These four views are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.recyclerInteract)
    RecyclerView recyclerView;
    @BindView(R.id.txt_no_interac)
    TextView textMessage;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressInteract)
    ProgressBar progressInteract;

    /**
     * A new adapter replaces this one on each non-empty successful load.
     */
    private InteractivitiesAdapter adapter;
    private InteractivitiesPresenterInterface interactivitiesPresenterInterface;
    /**
     * Login presenter, used here only to refresh an expired token; its answers arrive at
     * onSuccessRefreshToken and onErrorRefreshToken.
     */
    private PresenterInterface mPresenterInterface;

    /**
     * Injected in onCreate. It must be set before either presenter is built, because both receive
     * it.
     */
    @Inject
    SharedPreferences sharedPreferences;

    public InteractivitiesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        // Both presenters are built after injection so that they receive a non-null preferences
        // object.
        interactivitiesPresenterInterface = new InteractivitiesPresenter(getActivity(), this, sharedPreferences);
        mPresenterInterface = new Presenter(this, this, sharedPreferences);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_interactivities, container, false);
        // Binding has to come first, because the swipe listener and the result callbacks use the
        // bound views.
        ButterKnife.bind(this, view);

        // On an expired token the list is not requested here; the request is made in
        // onSuccessRefreshToken after the new tokens are stored.
        if (Utils.isTokenExpired(sharedPreferences)) {

            // If the stored client id is empty, the refresh sends the constant
            // Globals.CLIENT_ID_DATA as the client id; otherwise it sends the stored one.
            if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty() && Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID) != null) {
                mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else {
                mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID), Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            }
        } else {
            // The header is the token type and access token joined by one space, for example
            // "Bearer abc123".
            String token = Utils.getPreferencesContextString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesContextString(sharedPreferences, Globals.ACCESS_TOKEN);
            interactivitiesPresenterInterface.getInteractivities(getActivity(), token);
        }

        // A swipe repeats the same expiry check and refresh-or-load choice as the initial load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isTokenExpired(sharedPreferences)) {
                    if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty() && Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID) != null) {
                        mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                    } else {
                        mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID), Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                    }
                } else {
                    String token = Utils.getPreferencesContextString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesContextString(sharedPreferences, Globals.ACCESS_TOKEN);
                    interactivitiesPresenterInterface.getInteractivities(getActivity(),token);
                }
            }
        });

        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_m_interactivity));

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d("CART", "ON START");

        // Analytics lifecycle calls are made only when the SDK is already initialized, so an
        // uninitialized SDK is left alone.
        if ( Countly.sharedInstance().isInitialized()){
            Countly.sharedInstance().onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ( Countly.sharedInstance().isInitialized()){
            Countly.sharedInstance().onStop();
        }
    }
    @Override
    public void onSuccessGetInteractivities(List<InteractivityComplete> interactivities) {

        // A response can arrive after the fragment is detached. Touching views or resources then
        // would fail, so the result is dropped.
        if (!isAdded()) {
            return;
        }

        Log.d("GET INTERACTIVITIES", "ON SUCCESS");

        progressInteract.setVisibility(View.INVISIBLE);

        mSwipeRefreshLayout.setRefreshing(false);
        // On an empty list only the message is shown; the RecyclerView keeps whatever adapter it
        // had before.
        if (interactivities.size() < 1) {
            textMessage.setVisibility(View.VISIBLE);
        } else {
            textMessage.setVisibility(View.INVISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The list is copied, so later changes to the caller's list cannot change what the
            // adapter shows.
            adapter = new InteractivitiesAdapter(new ArrayList<>(interactivities), this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onErrorGetInteractivities() {

        // Same detachment guard as in the success callback.
        if (!isAdded()) {
            return;
        }

        // The message view's text is replaced with the error string, and the spinner and progress
        // bar are cleared so the user can swipe again.
        textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_interac_error));
        textMessage.setVisibility(View.VISIBLE);
        progressInteract.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(InteractivityComplete item) {

        // The connection type selects which address is opened: "PUS" uses url_push and "ACR" uses
        // url_reco. Any other value does nothing.
        String connect = item.getConnect();

        switch (connect){
            case "PUS":
                // An address is opened only when the recognition type contains "WEB"; otherwise
                // the tap is ignored.
                if(item.getType_reco().contains("WEB")){
                    Log.d("INTERACTIVITY" , "CLICK:"  + item.getUrl_push());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl_push()));
                    startActivity(intent);
                }
                break;
            case "ACR" :
                if(item.getType_reco().contains("WEB")){
                    Log.d("INTERACTIVITY" , "CLICK:"  + item.getUrl_reco());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl_reco()));
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse mLoginResponse) {
        // The new tokens are saved before the header is built. Long.parseLong throws
        // NumberFormatException if expires_in is not a whole number.
        Utils.saveTokens(sharedPreferences, mLoginResponse.getAccess_token(), mLoginResponse.getToken_type(), Long.parseLong(mLoginResponse.getExpires_in()), mLoginResponse.getRefresh_token(), mLoginResponse.getScope(), true);

        // The header is read back from preferences, so it reflects the values just saved.
        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        interactivitiesPresenterInterface.getInteractivities(getActivity(), token);
    }

    @Override
    public void onErrorRefreshToken() {
        // Guards against touching views after detachment, as in the list callbacks.
        if (!isAdded()) {
            return;
        }

        progressInteract.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        // Spinner and progress bar are cleared first, so a failed refresh leaves the screen ready
        // for another swipe.
        Snackbar.make(getView(),getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.error_refresh), Snackbar.LENGTH_SHORT).show();
    }
}
