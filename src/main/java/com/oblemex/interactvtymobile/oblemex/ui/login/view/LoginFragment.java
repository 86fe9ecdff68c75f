/*
 * Runs a login screen: a button click reads the typed username and password, then either refreshes
 * an expired token first or checks the credentials at once. The presenters answer through the
 * LoginFragmentInterface methods. A successful login saves the tokens, marks the session as logged
 * in and fetches the user's data. A successful fetch stores the user, then relaunches MainActivity
 * or hands the user to the attached listener. The pass and name fields carry the typed credentials
 * from the click to the refresh callback, and SharedPreferences holds the tokens and user data
 * that both presenters read.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

/**
 * Acts as the view for both presenters; the host context must implement OnLoginInteractionListener
 * or attaching throws.
 */
@Deprecated
public class LoginFragment extends Fragment
        implements LoginFragmentInterface, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = LoginFragment.class.getName();

    @BindView(R.id.forgotPass)
    TextView forgotPass;
    @BindView(R.id.edit_pass)
    EditText edit_pass;
    @BindView(R.id.txt_register)
    TextView txt_register;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.edit_username)
    EditText edit_username;

    /**
     * Comes from the arguments set by newInstance; stays null when they lack it, and is passed
     * unchanged to RegisterFragment.
     */
    private Platform platform;

    /**
     * Captured at the last login click and kept so onSuccessRefreshToken can resend them after a
     * token refresh.
     */
    private String pass, name;

    /**
     * Set by onSuccessGetUser and handed to the listener in ShowSucces.
     */
    private User user;

    /**
     * Filled by the application component's inject call in onCreate, so it must not be read before
     * that call.
     */
    @Inject
    SharedPreferences sharedPreferences;

    private FragmentManager fragmentManager;
    private PresenterInterface presenterInterface;
    private AccountPresenterInterface accountPresenterInterface;

    private OnLoginInteractionListener mListener;

    /**
     * Puts the platform in the arguments Bundle so it survives the fragment being recreated;
     * Platform must be Serializable for putSerializable.
     */
    public static LoginFragment newInstance(Platform platform) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putSerializable(Globals.PLATAFORMA, platform);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        if (getArguments() != null && getArguments().containsKey(Globals.PLATAFORMA)) {
            platform = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
        }
        presenterInterface =
                new Presenter(
                        this,
                        sharedPreferences
                );
        accountPresenterInterface = new AccountPresenter(
                this,
                sharedPreferences
        );
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout comes from the base package's R class, while the bound view ids come from the
        // imported carnaval R class.
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_login, container,
                false);
        // The title is set only under MainActivity; other hosts keep their own action bar title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources()
                    .getString(com.oblemex.interactvtymobile.oblemex.R.string.action_login));
        }
        // Binding fills the @BindView fields, and the listeners set in onActivityCreated depend on
        // it having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        txt_register.setOnClickListener(view -> onClickRegister());
        btn_login.setOnClickListener(view -> {
            pass = edit_pass.getText().toString();
            // The login name is the stored platform name, then "_", then the typed username. An
            // empty password or typed username skips the request.
            name = Utils.getPreferencesString(sharedPreferences, Globals.PLATFNAME)
                    + "_"
                    + edit_username.getText().toString();
            if (!pass.isEmpty() && !edit_username.getText().toString().isEmpty()) {
                // With an expired token the login waits: the refresh result arrives in
                // onSuccessRefreshToken, which then checks the credentials with the new token.
                if (Utils.isTokenExpired(sharedPreferences)) {
                    // An empty stored client id falls back to the CLIENT_ID_DATA constant.
                    if (!Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                        presenterInterface.attempRefreshToken(
                                getActivity(),
                                Globals.gran_type_refresh,
                                Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                                Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN)
                        );
                    } else {
                        presenterInterface.attempRefreshToken(
                                getActivity(),
                                Globals.gran_type_refresh,
                                Globals.CLIENT_ID_DATA,
                                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                                Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN)
                        );
                    }
                } else {
                    // The Authorization value is the token type, a space, then the access token;
                    // type "Bearer" and token "abc" give "Bearer abc".
                    String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                            +
                            " "
                            +
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                    presenterInterface.checkCredentials(
                            getActivity(),
                            authorization,
                            Globals.gran_type_pass,
                            Globals.CLIENT_ID_DATA,
                            name,
                            pass
                    );
                }
            }
        });
        forgotPass.setOnClickListener(view -> {
            // The dialog is shown on the activity's fragment manager under the tag "PASS".
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ForgotDialog forgotDialog = new ForgotDialog();
            forgotDialog.show(fm, "PASS");
        });
    }

    /**
     * Replaces content_frame with a RegisterFragment for the same platform and adds the swap to
     * the back stack as "REGISTER", so Back returns here; the four animations are enter, exit, pop
     * enter and pop exit.
     */
    private void onClickRegister() {

        RegisterFragment registerFragment = RegisterFragment.newInstance(platform);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        fragmentTransaction.setCustomAnimations(com.oblemex.interactvtymobile.oblemex.R.anim.right_fragment,
                com.oblemex.interactvtymobile.oblemex.R.anim.right_exit,
                com.oblemex.interactvtymobile.oblemex.R.anim.right_fragment,
                com.oblemex.interactvtymobile.oblemex.R.anim.right_exit);
        fragmentTransaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame,
                registerFragment).addToBackStack("REGISTER")
                .commit();
    }

    @Override
    public void showErrorMessage(String message) {
        showError(message);
        // The password is cleared after each reported error, while the username is kept.
        edit_pass.setText("");
    }

    @Override
    public void onSuccessLogin(LoginResponse loginResponse) {
        // expires_in arrives as a String; Long.parseLong throws NumberFormatException if it is not
        // a whole number.
        Utils.saveTokens(sharedPreferences,
                loginResponse.getAccess_token(),
                loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()),
                loginResponse.getRefresh_token(),
                loginResponse.getScope(),
                true);

        // Built from the preferences just saved, so the header carries the new token.
        String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                +
                " "
                +
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        Utils.saveLogin(sharedPreferences, true);
        // The result arrives in onSuccessGetUser, which finishes the login flow.
        accountPresenterInterface.getUserData(getActivity(), authorization);

        // Firebase Messaging auto-init is turned on only after a successful login.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    @Override
    public void showSuccessRegister(String message) {
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER");
    }

    @Override
    public void showErrorCheckUsername() {
        edit_username.setError(getResources()
                .getString(com.oblemex.interactvtymobile.oblemex.R.string.message_username_error));
        edit_username.requestFocus();
    }

    @Override
    public void showErrorCheckPassword() {
        edit_pass.setError(
                getResources().getString(
                        com.oblemex.interactvtymobile.oblemex.R.string.message_pass_lenght_error)
        );
        edit_pass.requestFocus();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onSuccessGetUser(User user) {
        this.user = user;
        // The user id and names are saved before ShowSucces, which may finish the host activity.
        Utils.setUserId(sharedPreferences, user.getId());
        Utils.saveUser(sharedPreferences, user.getFirst_name(), user.getLast_name());
        ShowSucces();
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        Log.d("LOGIN","ON SUCCESS REFRESH TOKEN");
        Utils.saveTokens(sharedPreferences,
                loginResponse.getAccess_token(),
                loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()),
                loginResponse.getRefresh_token(),
                loginResponse.getScope(),
                true);

        String authorization = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE)
                +
                " "
                +
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // Resends the name and pass captured at the login click, now with the refreshed
        // authorization.
        presenterInterface.checkCredentials(
                getActivity(),
                authorization,
                Globals.gran_type_pass,
                Globals.CLIENT_ID_DATA,
                name,
                pass
        );
    }

    @Override
    public void onErrorRefresh() {
        // Only a toast is shown; no credential check follows a failed refresh.
        Toast.makeText(getContext(),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.error_refresh),
                Toast.LENGTH_SHORT).show();
        Log.d("LOGIN","ON ERROR REFRESH TOKEN");
    }


    public void showError(String message) {
        // Needs the fragment's view, so it only works after onCreateView.
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * After marking the session logged in, it finishes and relaunches MainActivity, or inside
     * SubscriptionCheckoutActivity passes the fetched user to the listener; any other host gets
     * only the toast.
     */
    public void ShowSucces() {
        Toast.makeText(
                getActivity(),
                getResources().getString(
                        com.oblemex.interactvtymobile.oblemex.R.string.message_login_success),
                Toast.LENGTH_SHORT
        ).show();

        Utils.saveLogin(sharedPreferences, true);
        Log.d("MAINACTIVITY","ON RESTART");
        if (getActivity() instanceof MainActivity) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // The current MainActivity is closed and a fresh instance started.
            getActivity().finish();
            startActivity(intent);
        } else if (getActivity() instanceof SubscriptionCheckoutActivity) {
            mListener.onSuccessLogin(user);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws RuntimeException when the host lacks the listener, which lets ShowSucces call
        // mListener.
        if (context instanceof OnLoginInteractionListener) {
            mListener = (OnLoginInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * Implemented by the host activity to receive the logged-in user.
     */
    public interface OnLoginInteractionListener {
        void onSuccessLogin(User user);
    }
}
