/*
 * Screen where the user types a link code and sends it with the button or the keyboard Done
 * action. An empty code is refused. Otherwise, if Utils.isTokenExpired reports an expired token,
 * the login Presenter first refreshes it. If not, the code goes straight to LinkPresenter with a
 * token made of the stored token type and access token joined by a space. onSuccessRefreshToken
 * saves the new tokens and then sends the code. A successful link swaps in ListenFragment, and
 * failures show a Snackbar.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.link.presenter.LinkPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

@Deprecated
public class LinkFragment extends Fragment implements LinkInterface, RefreshTokenInterface {

    public static final String TAG = LinkFragment.class.getName();

    @Inject
    SharedPreferences sharedPreferences;


    private LinkPresenterInterface linkPresenterInterface;
    /**
     * Login presenter, used here only to refresh the token; it answers through the
     * RefreshTokenInterface methods below.
     */
    private PresenterInterface mPresenterInterface;

    @BindView(R.id.btn_link)
    Button btnLink;

    @BindView(R.id.text_code)
    TextView txtCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);

        // The injection just above must run first: both presenters receive sharedPreferences,
        // which stays null until inject(this) has run.
        linkPresenterInterface = new LinkPresenter(this,sharedPreferences);
        mPresenterInterface = new Presenter(this,this,sharedPreferences);
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_link, container, false);

        // Binds btnLink and txtCode; they are null until this runs, so the listeners below must be
        // set after it.
        ButterKnife.bind(this,view);

        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty code shows an error on the field, and no refresh or request is made.
                if(txtCode.getText().length()!=0){
                    if(Utils.isTokenExpired(sharedPreferences)){
                        // Chooses the client id for the refresh: Globals.CLIENT_ID_DATA when the
                        // stored client id is empty, otherwise the stored one.
                        if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty() && Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID)!=null){

                            // The refresh is asynchronous. Linking continues in
                            // onSuccessRefreshToken, which reads the code from txtCode again at
                            // that point.
                            mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh,Globals.CLIENT_ID_DATA,Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));

                        }else {
                            mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh,Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                        }
                    }else {
                        // For example, a stored type Bearer and access token abc give the header
                        // value "Bearer abc".
                        String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                        linkPresenterInterface.tryToLink(getActivity(),txtCode.getText().toString(),token);
                    }

                }else {
                    txtCode.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_codelink_error));
                }
            }
        });

        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false for any action other than Done lets the system handle it.
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if(txtCode.getText().length()!=0){
                        // Hides the soft keyboard from whichever view has focus before sending.
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // Unlike the button path, this always passes Globals.CLIENT_ID_DATA as the
                        // client id, whatever is stored.
                        if(Utils.isTokenExpired(sharedPreferences)){
                            mPresenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh,Globals.CLIENT_ID_DATA,Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));

                        }else {
                            String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                            linkPresenterInterface.tryToLink(getActivity(),txtCode.getText().toString(),token);
                        }

                    }else {
                        txtCode.setError(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_codelink_error));
                    }
                    // Done is consumed even when the code was empty and only the error was shown.
                    handled = true;
                }
                return handled;
            }
        });

        ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_link));

        return view;

    }


    @Override
    public void onSuccessRefreshToken(LoginResponse userTokenObject) {

        // Saves the refreshed tokens first, so the header built below uses the new access token.
        // expires_in must parse as a long, or Long.parseLong throws NumberFormatException.
        Utils.saveTokens(sharedPreferences,userTokenObject.getAccess_token(),userTokenObject.getToken_type(),Long.parseLong(userTokenObject.getExpires_in()),userTokenObject.getRefresh_token(),userTokenObject.getScope(),true);
        String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        // Uses the text in txtCode now, which may differ from what was typed when the refresh
        // began.
        linkPresenterInterface.tryToLink(getActivity(),txtCode.getText().toString(),token);
    }

    @Override
    public void onErrorRefreshToken() {
        // The refresh answer can arrive after this fragment is detached, when getView would give
        // null.
        if (!isAdded()) {
            return;
        }
        Snackbar.make(getView(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.error_refresh), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessLink() {
        // Replaces whatever is in content_frame with a new ListenFragment given an empty argument
        // Bundle. The transaction is not added to the back stack, so Back does not return to this
        // screen.
        Toast.makeText(getActivity(),getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_link_success), Toast.LENGTH_LONG).show();
        Bundle args = new Bundle();
        Fragment fragment = new ListenFragment();
        FragmentTransaction xFragmentTransaction = getFragmentManager().beginTransaction();
        fragment.setArguments(args);
        xFragmentTransaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, fragment);
        xFragmentTransaction.commit();
    }

    @Override
    public void linkError() {
        Log.d("LINK","ERROR");
        // The answer can come after the user has left this screen, when it has no view.
        if (!isAdded()) {
            return;
        }
        Snackbar.make(getView(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_link_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART","ON START");
        // Countly session tracking follows this fragment's start and stop, but only once the SDK
        // has been initialized elsewhere; onStop applies the same check.
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }
}
