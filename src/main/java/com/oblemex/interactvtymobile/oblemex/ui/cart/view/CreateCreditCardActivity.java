/*
 * Collects card details through a CreditCardFragment, turns them into a Stripe token, and then
 * either only saves the card or also pays for the cart with it. Both fragment callbacks show a
 * progress dialog, set is_pay and call getStripeToken; is_pay later decides whether onSuccessCard
 * finishes or goes on to purchaseCart. Before each authorized backend request the stored access
 * token is checked. If it has expired, a refresh is requested and ACTION records which request
 * onRefreshToken should resume. mToken, cardID and progressDialog carry state across these
 * asynchronous callbacks, so each is set before the step that reads it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import movile.com.creditcardguide.ActionOnPayListener;
import movile.com.creditcardguide.CreditCardFragment;
import movile.com.creditcardguide.model.CreditCardPaymentMethod;
import movile.com.creditcardguide.model.IssuerCode;
import movile.com.creditcardguide.model.PaymentMethod;
import movile.com.creditcardguide.model.PurchaseOption;

public class CreateCreditCardActivity extends AppCompatActivity implements ActionOnPayListener,CreateCreditCardInterface {
    /**
     * SEND_STRIPE and PURCHASE_CART are the values ACTION takes to tell onRefreshToken which
     * request to repeat after a token refresh.
     */
    private final int SEND_STRIPE=0;   /*Constante para la accion*/
    private final int PURCHASE_CART=1;
    private CartPresenterInterface cartPresenterInterface;
    /**
     * Set just before a refresh is requested; its default 0 equals SEND_STRIPE.
     */
    private int ACTION;
    /**
     * Set in the Stripe success callback; sendStripeToken reads its id.
     */
    private Token mToken;
    /**
     * Taken from the Globals.ID extra, 0 when the extra is missing.
     */
    private int idUser;
    @BindView(R.id.progressCreateCard)
    public ProgressBar progressCreateCard;
    @Inject
    public SharedPreferences sharedPreferences;
    private PresenterInterface presenterInterface;
    /**
     * Card id delivered to onSuccessCard and sent by purchaseCart.
     */
    private String cardID;
    private AlertDialog progressDialog;
    private CreditCardFragment inputCardFragment;
    /**
     * false on the save-only path and true on the pay path; set before tokenizing and read in
     * onSuccessCard.
     */
    private boolean is_pay=false;

    private Res res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_credit_card);
        Toolbar toolbar = (Toolbar) findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_create_credit_card));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));

        ((OblemexApp)getApplicationContext()).getComponent().inject(this);
        ButterKnife.bind(this);
        cartPresenterInterface = new CartPresenter(this);
        presenterInterface=new Presenter(this,sharedPreferences);

        // Cart total from the intent, 0.00 if absent, shown by the fragment with the purchase
        // options.
        Double ammount = getIntent().getDoubleExtra(Globals.TOTAL, 0.00);
        idUser = getIntent().getIntExtra(Globals.ID, 0);
        inputCardFragment = (CreditCardFragment) getFragmentManager().findFragmentById(R.id.frg_pay);

        // The card form walks these pages in this order: brand, number, expiry, CVV, then owner
        // name.
        inputCardFragment.setPagesOrder(CreditCardFragment.Step.FLAG, CreditCardFragment.Step.NUMBER, CreditCardFragment.Step.EXPIRE_DATE, CreditCardFragment.Step.CVV, CreditCardFragment.Step.NAME);
        inputCardFragment.setListPurchaseOptions(getList(), ammount);

        inputCardFragment.setBackgroundButtonPay(getResources().getDrawable(R.color.colorAccent));

        inputCardFragment.setLabelCardDateExp(getResources().getString(R.string.card_exp));
        inputCardFragment.setLabelCardOwner(getResources().getString(R.string.card_name));
        inputCardFragment.setLabelNumber(getResources().getString(R.string.card_number));
        inputCardFragment.setLabelCVV("CVC");
        inputCardFragment.setLabelOwnerName(getResources().getString(R.string.card_name));
        inputCardFragment.setLabelExpireDate(getResources().getString(R.string.expiration_date));
    }

    /**
     * Wraps the framework Resources in Res once, lazily, so every getResources() call in this
     * activity, including those in onCreate, goes through Res.
     */
    @Override
    public Resources getResources() {
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * Five options, all of type CREDIT_CARD, differing by issuer; the last argument is 4 for
     * MASTERCARD and 6 for the others.
     */
    private List<PurchaseOption> getList() {
        List<PurchaseOption> compraOption = new ArrayList<>();

        compraOption.add(new PurchaseOption(PaymentMethod.Type.CREDIT_CARD, IssuerCode.MASTERCARD, 4));
        compraOption.add(new PurchaseOption(PaymentMethod.Type.CREDIT_CARD, IssuerCode.VISACREDITO, 6));
        compraOption.add(new PurchaseOption(PaymentMethod.Type.CREDIT_CARD, IssuerCode.AMEX, 6));
        compraOption.add(new PurchaseOption(PaymentMethod.Type.CREDIT_CARD, IssuerCode.PAYPAL, 6));
        compraOption.add(new PurchaseOption(PaymentMethod.Type.CREDIT_CARD, IssuerCode.OTHER, 6));

        return compraOption;
    }

    @Override
    public void onComplete(CreditCardPaymentMethod creditCardPaymentMethod, boolean saveCardOnly) {

        // Cleared so onSuccessCard finishes after the card is stored instead of purchasing.
        is_pay=false;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,R.style.AlertDialogTheme);
        builder.setView(com.oblemex.interactvtymobile.oblemex.R.layout.progress_fragment_dialog);
        progressDialog=builder.create();
        // The dialog stays up through the asynchronous steps until a success or error callback
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.save_data));
        progressDialog.show();
        getStripeToken(new Card(creditCardPaymentMethod.getCreditCardNumber(),creditCardPaymentMethod.getExpireMonth(),creditCardPaymentMethod.getExpireYear(),creditCardPaymentMethod.getSecurityCode()));
    }
    @Override
    public void onCompletePay(CreditCardPaymentMethod creditCardPaymentMethod) {

        // Set so onSuccessCard continues to purchaseCart once the card id arrives.
        is_pay=true;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,R.style.AlertDialogTheme);
        builder.setView(com.oblemex.interactvtymobile.oblemex.R.layout.progress_fragment_dialog);
        progressDialog=builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("Realizando pago");
        progressDialog.show();
        getStripeToken(new Card(creditCardPaymentMethod.getCreditCardNumber(),creditCardPaymentMethod.getExpireMonth(),creditCardPaymentMethod.getExpireYear(),creditCardPaymentMethod.getSecurityCode()));
    }

    /**
     * Tokenizes the card with the publishable key from Globals. On success, mToken is stored and
     * the token is either sent at once or, if the access token has expired, sent after a refresh
     * with ACTION set to SEND_STRIPE. On error, the message is shown and the dialog closed,
     * leaving the form open for another try.
     */
    private void getStripeToken(Card card){
        Stripe stripe = new Stripe(getApplicationContext());
        stripe.setDefaultPublishableKey(Globals.STRIPETOKEN);
        stripe.createToken(
                card,
                new TokenCallback() {
                    public void onSuccess(Token token) {
                        mToken=token;
                        if (Utils.isTokenExpired(sharedPreferences)) {                           //verificar si el token se expiro con el usuario registrado
                            ACTION = SEND_STRIPE;
                            // Uses the client id saved in preferences when it is non-empty,
                            // otherwise Globals.CLIENT_ID_DATA.
                            if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID)!=null && !Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                                presenterInterface.attempRefreshToken(CreateCreditCardActivity.this, Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                            } else {
                                presenterInterface.attempRefreshToken(CreateCreditCardActivity.this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                            }
                        } else {
                            sendStripeToken();
                        }
                    }
                    public void onError(Exception error) {
                        Toast.makeText(getApplicationContext(),error.getLocalizedMessage(),Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Builds the authorization value as the token type, a space and the access token, such as
     * "Bearer abc". mToken must already be set by getStripeToken.
     */
    public void sendStripeToken(){

        String auth=Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);

        cartPresenterInterface.sendStripeToken(this,auth,mToken.getId(),String.valueOf(idUser),sharedPreferences);
    }

    private void purchaseCart(){

        String auth=Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE)+" "+Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        Summary summary=new Summary();

        // Sends the cardID received in onSuccessCard together with a newly created Summary.
        cartPresenterInterface.purchaseCart(this,auth,cardID,sharedPreferences,summary);
    }

    /**
     * Any menu item, including Up, opens a confirmation dialog: Yes finishes the activity and No
     * only logs. The super result is returned at once because the dialog is answered later.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this,R.style.AlertDialogTheme);

        builder.setPositiveButton(getResources().getString(R.string.yes),(dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        builder.setNegativeButton(getResources().getString(R.string.no),(dialog, which) -> {
            Log.d("ALERT DELETE", "CANCEL");
        });

        builder.setTitle(getResources().getString(R.string.action_discart_card));
        builder.show();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment, so it steps through the card pages instead of closing
        // the activity.
        inputCardFragment.backPressed();
    }

    @Override
    public void onChangedPage(CreditCardFragment.Step step) {

    }

    @Override
    public void onErrorSaveCard(String mensaje) {
        // Closes the progress dialog and shows the message, leaving the activity open.
        progressDialog.dismiss();
        Toast.makeText(this,mensaje,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessCard(String idCard) {
        cardID = idCard;
        // On the pay path, the purchase needs a valid token, so an expired one triggers a refresh
        // with ACTION set to PURCHASE_CART before purchaseCart runs.
        if(is_pay){

            if (Utils.isTokenExpired(sharedPreferences)) {                           //verificar si el token se expiro con el usuario registrado
                ACTION = PURCHASE_CART;
                if (Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID)!=null && !Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty()) {
                    presenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                } else {
                    presenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                }
            } else {
                purchaseCart();
            }
        }else {
            // On the save-only path, the card is stored, so the activity closes after a
            // confirmation.
            Toast.makeText(this, getResources().getString(R.string.message_success_credit),Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }

    }

    @Override
    public void onSuccessPurchase() {
        Toast.makeText(this, getResources().getString(R.string.message_purchase_success),Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        finish();
    }

    @Override
    public void onErrorPurchase() {
        Toast.makeText(this, getResources().getString(R.string.message_purchase_error),Toast.LENGTH_SHORT).show();
        // The activity stays open after a failed purchase so the user can retry.
        progressDialog.dismiss();
    }

    @Override
    public void onRefreshToken(LoginResponse loginResponse) {
        // The refreshed tokens are saved first, so the resumed request builds its authorization
        // from the new access token; expires_in is parsed from a string to long.
        Utils.saveTokens(sharedPreferences,loginResponse.getAccess_token(),loginResponse.getToken_type(), Long.parseLong(loginResponse.getExpires_in()),loginResponse.getRefresh_token(),loginResponse.getScope(),true);
        switch (ACTION){
            case SEND_STRIPE:
                sendStripeToken();
                break;

            case PURCHASE_CART:
                purchaseCart();
                break;

            default:
                break;
        }
    }
}
