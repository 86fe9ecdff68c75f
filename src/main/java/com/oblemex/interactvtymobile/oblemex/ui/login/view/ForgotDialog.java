/*
 * Dialog that collects a username and asks the presenter to send a password-reset request. When a
 * click comes with text entered and the stored token has expired, a refresh runs first, and
 * onSuccessRefreshToken sends the reset after saving the new tokens. Otherwise the reset goes out
 * at once, with an authorization value built from the stored token type and access token. onCreate
 * must inject sharedPreferences before it constructs the Presenter, which receives that field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

public class ForgotDialog extends DialogFragment implements ForgotDialogInterface {

    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.edit_username)
    EditText username;
    @BindView(R.id.sendPass)
    AppCompatButton btnForgotPass;

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * Created in onCreate with this dialog as its view, so it is null until onCreate has run.
     */
    private PresenterInterface presenterInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the application component
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);

        // Instantiate the presenter
        presenterInterface = new Presenter(this, sharedPreferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pass_fragment_dialog, container);

        //Bind Views
        ButterKnife.bind(this, view);
        btnForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; any non-empty text, whitespace included, goes
                // on to the request.
                if (username.length() < 1)
                    username.setError(getString(R.string.empty_name));
                else {
                    // On this path the reset is not sent yet. onSuccessRefreshToken sends it once
                    // new tokens arrive, and if the refresh fails this class sends nothing.
                    if (Utils.isTokenExpired(sharedPreferences)) {
                        presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,  Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),  Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                    } else {
                        // Builds the header value as token type, a space and the access token; for
                        // example, "Bearer" and "abc" give "Bearer abc".
                        String o_auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +" "+ Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                        presenterInterface.sendForgotPass(getActivity(), username.getText().toString(), o_auth);
                    }
                }

                // The keyboard is hidden after every click, valid or not, using the button's
                // window token; the check only skips this when no view has focus.
                if (getActivity().getCurrentFocus() != null) {
                    //hideKeyboard
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        return view;
    }

    @Override
    public void OnSuccessSendForgotPass(String message) {
        Log.d("FORGOT PASS", "SUCCESS->" + message);
        // Shows a fixed string resource rather than the server's message, which is only logged,
        // and then closes the dialog.
        Toast.makeText(getActivity(), getResources().getString(R.string.message_ok_forgotpass), Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void OnErrorSendForgotPass(String message) {
        // Errors are only logged; the dialog stays open and shows no message.
        Log.d("FORGOT PASS", "ERROR->" + message);
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {

        // Long.parseLong throws NumberFormatException if expires_in is null or not a whole number,
        // and in that case the reset below is not sent.
        Utils.saveTokens(sharedPreferences,
                loginResponse.getAccess_token(),
                loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()),
                loginResponse.getRefresh_token(),
                loginResponse.getScope(),
                true);

        // Reads the token back from preferences instead of from loginResponse, so it relies on
        // saveTokens having stored the new values.
        String o_auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +" "+ Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        presenterInterface.sendForgotPass(getActivity(), username.getText().toString(), o_auth);
    }
}
