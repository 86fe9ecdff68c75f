/*
 * Startup screen that styles itself from an optional Platform extra, gathers runtime permissions
 * and a device location, then logs in and hands off to the next screen. onCreate checks Google
 * Play services and either requests permissions or starts a GetLocation lookup. The permission
 * result, the location callbacks and the GPS-settings dialog all lead to checkPreferences.
 * checkPreferences asks presenterInterface to log in as the platform user, refresh a stored
 * session, or log in as the demo user. The SplashActivityInterface methods the presenter can call
 * store tokens and the UID, fetch platform data and end the chain in finishSplash.
 * sharedPreferences holds the tokens, login flag, client and platform data shared across these
 * steps.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.ISplashPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.GetLocation;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class SplashActivity extends AppCompatActivity implements SplashActivityInterface, GetLocation.OnLocationGetInterface {
    /**
     * Request code for the whole permission batch from onCreate, not only location;
     * onRequestPermissionsResult matches on it.
     */
    private final int PERMISSION_LOCATION = 1;
    /**
     * Request code for the location-settings screen opened from onDisabledLocationProviders;
     * onActivityResult restarts the lookup when that screen returns.
     */
    private final int ACTIVE_GPS_REQUEST = 2;

    @Inject
    protected SharedPreferences sharedPreferences;
    @Inject
    protected ISplashPresenter splashPresenter;

    /**
     * Built in onCreate from this activity and the injected preferences; every login, refresh, UID
     * and platform request goes through it.
     */
    private PresenterInterface presenterInterface;

    /**
     * Set only by the two location callbacks and passed to the presenter in saveUID; stays null
     * when checkPreferences runs from the permission result or the GPS dialog without a lookup.
     */
    private android.location.Location lastLocation;

    /**
     * Set when fine location is granted, so the permission handler leaves checkPreferences to the
     * location callbacks; it is never reset.
     */
    private boolean isGettingLocation = false;

    /** The latest location lookup, stopped when this screen is destroyed before it ends. */
    private GetLocation getLocation;

    /**
     * Platform from the launching intent's "oblemex" extra, replaced by the fetched one in
     * onSuccessGetPlatformData; may be null.
     */
    private Platform platformData;

    @BindView(R.id.imgSplash)
    protected ImageView imageSplash;
    @BindView(R.id.progressSplash)
    protected ProgressBar progressBar;

    /**
     * Looked up from the same progressSplash id that the bound progressBar field uses.
     */
    private ProgressBar progressSplash;

    private CoordinatorLayout coordinatorLayout;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Binding and injection must come before the code below: the Presenter needs
        // sharedPreferences, and setProgressBarColor reads progressBar.
        ButterKnife.bind(this);
        ((OblemexApp)getApplicationContext()).getComponent().inject(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayoutSplash);
        progressSplash = findViewById(R.id.progressSplash);
        presenterInterface = new Presenter(this, sharedPreferences);

        // Null when the intent carries no such extra, which selects the default-URL branch below.
        platformData = (Platform) getIntent().getSerializableExtra("oblemex");

        if(platformData != null) {
            // The logo, spinner tint and client data are applied only when the platform has a
            // non-empty logo.
            if(platformData.getLogo() != null && !platformData.getLogo().isEmpty()) {
                Picasso.get()
                        .load(platformData.getLogo())
                        .into(imageSplash);
                // Color.parseColor throws IllegalArgumentException when getColor1 is not a valid
                // colour string, such as "#FF0000" or a named colour.
                progressSplash.getIndeterminateDrawable().setColorFilter(Color.parseColor(platformData.getColor1()), android.graphics.PorterDuff.Mode.MULTIPLY);

                platformData.setUrlBase(Globals.API_URL_BASE);
                Utils.setClientData(sharedPreferences, platformData);
            }
        } else {
            // Without a platform, the default Globals.URL is stored under the Globals.API_URL_BASE
            // key.
            Utils.setPreference(sharedPreferences, Globals.API_URL_BASE, Globals.URL);
        }

        String[] permissions = null;
        // Fine location is asked for only when the manifest declares it; the other three
        // permissions are in the batch in both cases.
        if (isPermissionRequired(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK};
        } else {
            permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK};
        }

        // If Play services are unavailable, no permissions are requested and no location lookup
        // starts here; the error dialog, if one is shown, takes over.
        if (isGooglePlayServicesAvailable(this)) {
            // Any missing permission causes the whole batch to be requested; when all are already
            // granted, the lookup starts at once and its callbacks call checkPreferences.
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_LOCATION);
            } else {
                getLocation = new GetLocation(this);
                getLocation.createGoogleApiClient();
            }
        }

        setProgressBarColor();
    }

    private void setProgressBarColor(){
        // When the accent and background colours are equal, the spinner would blend in, so it is
        // tinted with the dark primary colour; otherwise its theme colour is kept.
        if(ContextCompat.getColor(this, R.color.colorAccent) == ContextCompat.getColor(this, R.color.colorBackground)){
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For a user-resolvable error it shows
     * Google's error dialog, which cannot be dismissed by touching outside, and finishes the
     * activity on dismissal only when the status is SERVICE_INVALID. Other failures return false
     * with no dialog.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(activity, status,
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                if(dialog != null) {
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(dialog1 -> {
                        if (ConnectionResult.SERVICE_INVALID == status) {
                            finish();
                        }
                    });
                }
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getLocation != null) getLocation.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new lookup starts whatever the user did in location settings, since resultCode is not
        // checked; its callbacks resume the flow.
        if(requestCode == ACTIVE_GPS_REQUEST) {
            getLocation = new GetLocation(this);
            getLocation.createGoogleApiClient();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the batch from onCreate is handled. An empty grantResults, as when the request is
        // interrupted, goes straight to checkPreferences.
        if (requestCode == PERMISSION_LOCATION) {
            if (grantResults.length > 0) {
                String permission;
                for (int i = 0; i < permissions.length; i++) {
                    permission = permissions[i];
                    // Fine location counts as granted when its result is anything but
                    // PERMISSION_DENIED; the lookup then starts, and its callback, not this
                    // method, calls checkPreferences. Example: location denied and audio granted
                    // leave isGettingLocation false, so checkPreferences runs at once with no
                    // location.
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (!(grantResults[i] == PackageManager.PERMISSION_DENIED)) {
                            getLocation = new GetLocation(this);
                            getLocation.createGoogleApiClient();
                            isGettingLocation = true;
                        }
                    }
                }

                if(!isGettingLocation) {
                    checkPreferences();
                }
            } else {
                checkPreferences();
            }
        }
    }

    /**
     * Chooses the login path. With Globals.ISPLATAFORMA set, it logs in as the platform's final
     * user with platformData's client id. Otherwise, a non-empty stored access token plus a true
     * IS_LOGIN flag triggers a refresh-token request, and anything else logs in as the demo user.
     * The saved login flag is true for the first two paths and false for the demo path.
     */
    public void checkPreferences() {
        if(Globals.ISPLATAFORMA){
            Utils.saveLogin(sharedPreferences, true);
            presenterInterface.tryToLogin(this, platformData.getClient_id(), platformData.getFinal_user(), Globals.pPass);
        } else {
            String accessToken = sharedPreferences.getString(Globals.ACCESS_TOKEN, "");
            String refreshToken =sharedPreferences.getString(Globals.REFRESH_TOKEN, "");

            if (!accessToken.isEmpty() && Utils.getPreferencesBoolean(sharedPreferences, Globals.IS_LOGIN)) {
                Utils.saveLogin(sharedPreferences, true);
                presenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA, accessToken, refreshToken);
            } else {
                Utils.saveLogin(sharedPreferences, false);
                presenterInterface.tryToLoginDemoUser(this);
            }
        }
    }

    @Override
    public void locationGetSuccessful(android.location.Location mLastLocation) {
        lastLocation = mLastLocation;
        checkPreferences();
    }

    @Override
    public void locationGetError(android.location.Location location) {
        // Falls back to a fixed latitude and longitude, so checkPreferences still runs and saveUID
        // gets a non-null location; the location argument is ignored.
        lastLocation = new android.location.Location("Location");
        lastLocation.setLatitude(3.145560);
        lastLocation.setLongitude(34.123230);
        checkPreferences();
    }

    @Override
    public void onDisabledLocationProviders() {
        // Non-cancelable dialog. Its turn-on button opens location settings with
        // ACTIVE_GPS_REQUEST, so onActivityResult restarts the lookup; its cancel button continues
        // with checkPreferences and no location.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setMessage(getString(R.string.gps_off))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.gps_put_on),
                        (dialog, id) -> {
                            Intent onGPS = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(onGPS, ACTIVE_GPS_REQUEST);
                        });
        builder.setNegativeButton(getString(R.string.cancel),
                (dialog, id) -> {
                    dialog.cancel();
                    checkPreferences();
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void finishSplash() {
        if (platformData != null) {
            // The Stripe key is copied into a global before either next screen is opened.
            Globals.STRIPETOKEN = platformData.getStripe_api_key();
        }

        // Subscription platforms go to checkout and all others to the bottom-navigation screen;
        // both get the same platform extra, null if there is none, and this activity finishes.
        if(platformData != null && platformData.getIs_subscriptions()) {
            Intent intent = new Intent(SplashActivity.this, SubscriptionCheckoutActivity.class);
            intent.putExtra(Globals.PLATFORM, platformData);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, BottomNavActivity.class);
            intent.putExtra(Globals.PLATFORM, platformData);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void hideLoading() {
        progressSplash.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String message) {
        // The message is ignored; any error reported here falls back to a demo-user login.
        presenterInterface.tryToLoginDemoUser(this);
    }

    @Override
    public void showErrorConnection() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, this.getString(R.string.error_network), Snackbar.LENGTH_LONG);
        snackbar.show();
        // The activity closes once the snackbar is dismissed, whether by timeout, swipe or
        // replacement.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                finish();
            }
        });
    }

    @Override
    public void saveData(String access_token, String token_type, long expires_in, String refresh_token, String scope, boolean isDemoUser) {
        Utils.saveTokens(sharedPreferences, access_token, token_type, expires_in, refresh_token, scope, isDemoUser);
    }

    @Override
    public void saveUID(){
        // Joins the stored token type and access token with one space; for example, type "Bearer"
        // and token "abc" give "Bearer abc".
        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " +
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);

        presenterInterface.saveUID(this, lastLocation, token);
    }

    @Override
    public void shareUID(String uid){
        Utils.setPreferenceUID(sharedPreferences, uid);
    }

    @Override
    public void getPlatformData() {
        // Uses the auth header token from PreferencesManager rather than one built from the stored
        // type and access token as in saveUID.
        String token = PreferencesManager.Companion.getAuthHeaderToken();
        presenterInterface.getPlatformData(this, token);
    }

    @Override
    public void errorLoginPlatform() {
        Toast.makeText(getApplicationContext(), R.string.message_error_platform, Toast.LENGTH_SHORT).show();
        // Shows the error and leaves the screen as if Back had been pressed.
        onBackPressed();
    }

    @Override
    public void successLoginPlatform(LoginResponse loginResponse) {
        // Long.parseLong throws NumberFormatException when expires_in is not a whole number:
        // "3600" parses, but "3600.0" does not. The tokens are always saved with isDemoUser true.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
                loginResponse.getScope(),true);
    }

    @Override
    public void onSuccessGetPlatformData(Platform platform) {
        // The fetched platform replaces the one from the intent, so finishSplash picks the next
        // screen from it.
        platformData = platform;
        platformData.setUrlBase(Globals.API_URL_BASE);
        Utils.setPlatformData(sharedPreferences, platformData);
        hideLoading();
        finishSplash();
        // The Firebase token is stored only for non-demo users, after finishSplash has already
        // started the next screen.
        if(!PreferencesManager.Companion.isUserDemo()) {
            splashPresenter.storeFirebaseToken(Utils.getUIDDevice(this));
        }
    }

    /**
     * Returns true only when permissionName is among the permissions this app's manifest requests;
     * a null permission list or any lookup exception gives false.
     */
    public boolean isPermissionRequired(String permissionName) {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false at the first permission not granted, and true for an empty list.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
