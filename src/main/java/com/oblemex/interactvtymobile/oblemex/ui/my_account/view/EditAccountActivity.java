/*
 * Lets the user edit their profile. The fields are filled from a User passed in the launching
 * intent, checked by the account presenter, confirmed in a dialog, and then sent with a header
 * built from the stored token type and access token. A second presenter refreshes an expired
 * token. Its success callback either loads delivery zones or finishes a pending save, depending on
 * whether savedUser has been built yet. Zones arrive through onSuccessDeliveryZones, which fills
 * the spinner and keeps the chosen zone code for the next save. A successful save returns the new
 * User to the caller as the activity result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the view for both presenters. EditAccountInterface carries the save, user and zone
 * callbacks, and RefreshTokenInterface carries the token refresh results.
 */
public class EditAccountActivity extends AppCompatActivity implements EditAccountInterface, RefreshTokenInterface {

    /**
     * Comes from the "USER" extra or from getUserData. It may be null. A save copies its id,
     * username, country2 and devices.
     */
    private User usuario;
    /**
     * Holds "F" or "M". It is set from the loaded user in onCreate and by the two gender icons,
     * and is sent unchanged in the saved User.
     */
    private String gender;
    private AccountPresenterInterface presenterInterface;
    private PresenterInterface mPresenterInterface;
    private ProgressDialog progressDialog;
    /**
     * Code of the zone picked in the spinner, or else the user's stored zone. It stays null when
     * no zones load.
     */
    private String deliveryZone;

    /**
     * Filled by the app component in onCreate. It holds the token values that every request header
     * and expiry check reads.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @BindView(R.id.btn_change_pass)
    AppCompatButton btnChangePass;

    @BindView(R.id.edit_name)
    EditText name;
    @BindView(R.id.edit_lastname)
    EditText lastname;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.edit_age)
    EditText age;
    @BindView(R.id.edit_email)
    EditText email;
    @BindView(R.id.edit_phone)
    EditText phone;
    @BindView(R.id.edit_nif)
    EditText nif;
    @BindView(R.id.edit_nif_container)
    TextInputLayout edNifContainer;
    @BindView(R.id.edit_address)
    EditText address;
    @BindView(R.id.edit_town)
    EditText town;
    @BindView(R.id.edit_province)
    EditText province;
    @BindView(R.id.edit_cp)
    EditText cp;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.select_woman)
    ImageView woman;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.select_man)
    ImageView man;
    @BindView(R.id.edit_country)
    EditText edCountry;
    @BindView(R.id.edit_country_container)
    TextInputLayout edCountryContainer;
    @BindView(R.id.zones_container)
    LinearLayout zonesContainer;
    @BindView(R.id.sp_zones)
    Spinner spZones;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Null until callSaveAccountChanges builds it. onSuccessRefreshToken uses that null to tell
     * the initial zone load apart from a pending save, and onSuccessModify returns this object to
     * the caller.
     */
    private User savedUser;

    /**
     * Optional extra. It controls NIF visibility, the country lookup and whether delivery zones
     * load.
     */
    private Platform platform;
    /**
     * Platform country matching the user's country2. When set, its id replaces the user's country
     * in the saved User.
     */
    private Country selectedCountry;
    /**
     * From the Globals.DELIVERY extra; false when the extra is absent. When true, a save needs
     * valid delivery fields and a non-empty zone list.
     */
    private boolean checkDeliveryZone;

    private InputMethodManager imm;

    /**
     * Built on the first getResources call and reused after that.
     */
    private Res res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws. That is why
        // this call comes first.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_edit_account);

        //Binding Injections
        ButterKnife.bind(this);

        //Seteamos el titulo y color al toolbar y la flecha de volver atrás
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_edit_account));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this, true);

        //Inject shared preferences
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        // Both presenters take sharedPreferences, so they are created after injection. Created
        // earlier, they would receive null.
        presenterInterface = new AccountPresenter(this, sharedPreferences);
        mPresenterInterface = new Presenter(this, this, sharedPreferences);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing "USER" extra leaves usuario null. A later save then only shows the error
            // toast.
            usuario = (User) bundle.getSerializable("USER");
            if (bundle.containsKey(Globals.PLATAFORMA))
                platform = (Platform) bundle.getSerializable(Globals.PLATAFORMA);
            if (bundle.containsKey(Globals.DELIVERY))
                checkDeliveryZone = bundle.getBoolean(Globals.DELIVERY);
        }

        // Runs after the extras are read, since it needs both platform and usuario.
        setCountry();

        // NIF is shown only when a platform is present and has the invoice flag.
        edNifContainer.setVisibility(platform != null && platform.isIs_invoice() ? View.VISIBLE : View.GONE);

        if (usuario != null) {
            Log.d("EDITACCOUNT", "USUARIO != NULL");
            // Any gender string containing "F", such as "F", maps to "F". Every other value maps
            // to "M".
            if (usuario.getGender().contains("F")) {
                gender = "F";
            } else
                gender = "M";
            setUserData();
        } else {
            Log.d("EDITACCOUNT", "USUARIO == NULL");
        }

        // On shop platforms the delivery zones load, after refreshing an expired token first.
        // savedUser is still null, so the refresh callback then loads the zones. Other platforms
        // hide the zone picker, as does a missing platform or shop flag.
        if (platform != null && Boolean.TRUE.equals(platform.getIs_shop())) {
            if (Utils.isTokenExpired(sharedPreferences)) {
                mPresenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            } else {
                loadDeliveryZones();
            }
        } else {
            zonesContainer.setVisibility(View.GONE);
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each icon sets the gender that will be saved and updates both icon tints together.
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "F";
                setGenderWoman();
            }
        });

        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = "M";
                setGenderMan();
            }
        });

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangePassActivity();
            }
        });

// set an enter transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            // Slides in from the right edge. This is guarded because Slide needs Lollipop or
            // later.
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }
    }


    /**
     * Finds the platform country whose id equals the user's country2 id, shows its name and keeps
     * it for the save. With no platform the method returns early. With no user, no country2 or no
     * match, the field stays empty and its container is hidden but keeps its space.
     */
    private void setCountry() {

        if (platform == null)
            return;

        for (Country country : platform.getCountries()) {
            if (usuario != null && usuario.getCountry2() != null && country.getId() == usuario.getCountry2().getId()) {
                selectedCountry = country;
                edCountry.setText(country.getCountry());
                break;
            }
        }
        if (edCountry.getText().toString().isEmpty()) {
            edCountryContainer.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int itemId = item.getItemId();
        // Home acts as back. action_settings is the save item and goes through validation first.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_settings) {
            checkFields();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_account, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Metodo para comprobar el estado de los campos que tenemos
     * rellenados y notificar de campos requeridos, etc
     */
    private void checkFields() {
        // General fields are validated first, using the invoice flag for NIF. When checkDeliveryZone
        // is set, the delivery fields must pass and the zone list must be non-empty too.
        if (presenterInterface.checkFields(name, lastname, email, age, address, phone, town, province, cp, nif,
                platform != null && platform.isIs_invoice())) {
            // When delivery checking is on and the delivery fields fail, nothing is saved. The
            // else-if below only matches when checkDeliveryZone is false.
            if (checkDeliveryZone && presenterInterface.checkDeliveryFields(address, town, province, cp)) {
                // The adapter is null when zones never loaded, for example after a load error. An
                // empty list counts the same.
                if (spZones.getAdapter() != null && spZones.getAdapter().getCount() != 0) {
                    saveAccountChanges();
                } else {
                    Toast.makeText(this, getString(R.string.message_delivery_zones_error), Toast.LENGTH_LONG).show();
                }
            } else if (!checkDeliveryZone) {
                saveAccountChanges();
            }
        }
    }

    // Recursos envueltos en Res
    @Override
    public Resources getResources() {
        // Wraps the base resources once. Every getResources call in this class, including toolbar
        // colours and dialog texts, goes through Res.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * Metodo para guardar los cambios del usuario
     */
    @Override
    public void saveAccountChanges() {
        // Hides the keyboard so it doesn't cover the confirmation dialog. Any view of the window
        // gives its token; no field may have focus (nothing was typed, only a gender tapped).
        imm.hideSoftInputFromWindow(coordinatorLayout.getWindowToken(), 0);
        // Saving waits for this dialog. Only the positive button calls callSaveAccountChanges; the
        // negative one just logs.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                callSaveAccountChanges();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.d("ALERT DELETE", "CANCEL");
            }
        });
        builder.setTitle(getResources().getString(R.string.action_save_data));
        builder.show();
    }

    public void callSaveAccountChanges() {
        // Without the loaded user there is no account to save to.
        if (usuario == null) {
            onErrorModify();
            return;
        }
        // An empty field sends null age. Unparsable text falls back to the user's stored age:
        // "12a" or "  " (length 2, empty after trim) keep the old value, while " 30 " becomes 30.
        Integer newAge = null;
        if (age.getText().length() != 0) {
            try {
                newAge = Integer.parseInt(age.getText().toString().trim());
            } catch (NumberFormatException e) {
                newAge = usuario.getAge();
            }
        }

        // Id, username, country2 and devices are copied from the loaded user. The country travels
        // as its id in text, so id 34 becomes "34"; with no platform country matched, the user's
        // own country is kept.
        savedUser = new User(usuario.getId(), nif.getText().toString(), usuario.getUsername(),
                name.getText().toString(), lastname.getText().toString(), email.getText().toString(), gender,
                newAge, phone.getText().toString(), address.getText().toString(), town.getText().toString(), province.getText().toString(),
                cp.getText().toString(), selectedCountry != null ? "" + selectedCountry.getId() : usuario.getCountry(), usuario.getCountry2(), usuario.getDevices(), deliveryZone);

        // With an expired token, the save continues in onSuccessRefreshToken, which now finds
        // savedUser set. If the refresh fails, only a snackbar shows and nothing is sent.
        if (Utils.isTokenExpired(sharedPreferences)) {
            mPresenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                    Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                    Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
        } else {
            // Header value is the token type, a space, then the access token, e.g. "Bearer abc".
            String accessToken = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
                    + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            presenterInterface.saveAccountChanges(this, savedUser, accessToken);
        }

    }

    /**
     * Stores the refreshed tokens. expires_in is parsed as a long before it is saved.
     */
    @Override
    public void onSuccessRefreshToken(LoginResponse response) {

        //Guardar los tokens de autenticación
        Utils.saveTokens(sharedPreferences, response.getAccess_token(), response.getToken_type(),
                Long.parseLong(response.getExpires_in()),
                response.getRefresh_token(),
                response.getScope(),
                true);

        // Null means the refresh came from onCreate: no save is pending, the zones load.
        if(savedUser == null) {
            loadDeliveryZones();
            return;
        }

        // Reads the token just saved above, so the save goes out with the refreshed credentials.
        String accessToken = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
                + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        presenterInterface.saveAccountChanges(this, savedUser, accessToken);
    }

    @Override
    public void onErrorRefreshToken() {
        // Shown for both refresh paths, the initial zone load and a pending save. Neither is
        // retried.
        Snackbar.make(coordinatorLayout, getResources().getString(R.string.error_refresh), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Copies the intent user into the fields. NIF, age, phone and postal code are set only when
     * non-null, so absent values leave the fields unchanged. A gender containing "M" tints the man
     * icon; any other value tints the woman icon.
     */
    private void setUserData() {
        if (usuario != null) {
            name.setText(usuario.getFirst_name());
            lastname.setText(usuario.getLast_name());
            email.setText(usuario.getEmail());

            Log.d("USER", "AGE:" + usuario.getAge());
            Log.d("USER", "CP:" + usuario.getPostal_code());

            if (usuario.getNif() != null)
                nif.setText(usuario.getNif());
            if (usuario.getAge() != null)
                age.setText(usuario.getAge().toString());
            if (usuario.getPhone() != null)
                phone.setText(usuario.getPhone());
            if (usuario.getPostal_code() != null)
                cp.setText(usuario.getPostal_code());

            address.setText(usuario.getAddress());
            town.setText(usuario.getCity());
            province.setText(usuario.getProvince());

            if (usuario.getGender().contains("M"))
                setGenderMan();
            else {
                setGenderWoman();
            }
        }
    }

    /**
     * Presenter callback that replaces usuario and refills the fields the same way as setUserData,
     * except that NIF is left untouched. A null user only clears usuario.
     */
    @Override
    public void getUserData(User usuario) {

        this.usuario = usuario;

        if (usuario != null) {
            name.setText(this.usuario.getFirst_name());
            lastname.setText(this.usuario.getLast_name());
            email.setText(this.usuario.getEmail());

            if (this.usuario.getAge() != null)
                age.setText(this.usuario.getAge().toString());
            if (this.usuario.getPhone() != null)
                phone.setText(this.usuario.getPhone().toString());
            if (this.usuario.getPostal_code() != null)
                cp.setText(this.usuario.getPostal_code().toString());

            address.setText(this.usuario.getAddress());
            town.setText(this.usuario.getCity());
            province.setText(this.usuario.getProvince());

            if (this.usuario.getGender().contains("M"))
                setGenderMan();
            else {
                setGenderWoman();
            }

        }
    }

    /**
     * Saves the first and last name into preferences. It then returns savedUser under Globals.USER
     * with RESULT_OK and closes the screen.
     */
    @Override
    public void onSuccessModify() {

        Utils.saveUser(sharedPreferences, name.getText().toString(), lastname.getText().toString());

        Toast.makeText(this, getResources().getString(R.string.message_change_user), Toast.LENGTH_SHORT).show();

        Intent data = new Intent();
        data.putExtra(Globals.USER, savedUser);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onErrorModify() {
        Toast.makeText(this, getResources().getString(R.string.message_change_user_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * The progress dialog shown here is hidden by whichever zone callback arrives, success or
     * error.
     */
    private void loadDeliveryZones() {
        progressDialog.show();
        presenterInterface.getDeliveryZones(this, Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
                + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), sharedPreferences);
    }

    /**
     * Builds the spinner from the zones. Each selection stores that zone's code by position in the
     * same list the adapter shows.
     */
    @Override
    public void onSuccessDeliveryZones(final List<Zone> zones) {
        progressDialog.hide();
        ZoneAdapter zoneAdapter = new ZoneAdapter(this, R.layout.zone_layout, zones);
        spZones.setAdapter(zoneAdapter);
        spZones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                deliveryZone = zones.get(position).getCod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the user's stored zone. deliveryZone takes the stored code even if no zone
        // matches. Example: zones A, B, C with stored "B" leave i at 1, so setSelection(1).
        if (usuario != null && usuario.getDelivery_zone() != null) {
            deliveryZone = usuario.getDelivery_zone();
            int i = 0;
            for (Zone zone : zones) {
                if (zone.getCod().equals(usuario.getDelivery_zone())) {
                    spZones.setSelection(i);
                    break;
                } else {
                    i += 1;
                }
            }
        }
    }

    @Override
    public void onErrorDeliveryZones() {
        // Hides the progress. The spinner keeps no adapter, so checkFields later refuses a save
        // that needs delivery zones.
        progressDialog.hide();
        Toast.makeText(this, getResources().getString(R.string.message_delivery_zones_error), Toast.LENGTH_SHORT).show();
    }


    /**
     * Only changes the tints: the chosen icon gets the accent colour, the other turns black. The
     * gender field is set by the callers.
     */
    public void setGenderWoman() {
        woman.setColorFilter(getResources().getColor(R.color.colorAccent));
        man.setColorFilter(Color.BLACK);
    }

    public void setGenderMan() {
        woman.setColorFilter(Color.BLACK);
        man.setColorFilter(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the password screen with the current user under the same "USER" key this screen reads.
     * No result is awaited.
     */
    public void showChangePassActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USER", usuario);
        Intent intent = new Intent(EditAccountActivity.this, ChangePassActivity.class);
        intent.putExtras(bundle);
        startActivity(intent );
    }
}
