/*
 * Shows the listen screen: a welcome title, the user's name and a logo, and asks for storage and
 * audio permissions once the activity exists. The injected SharedPreferences feed both the
 * presenter and the screen, so injection in onCreate must happen before anything reads them.
 * setInfo takes a detected program as JSON and, on the UI thread, either opens its web URL or asks
 * the presenter for a resource. In every case where the JSON parses, it then reports the detection
 * with the auth token and device id. The presenter answers through the callback methods, and the
 * success callbacks open ProductDetailActivity with the received object.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.IndProduct;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.listen.presenter.ListenPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenFragment extends Fragment implements ListenFragmentInterface {

    /**
     * Built in onCreate with this fragment as its callback target, so the presenter's results come
     * back through the on...Success and on...Error methods below.
     */
    private ListenPresenterInterface listenPresenterInterface;

    // permission requests
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * The two codes differ so that a permission result can be matched to the request that produced
     * it.
     */
    private int RECORD_AUDIO_CODE = 24;

    private boolean resolved = false;

    public boolean encontrado = false;
    /**
     * Set to false in setInfo whenever a detected program is handled.
     */
    private boolean recording;

    /**
     * Package-private so ListenFragment_MembersInjector can assign it; it stays null until the
     * inject call in onCreate.
     */
    @Inject
    SharedPreferences sharedPreferences;

    //title welcome
    @BindView(R.id.listenMessage)
    TextView message;
    //welcome message
    @BindView(R.id.listenWelcome)
    TextView welcome;

    // logo image
    @BindView(R.id.logo)
    ImageView logo;

    boolean isRecording = false;

    private Unbinder unbinder;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them from
     * saved state.
     */
    public ListenFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        listenPresenterInterface = new ListenPresenter(this, sharedPreferences);

        // Without this, the framework does not call onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_listen, container, false);

        // bind view with butterknife
        unbinder = ButterKnife.bind(this, contentView);

        // set the action bar title
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.action_listen));
        String KEY = sharedPreferences.getString(Globals.ACR_API_KEY, "");

        String REQUEST_URL = Globals.REQUEST_URL;

        return contentView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // changeUsername writes into the bound TextViews, so it can only run after onCreateView
        // has bound them, which holds in onActivityCreated.
        if(Utils.isLogin(sharedPreferences, Globals.IS_LOGIN)){
            changeUsername();
        }

        if(Globals.ISPLATAFORMA){
            changeUsername();
        }

        // check if you are going to be able to do record the audio
        if(!isReadStorageAllowed()){
            // Each missing permission gets its own request, so a user lacking both sees two
            // prompts back to back.
            requestStoragePermission();
        }

        if(!isRecordAudioAllowed()){
            requestRecordAudioPermission();
        }

        // The remote logo is used only when a logo URL is stored and a client id is present; for
        // example, an empty LOGO value falls back to the bundled drawable loaded through Picasso.
        if(!Utils.getPreferencesString(sharedPreferences, Globals.LOGO).isEmpty() && Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID)!=null){
            Ion.with(getContext()).load(Utils.getPreferencesString(sharedPreferences, Globals.LOGO)).intoImageView(logo);
        }else {
            Picasso.get().load(R.drawable.logo).into(logo);
        }

    }

    private void changeUsername(){

        // set listen trigger
        message.setText(this.getActivity().getResources().getString(R.string.welcome));

        // set welcome message with username
        Log.d("CHANGE USER NAME", Utils.getPreferencesString(sharedPreferences, Globals.LAST_NAME));
        // First and last name are joined with one space; for example "Ana" and "Ruiz" become "Ana
        // Ruiz".
        String nom =  Utils.getPreferencesString(sharedPreferences, Globals.FIRST_NAME) + " " + Utils.getPreferencesString(sharedPreferences, Globals.LAST_NAME);
        welcome.setText(nom);
    }

    //We are calling this method to check the permission status
    private boolean isReadStorageAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestStoragePermission() {

        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //We are calling this method to check the permission status
    private boolean isRecordAudioAllowed() {
        //Getting the permission status
        int result = ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.RECORD_AUDIO);

        //If permission is granted returning true
        if (result == PackageManager.PERMISSION_GRANTED)
            return true;

        //If permission is not granted returning false
        return false;
    }

    //Requesting permission
    private void requestRecordAudioPermission() {
        //And finally ask for the permission
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_CODE);
    }

    // handles a detected program: opens its url or loads its resource, then reports the detection
    public void setInfo(final JSONObject program) {
        // The whole handling is posted to the UI thread, so it runs there whichever thread calls
        // setInfo.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    recording = false;

                    // The type is matched with contains, not equality, and WEB is tested first, so
                    // a type containing both markers takes the web branch; a type containing
                    // neither opens nothing but still reaches the statistic below.
                    if (program.getString(Globals.PARAM_TYPE).contains(Globals.WEB)) {
                        final Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(program.getString(Globals.PARAM_URL)));
                        ListenFragment.this.startActivity(openUrl);
                    } else if (program.getString(Globals.PARAM_TYPE).contains(Globals.RES)) {
                        // The image field carries the file id; the fetched resource comes back
                        // later through onSuccessGetResource.
                        String fileId = program.getString(Globals.PARAM_IMAGEN);
                        // The header value is the token type and access token joined by a space,
                        // for example "Bearer abc123".
                        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                        listenPresenterInterface.getResource(getActivity(), token, fileId);
                    }

                    // Any missing key throws JSONException and skips every later step; for
                    // example, a web program without a URL opens nothing and sends no statistic.
                    String music_id = program.getString(Globals.PARAM_ID);

                    String acces_token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                    // ANDROID_ID identifies the device in the statistic, next to the program id
                    // and the token.
                    String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    listenPresenterInterface.sendStatisticACR(getActivity(), acces_token, android_id, music_id, Globals.ACR);

                } catch (JSONException e) {
                    // Parse failures are only printed, so the user sees no reaction to a malformed
                    // program.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART", "ON START");
        //lifecycle count.ly
        if (Countly.sharedInstance().isInitialized()) {
            // The Countly lifecycle start is reported only when the SDK has been initialized
            // elsewhere.
            Countly.sharedInstance().onStart(getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Countly.sharedInstance().isInitialized();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are bound again in onCreateView when the fragment comes back.
        unbinder.unbind();
    }

    /**
     * Failure callbacks leave the screen unchanged and show nothing to the user.
     */
    @Override
    public void onErrorGetProduct() {

    }

    @Override
    public void onSuccessGetProduct(IndProduct produit) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        // Products from this callback travel under the key "PRODUCTDETAIL", whereas resources use
        // Globals.PRODUCT_DIRECT, so the detail screen must read the key that matches the path
        // taken.
        bundle.putSerializable("PRODUCTDETAIL", produit);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onErrorGetResource() {

    }

    @Override
    public void onSuccessGetResource(Product product) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        // This is the end of the setInfo resource branch: the fetched Product is handed to the
        // detail screen under PRODUCT_DIRECT.
        bundle.putSerializable(Globals.PRODUCT_DIRECT, product);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onGetInteractivityError() {

    }

    @Override
    public void onGetInteractivitySuccess(InteractivityComplete interactivityComplete) {

    }
}
