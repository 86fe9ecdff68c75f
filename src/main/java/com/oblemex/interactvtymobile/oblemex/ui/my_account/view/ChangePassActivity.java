/*
 * Lets a signed-in user enter a new password twice and submits it through AccountPresenter, acting
 * as the view that the presenter calls back with the outcome. The menu's save action first checks
 * whether the stored token has expired. A valid token goes straight to checkPassword. An expired
 * one is refreshed through Presenter, whose success callback stores the new tokens and then runs
 * the same check. Both presenters share the injected SharedPreferences, so onCreate must inject
 * before building them.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

/**
 * Serves as the view for both presenters: ChangePassInterface receives the password results, and
 * RefreshTokenInterface receives the token refresh results.
 */
public class ChangePassActivity extends AppCompatActivity  implements ChangePassInterface,RefreshTokenInterface {

    /**
     * pass1 and pass2 hold the two entered passwords and are sent in that order to checkPassword;
     * pass1 alone carries every error message.
     */
    @BindView(R.id.txt_change_pass)
    TextView pass1;
    @BindView(R.id.txt_change_pass_rep)
    TextView pass2;
    /**
     * Anchor for the Snackbar shown when a token refresh fails.
     */
    @BindView(R.id.coordinatorLayout)CoordinatorLayout coordinatorLayout;

    /**
     * Account whose id the change targets, read from the intent extra "USER" in onCreate; the
     * launching intent must carry it, or reading the extras fails before the screen is usable.
     */
    private User usuario;
    /**
     * Wrapper returned by getResources; it stays null until the first call.
     */
    private Res res;
    private AccountPresenterInterface accountPresenterInterface;
    private PresenterInterface mPresenterInterface;
    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_change_pass);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_change_pass));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Slide transitions exist only from API 21, so older devices open the screen without an
        // enter animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        // The injection just above must run first; otherwise sharedPreferences would still be null
        // when handed to both presenters.
        accountPresenterInterface = new AccountPresenter(this,this,sharedPreferences);
        mPresenterInterface = new Presenter(this,this,sharedPreferences);
        // Needs the layout set above; pass1, pass2 and coordinatorLayout stay null until this
        // call.
        ButterKnife.bind(this);
        //Nos traemos los datos del intent
        usuario = (User) getIntent().getExtras().getSerializable("USER");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_account, menu);
        // Returning true shows the inflated menu, whose action_settings item triggers the save.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen the same way as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // An expired token is refreshed first and the check is deferred to
                // onSuccessRefreshToken; if the refresh fails, onErrorRefreshToken only shows a
                // message and no check runs.
                if(Utils.isTokenExpired(sharedPreferences)){
                    // The refresh uses the stored client id, falling back to
                    // Globals.CLIENT_ID_DATA when the stored one is empty.
                    if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                        //Se refresca el token y se hace el checado del password
                        mPresenterInterface.attempRefreshToken(this,Globals.gran_type_refresh,Globals.CLIENT_ID_DATA,Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                    }else {
                        //Se refresca el token y se hace el checado del password
                        mPresenterInterface.attempRefreshToken(this,Globals.gran_type_refresh,Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));

                    }
                }else {
                    //Se sigue checando el password
                    String auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                    // The auth value joins token type and access token with one space; for
                    // example, type "Bearer" and token "abc" give "Bearer abc".
                    accountPresenterInterface.checkPassword(this,pass1.getText().toString(),pass2.getText().toString(),usuario.getId(),auth);
                }
                break;
        }

        // Both handled ids still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public Resources getResources() {
        // Wraps the base resources once and reuses that wrapper, so every string and colour lookup
        // in this activity goes through Res.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    @Override
    public void onCheckPassError() {
        // The error shows on pass1 and both fields are emptied, so the user must retype both,
        // unlike onErrorPassLenght, which keeps the typed text.
        pass1.setError(getResources().getString(R.string.message_pass_error));
        pass1.requestFocus();
        pass1.setText("");
        pass2.setText("");
    }

    @Override
    public void onSuccessChangePass() {
        // Success and failure end alike: a short toast, then leaving the screen.
        Toast.makeText(this,getResources().getString(R.string.message_pass_changed),Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onErrorChangePass() {
        Toast.makeText(this,getResources().getString(R.string.message_pass_changed_error),Toast.LENGTH_SHORT).show();
        onBackPressed();

    }

    @Override
    public void onErrorPassLenght() {
        // Only flags pass1 and keeps both entries, so the user can edit instead of retyping.
        pass1.setError(getResources().getString(R.string.message_error_lenght));
        pass1.requestFocus();

    }

    @Override
    public void onSuccessRefreshToken(LoginResponse response) {
        // Stores the new tokens before the auth value is rebuilt, so it reads the fresh access
        // token; expires_in must be numeric text, e.g. "3600" becomes 3600L, or parseLong throws.
        Utils.saveTokens(sharedPreferences,
                response.getAccess_token(),
                response.getToken_type(),
                Long.parseLong(response.getExpires_in()),
                response.getRefresh_token(),
                response.getScope(),
                true
        );
        String auth = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // Repeats the check from onOptionsItemSelected with the fields' current contents.
        accountPresenterInterface.checkPassword(this,pass1.getText().toString(),pass2.getText().toString(),usuario.getId(),auth);
    }

    @Override
    public void onErrorRefreshToken() {
        // Leaves the fields and stored tokens untouched, so pressing save again retries the whole
        // sequence.
        Snackbar.make(coordinatorLayout,getResources().getString(R.string.error_refresh),Snackbar.LENGTH_SHORT).show();

    }
}
