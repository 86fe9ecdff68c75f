/*
 * Shows the sign-up form for a Platform passed in the fragment arguments, and shapes the form by
 * that platform: a country spinner when it lists countries, name fields only when it has
 * subscriptions or a shop, and a terms text built from its terms URL. Pressing register builds a
 * prefixed user name, asks the Presenter to check the fields and then to register, and the
 * Presenter answers through the RegisterInterface methods. On success the fragment stores the
 * entered names, logs in with the same user name and password, saves the returned tokens and tells
 * the host activity, which must implement OnFragmentInteractionListener.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.URLSpanNoUnderline;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegisterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegisterFragment extends Fragment implements RegisterInterface {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private FragmentManager fm;

    private PresenterInterface presenterInterface;
    private OnFragmentInteractionListener mListener;
    /**
     * Null when the arguments carry no PLATAFORMA entry; every use below checks for that except
     * setCountrySpinner, which is only reached with a non-null platform.
     */
    private Platform plataforma;
    /**
     * Starts as the first listed country and then follows the spinner selection; stays null when
     * the platform lists no countries, and is sent to the register call as it is.
     */
    private Country selectedCountry;

    /**
     * Holds "F" or "M" once an icon is tapped; stays null if the user never taps one, and is
     * passed to the register call unchanged.
     */
    private String gender;

    /**
     * Filled by the application component in onCreate; it is not private because the members
     * injector assigns it directly.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @BindView(R.id.sp_country)
    Spinner spCountry;
    @BindView(R.id.ll_country)
    LinearLayout llCountry;
    @BindView(R.id.btn_register)
    Button btnRegister;

    @BindView(R.id.regUserName)
    EditText regUserName;
    @BindView(R.id.regEmail)
    EditText regEmail;
    @BindView(R.id.nameContainer)
    LinearLayout nameContainer;
    @BindView(R.id.regFirstName)
    EditText regFirstName;
    @BindView(R.id.regLastName)
    EditText regLastName;
    @BindView(R.id.edit_pass)
    EditText regPass;
    @BindView(R.id.edit_repit_pass)
    EditText regRepitPass;
    @BindView(R.id.edit_age)
    EditText age;

    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.txtFirstName)
    TextInputLayout textFirstName;

    @BindView(R.id.select_woman)
    ImageView woman;
    @BindView(R.id.select_man)
    ImageView man;

    @BindView(R.id.tvUseTerms)
    TextView tvUseTerms;

    private Boolean passVisibility = false;

    public RegisterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param plataforma Parameter 1.
     * @return A new instance of fragment RegisterFragment.
     */
    public static RegisterFragment newInstance(Platform plataforma) {
        // The platform travels as a Serializable in the arguments bundle, so it comes back with
        // the fragment when the system recreates it.
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(Globals.PLATAFORMA, plataforma);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(Globals.PLATAFORMA)) {
            plataforma = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
        }
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        presenterInterface = new Presenter(this, sharedPreferences);
        fm = getFragmentManager();
    }

    /**
     * Requires a non-null platform with a non-null country list; onCreateView only calls it in
     * that case.
     */
    private void setCountrySpinner() {
        List<String> list = new ArrayList<String>();
        // Labels are added in the same order as getCountries(), so a spinner position indexes
        // straight back into that list in onItemSelected.
        for (Country country : plataforma.getCountries()) {
            list.add(country.getCountry());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(),
                com.oblemex.interactvtymobile.oblemex.R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(dataAdapter);
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountry = plataforma.getCountries().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_register, container, false);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.title_register));
        }
        // Binding must run before any view field below is touched; onActivityCreated also relies
        // on it having run.
        ButterKnife.bind(this, view);

        // With countries, the first one is preselected before the spinner is wired, so a value
        // exists even if no selection event fires; without them the row is hidden but keeps its
        // space (INVISIBLE, not GONE).
        if (plataforma != null && plataforma.getCountries() != null && plataforma.getCountries().size() > 0) {
            selectedCountry = plataforma.getCountries().get(0);
            setCountrySpinner();
        } else {
            llCountry.setVisibility(View.INVISIBLE);
        }

        // Name fields are only needed on platforms with subscriptions or a shop
        if (plataforma != null && !plataforma.getIs_subscriptions() && !plataforma.getIs_shop()) {
            nameContainer.setVisibility(View.GONE);
        }

        // Each icon records its gender code and also recolors the pair so the chosen one stands
        // out.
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
        // The terms text resource is formatted with the platform's terms URL (empty without a
        // platform), then parsed as HTML below.
        tvUseTerms.setText(String.format(Locale.getDefault(), getString(com.oblemex.interactvtymobile.oblemex.R.string.signup_use_terms), plataforma != null ? plataforma.getTerms_url() : ""));
        // The formatted string is read back and parsed as HTML, with links drawn in black and
        // without underline.
        fromHtml(tvUseTerms, tvUseTerms.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.black, true);
        return view;
    }

    /**
     * Parses the HTML, optionally swaps the link spans for non-underlined ones, then runs Linkify
     * over the result and makes the links tappable; colour is a color resource id, not a color
     * value.
     */
    private void fromHtml(TextView textView, String full_description, int colour, boolean removeunderline) {
        // API 24 added the overload that takes a mode flag; older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24)
            textView.setText(Html.fromHtml(full_description, Html.FROM_HTML_MODE_LEGACY));
        else
            textView.setText(Html.fromHtml(full_description));
        if (removeunderline) {
            stripUnderlines(textView);
        }
        Linkify.addLinks(textView, Linkify.ALL);

        textView.setLinkTextColor(ContextCompat.getColor(getContext(), colour));
        // Without a LinkMovementMethod the link spans are drawn, but tapping them does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void stripUnderlines(TextView textView) {

        // Works on a copy of the current text: each URLSpan is replaced by a URLSpanNoUnderline
        // with the same URL, start and end, and the copy is then set back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    private void setGenderWoman() {
        // The selected icon gets the accent tint and the other is reset to opaque black.
        woman.setColorFilter(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
        man.setColorFilter(Color.argb(255, 0, 0, 0));
    }

    private void setGenderMan() {
        woman.setColorFilter(Color.argb(255, 0, 0, 0));
        man.setColorFilter(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is set here, after onCreateView, so the bound views already exist.
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user name sent to the server is the stored platform name, an underscore and
                // the typed name; a stored "demo" and a typed "ana" give "demo_ana".
                String platformName = Utils.getPreferencesString(sharedPreferences, Globals.PLATFNAME) + "_";
                String usrName = platformName + regUserName.getText().toString();
                String email = regEmail.getText().toString();
                // When the platform is missing or has neither subscriptions nor a shop, the name
                // field references are set to null, so checkFields receives null for them and
                // empty strings are sent as names; showSuccesMessage later sees the same nulls.
                regFirstName = (plataforma != null && (plataforma.getIs_subscriptions() || plataforma.getIs_shop())) ? regFirstName : null;
                regLastName = (plataforma != null && (plataforma.getIs_subscriptions() || plataforma.getIs_shop())) ? regLastName : null;
                String password = regPass.getText().toString();
                String age_user = age.getText().toString();
                // The request goes out only when the Presenter accepts the fields; the check is
                // made on the typed user name, without the platform prefix.
                if (presenterInterface.checkFields(getActivity(), regUserName, regEmail, regFirstName, regLastName, regPass, regRepitPass)) {
                    Log.d("REGISTER", "CAMPOS CORRECTAMENTE RELLENADOS");
                    // The authorization value joins the stored token type and access token with a
                    // space; for example "type" and "abc" give "type abc".
                    String access_token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                    String deviceUid = Utils.getPreferencesString(sharedPreferences, Globals.UID);
                    presenterInterface.attemptRegister(getActivity(), usrName, email, (regFirstName != null ? regFirstName.getText().toString() : ""), (regLastName != null ? regLastName.getText().toString() : ""), password, age_user, access_token, deviceUid, selectedCountry, gender);
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails with a
        // RuntimeException; onDetach drops the reference again.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void showErrorMessage(String msg) {
        mListener.showError(msg);
    }

    @Override
    public void showSuccesMessage(String msg) {
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER");
        // Saves the entered names before logging in, or empty strings when the register click set
        // the name fields to null.
        Utils.saveUser(sharedPreferences, (regFirstName != null ? regFirstName.getText().toString() : ""), (regLastName != null ? regLastName.getText().toString() : ""));
        // The user name is rebuilt exactly as in the register click, so the login uses the account
        // that was just created.
        String platformName = Utils.getPreferencesString(sharedPreferences, Globals.PLATFNAME) + "_";
        String usrName = platformName + regUserName.getText().toString();
        presenterInterface.tryToLogin(getActivity(), Globals.CLIENT_ID_DATA, usrName, regPass.getText().toString());
    }

    @Override
    public void onSuccessLogin(LoginResponse success) {
        try {
            // expires_in arrives as a string and is parsed to a long; an IllegalStateException
            // raised here is printed, and the host is then not told of success.
            Utils.saveTokens(sharedPreferences, success.getAccess_token(), success.getToken_type(), Long.parseLong(success.getExpires_in()), success.getRefresh_token(), success.getScope(), true);
            mListener.ShowSuccess();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * showError carries the messages from showErrorMessage, and ShowSuccess is called only
         * after the login tokens are saved.
         */
        void onFragmentInteraction(Uri uri);

        void showError(String msg);

        void ShowSuccess();
    }
}
