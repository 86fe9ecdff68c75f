/*
 * Shows the user's linked devices in a list and lets them unlink those devices through a
 * confirmation dialog. onCreate reads the User passed in the launching intent and fills the list
 * from its devices through the inner adapter. It also builds an AccountPresenter with the injected
 * preferences. Confirming the dialog hands the user id and an authorization string to that
 * presenter. The outcome is shown by onSuccessDissasociate or onErrorDissasociate, the interface
 * callbacks this activity implements. Every resource lookup in the activity and its adapter goes
 * through the overridden getResources.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Device;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;

import javax.inject.Inject;

public class MyDevicesActivity extends AppCompatActivity implements MyDevicesInterface {

    /**
     * The user read from the intent extras in onCreate; its id is what the unlink request sends.
     */
    private User usuario;

    /**
     * Built lazily by getResources on the first call and reused after that.
     */
    private Res res;

    /*Devices*/
    @BindView(R.id.listView)
    ListView listview;
    /**
     * Stays disabled when fewer than two devices are listed.
     */
    @BindView(R.id.disassociate)
    Button disassociate;

    /**
     * The same list object the adapter displays, taken straight from usuario.
     */
    private List<Device> devices;

    private AccountPresenterInterface accountPresenterInterface;

    /**
     * Set by the injector call at the start of onCreate; it must be present before the presenter
     * is built and before the dialog reads the token.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @BindView(R.id.lineardevices)
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp)getApplicationContext()).getComponent().inject(this);
        // The window feature has to be requested before setContentView, because Android throws if
        // content was already set.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_my_devices);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        // The launching intent must carry a Serializable User under the key USER, and that user's
        // device list drives the whole screen.
        usuario = (User) getIntent().getExtras().getSerializable("USER");
        devices = usuario.getDevices();
        // Relies on sharedPreferences already having been injected a few lines above.
        accountPresenterInterface = new AccountPresenter(this,sharedPreferences);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        getSupportActionBar().setTitle(getResources().getString(R.string.title_mydevices));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Binding must happen before listview and disassociate are touched below.
        ButterKnife.bind(this);

        listview.setAdapter(new ItemAdapter(this,devices));
        // With zero or one device the button is disabled, so a single linked phone cannot be
        // unlinked from here; two or more devices leave it enabled.
        if(devices.size()<2){
            disassociate.setEnabled(false);
        }

        disassociate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogDisassociate();
            }
        });

        //Add Transition effects
        addTransitionEffects();
    }

    /**
     * Builds a yes/no confirmation in which only the positive button sends the request; the
     * negative button just logs.
     */
    private void showDialogDisassociate(){
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Joins the token type, a space and the access token, both read from
                    // preferences. For example, a token type of Bearer gives a value that starts
                    // with "Bearer " followed by the access token.
                    String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                    accountPresenterInterface.setDisassociateDevices(MyDevicesActivity.this,usuario.getId(),token);
                }
            });

            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("ALERT DELETE", "CANCEL");
                }
            });

        builder.setTitle(getResources().getString(R.string.message_dissasociate));
        builder.show();
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is handled as back; the super result
     * is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("ON BACK","ITEM");
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirms with a toast, then leaves the screen through back navigation.
     */
    @Override
    public void onSuccessDissasociate() {
        Toast.makeText(getApplicationContext(),getResources().getString(R.string.message_dissasociate_success),Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onErrorDissasociate() {
        Log.d("DEVICE","DISSASOCIATE ERROR");
        // The snackbar is anchored to the devices layout bound from R.id.lineardevices.
        Snackbar.make(linearLayout,"Error al desvincular los dispositivos.",Snackbar.LENGTH_LONG).show();
    }

    /*ITEM ADAPTER CLASS*/
    public class ItemAdapter extends BaseAdapter{

        /**
         * Used only to reach the layout inflater service.
         */
        private Context context;
        /**
         * Holds the activity's devices list itself; the adapter keeps no copy of it.
         */
        private List<Device> items;

        public ItemAdapter(Context context, List<Device> itemList){
            this.context = context;
            this.items = itemList;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id matches its row only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list offers no recycled view; otherwise the old row
            // is refilled, so every field has to be set again on each call.
            if(convertView==null){
                LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.listview_device,parent,false);
            }
            TextView txt_title_device = convertView.findViewById(R.id.txt_title_device);
            TextView txt_last_connection = convertView.findViewById(R.id.txt_last_connection);
            ImageView img_icondevice   = convertView.findViewById(R.id.img_icondevice);
            txt_title_device.setText(items.get(position).getName());
            // The label comes from the outer activity's getResources, so it passes through the Res
            // wrapper.
            txt_last_connection.setText(getResources().getString(R.string.last_connection)+" "+formatedDate(items.get(position).getModified_at()));
            setIconDevice(img_icondevice,items.get(position));
            return convertView;
        }

        /**
         * parse(String) stops once the pattern is satisfied and ignores any trailing text, so only
         * the date and whole seconds are read. The result is written as day-month-year,
         * hour:minute.
         */
        private String formatedDate(String stringDate){
            // The server's time is UTC, read to the second; its fraction is microseconds.
            SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dt1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Log.d("STRING","S:"+stringDate);
            // Fallback returned whenever parsing fails, for example when the text does not begin
            // with a full date and time.
            String date="Sin datos de conexión";
            try {
                Date d = dt1.parse(stringDate);
                // No zone is set on this formatter, so the instant read as UTC is shown in the
                // device's default zone; in a zone two hours ahead, a stored 10:00 shows as 12:00.
                SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
                date = dt.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        /**
         * Picks a bundled drawable from the device type code; a code not in the list loads no
         * image into the view.
         */
        private void setIconDevice(ImageView imageView,Device device){
            switch (device.getDevice_type()){
                case "TVA":
                    Picasso.get().load(R.drawable.tva).into(imageView);
                break;
                case "TVI":
                    Picasso.get().load(R.drawable.tvi).into(imageView);
                break;
                case "AND":
                    Picasso.get().load(R.drawable.and).into(imageView);
                    break;
                case "IOS":
                    Picasso.get().load(R.drawable.ios).into(imageView);
                    break;
                case "WEB":
                    Picasso.get().load(R.drawable.web).into(imageView);
                    break;
                case "SAM":
                    Picasso.get().load(R.drawable.sam).into(imageView);
                    break;
                case "LG":
                    Picasso.get().load(R.drawable.lg).into(imageView);
                    break;
            }
        }

    }//END OF ADAPTER CLASS

    /**
     * Wraps the platform resources in Res on the first call and returns the same wrapper
     * afterwards, so every lookup in this activity and its adapter uses it.
     */
    @Override
    public Resources getResources() {
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * The slide-in-from-the-right enter transition is set only on Lollipop and newer, where Slide
     * and window transitions exist.
     */
    private void addTransitionEffects(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide =new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }
    }
}
