/*
 * Lets a signed-in user pick a saved card and pay with it, in a mode fixed by the launching
 * intent: a subscription payment when a subscription id is present, a one-product purchase when
 * the direct-purchase flag is set, or a cart purchase otherwise. A total of zero turns the screen
 * into a plain card list with nothing to pay. onResume loads the cards through CartPresenter,
 * whose callbacks fill ItemAdapter, fetch a price summary and reveal the finish button. Before
 * each server call the stored token is checked; if it has expired, the call is recorded in ACTION,
 * Presenter is asked for a refresh, and onSuccessRefreshToken replays the call. Swiping a row
 * deletes that card, and tapping a row moves the highlight that the finish button pays with.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SelectCreditCardActivity extends AppCompatActivity implements SelectCreditCardInterface {
    /**
     * Delay in milliseconds given to the swipe listener in init before a swiped row is dismissed.
     */
    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 2000;
    @Inject
    SharedPreferences sharedPreferences;
    private FragmentManager fm;
    /**
     * Cards shown in the list. ItemAdapter holds this same list object, so removing a row through
     * the adapter also shrinks this list. onSuccessGetCreditCards replaces both with the server's
     * list.
     */
    private List<CreditCard> cardList;
    private ItemAdapter mAdapter;
    @BindView(R.id.list_credits_card)
    ListView creditCardList;
    @BindView(R.id.progressCards)
    RelativeLayout progressCards;
    @BindView(R.id.btn_finish_checkout)
    AppCompatButton finishCheckout;
    @BindView(R.id.summary)
    View summaryView;
    @BindView(R.id.txt_no_creditscard)
    TextView textNoCredit;

    /**
     * Amount read from the intent, 0.00 when absent. Zero means nothing is being bought: the title
     * becomes the card-list title, and onSuccessGetCreditCards fetches no summary.
     */
    private Double total;
    /**
     * User id from the intent. With the default of 0, onResume never loads any cards.
     */
    private int idUser;
    /**
     * selectedCard and selectedCardLastFour together mark the highlighted row. They start at index
     * 0, and onSuccessGetCreditCards selects the first card again.
     */
    private int selectedCard = 0;
    /**
     * Units of the product for a direct purchase. It is sent as text to both the summary call and
     * the purchase call.
     */
    private int quantity;
    private Platform platform;
    private String selectedCardLastFour = "";
    /**
     * Position of the row swiped away. It is kept so that a delete postponed by a token refresh
     * can still pass it on.
     */
    private int pos;
    /**
     * Id of the swiped card, read before its row is removed from the list.
     */
    private String deleteCardId;
    /**
     * Wrapper built on the first call to getResources and returned by every later call.
     */
    private Res res;
    /**
     * Subscription id from the intent. When it is non-null, the button text, dialog title, success
     * message and payment call all switch to the subscription path.
     */
    private String idSuscripcion;
    /**
     * Amount sent with a subscription payment, passed through exactly as the intent's string.
     */
    private String totalSubscription;

    /**
     * Id of the card chosen when the user confirmed. It is kept so a purchase replayed after a
     * token refresh still pays with that card.
     */
    private String cardId;

    private products_cart product;
    /**
     * Feature selections for the direct-purchase product, forwarded unchanged to the purchase
     * call.
     */
    private HashMap<Integer, Integer> featuresMaps;

    CartPresenterInterface cartPresenterInterface;
    private PresenterInterface presenterInterface;

    /**
     * The call to replay in onSuccessRefreshToken. It is set to one of the five constants below
     * just before each refresh request, and the refresh callback is the only place that reads it.
     */
    private int ACTION;
    private static final int DIRECT_PURCHASE = 0;
    private static final int PURCHASE_CART = 1;
    private static final int GET_CREDIT_CARDS = 2;
    private static final int DELETE_CREDIT_CARD = 3;
    private static final int PAY_SUBSCRIPTION = 4;

    /**
     * Price summary from the server, stored by onSuccessGetSummary. The cart purchase sends the
     * whole object and the direct purchase sends its formatted total, so both need it set first.
     */
    private Summary summary;

    /**
     * True when buying one product now rather than the whole cart.
     */
    private boolean directPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_credit_card);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ((OblemexApp)getApplicationContext()).getComponent().inject(this);
        ButterKnife.bind(this);

        // Both presenters are built after injection, because Presenter is handed the injected
        // preferences.
        cartPresenterInterface = new CartPresenter(this);
        presenterInterface = new Presenter(this, sharedPreferences);

        // These extras fix the screen's mode for the activity's lifetime. Missing numbers default
        // to 0, so an intent without a total opens card-list mode.
        platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);
        idSuscripcion = getIntent().getStringExtra("SUSBCRIPCION_ID");
        idUser = getIntent().getIntExtra(Globals.ID, 0);
        total = getIntent().getDoubleExtra(Globals.TOTAL,0.00);
        totalSubscription = getIntent().getStringExtra("totalsubscription");
        directPurchase = getIntent().getBooleanExtra(Globals.ISDIRECTPURCHASE, false);
        product = (products_cart) getIntent().getSerializableExtra(Globals.PRODUCT);
        // Unchecked cast: the extra must have been put as a HashMap from Integer to Integer.
        featuresMaps = (HashMap<Integer, Integer>) getIntent().getSerializableExtra(Globals.FEATUREMAP);
        quantity = getIntent().getIntExtra(Globals.QUANTITY, 0);


        Log.d("USER","ID:"+idUser);
        Log.d("TOTAL","ID:"+total);
        Log.d("DIRECT PURCHASE","QUANTITY:"+quantity);

        // A total of exactly 0.00 marks card management with nothing to pay.
        // onSuccessGetCreditCards checks the same value to hide the button and the summary.
        if(total == 0.00 ){
            getSupportActionBar().setTitle(getResources().getString(R.string.cards_list));
        }
        if (idSuscripcion != null) {
            finishCheckout.setText(getString(R.string.pay_subscription));
        }

        finishCheckout.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        // The adapter receives the same list object as cardList. This is what lets a swipe removal
        // show up in the later cardList.isEmpty() check.
        cardList = new ArrayList<>();
        mAdapter = new ItemAdapter(this,cardList);
        creditCardList.setAdapter(mAdapter);

        adaptColorListView();

        // Confirming payment. The spinner is shown before the dialog and hidden again by No. On
        // Yes, the highlighted card pays by the mode's path, and the token is refreshed first if
        // it has expired.
        finishCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressCards.setVisibility(View.VISIBLE);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(SelectCreditCardActivity.this,R.style.AlertDialogTheme);

                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The header joins the stored token type and access token with one
                                // space; for example, type Bearer and token abc give "Bearer abc".
                                String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                                Log.d("FINISH","CARD SELECTED:"+cardList.get(selectedCard).getId());
                                // The card at selectedCard is read here, so the list must hold at
                                // least one card. The swipe handler and onSuccessGetCreditCards
                                // hide the button once no card is left.
                                cardId = cardList.get(selectedCard).getId();

                                if(directPurchase){
                                    Log.d("FINISH","DIRECT PURCHASE:"+directPurchase);
                                    // An expired token defers the purchase. ACTION remembers it,
                                    // and the refresh callback later calls directPurchase with the
                                    // new token.
                                    if(Utils.isTokenExpired(sharedPreferences)){
                                        ACTION = DIRECT_PURCHASE;
                                        // The stored client id is sent when it is present and
                                        // non-empty; otherwise Globals.CLIENT_ID_DATA is sent.
                                        // Every refresh request in this activity uses the same
                                        // choice.
                                        if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null && !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                                            presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                    Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                                                    Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                    Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                        }else {
                                            presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                    Globals.CLIENT_ID_DATA,
                                                    Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                    Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                        }
                                    }else {
                                        // summary must already hold the server's summary here,
                                        // because its formatted total is sent as the amount.
                                        cartPresenterInterface.directPurchase(SelectCreditCardActivity.this,
                                                String.valueOf(product.getProduct().getId()),featuresMaps,String.valueOf(quantity),
                                                cardId,"STR",summary.getTotalFormatted(),authorization,sharedPreferences);
                                    }
                                }else {
                                    // Subscription payments take priority over the cart when the
                                    // direct-purchase flag is off.
                                    if(idSuscripcion != null){
                                        if(Utils.isTokenExpired(sharedPreferences)){
                                            ACTION = PAY_SUBSCRIPTION;
                                            if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null && !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                                                presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                        Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                            }else {
                                                presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                        Globals.CLIENT_ID_DATA,
                                                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                            }
                                        }else {
                                            suscriptionPay();
                                        }
                                    }else {
                                        Log.d("FINISH","DIRECT PURCHASE:"+directPurchase);
                                        if(Utils.isTokenExpired(sharedPreferences)){
                                            // The cart path is deferred the same way, and
                                            // purchaseCart replays it after the refresh.
                                            ACTION = PURCHASE_CART;
                                            if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null && !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                                                presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                        Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                            }else {
                                                presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                        Globals.CLIENT_ID_DATA,
                                                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                        Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                            }
                                        }else {
                                            // The whole summary object goes with the cart
                                            // purchase, together with the chosen card id.
                                            cartPresenterInterface.purchaseCart(SelectCreditCardActivity.this, authorization, cardId,sharedPreferences, summary);
                                        }
                                    }

                                }
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("ALERT DELETE", "CANCEL");
                                progressCards.setVisibility(View.INVISIBLE);
                            }
                        });
                        // Only the dialog title depends on the mode; the same Yes and No handlers
                        // serve every path.
                        if (idSuscripcion != null){
                            builder.setTitle(getResources().getString(R.string.message_finish_suscription_pay));
                        }else {
                            builder.setTitle(getResources().getString(R.string.message_finish_purchase));
                        }
                        builder.show();

            }
        });



        addTransitionEffects();
        init(creditCardList);
    }
    /**
     * Wires the list's gestures: a swipe deletes the card on the server and drops its row at once,
     * and a tap moves the highlight.
     */
    private void init(ListView listview) {
        final SwipeToDismissTouchListener<ListViewAdapter> touchListener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listview),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                Log.d("DISMISS","CAN DISMISS");
                                // Every row may be swiped away, whatever its position or
                                // selection.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                                Log.d("DISMISS","REMOVE");
                                Log.d("CREDIT CARD","POSITION:"+position);
                                Log.d("CREDIT CARD","ID:"+cardList.get(position).getId());
                                // Position and card id are saved before the row is removed, so a
                                // delete deferred by a refresh still knows which card to remove.
                                pos = position;
                                deleteCardId = cardList.get(position).getId();
                                // The delete runs now, or after a refresh through ACTION. Either
                                // way, the row below is removed immediately, and
                                // onErrorDeleteCreditCard reloads the list if the server refuses.
                                if (Utils.isTokenExpired(sharedPreferences)){
                                    ACTION = DELETE_CREDIT_CARD;
                                    if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null && !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                                        presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                                                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                    }else {
                                        presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                                                Globals.CLIENT_ID_DATA,
                                                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                                                Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                                    }
                                }else {
                                    deleteCreditCard(position);
                                }
                                // Removing through the adapter also shrinks cardList, because both
                                // hold the same list.
                                mAdapter.remove(position);
                                // The selection stays on its card; if that card went, on the first.
                                if (position < selectedCard) {
                                    // Example: cards A, B and C, with C selected at index 2.
                                    // Swiping A leaves B and C, and the index drops to 1, so it
                                    // still names C.
                                    selectedCard--;
                                } else if (position == selectedCard) {
                                    // The last four digits are stored along with the index because
                                    // getView highlights a row only when both match.
                                    selectedCard = 0;
                                    selectedCardLastFour = cardList.isEmpty() ? "" : cardList.get(0).getLast4();
                                }
                                // With no card left there is nothing to pay with.
                                if (cardList.isEmpty()) finishCheckout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onPendingDismiss(ListViewAdapter recyclerView,
                                                         int position) {
                            }
                        });
        // Swiped rows wait 2000 ms before they are dismissed, which leaves time for the tap
        // handler's undo.
        touchListener.setDismissDelay(TIME_TO_AUTOMATICALLY_DISMISS_ITEM);
        listview.setOnTouchListener(touchListener);
        // The library's scroll listener is cast to the AbsListView type that ListView expects.
        listview.setOnScrollListener((AbsListView.OnScrollListener) touchListener.makeScrollListener());

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                view.setSelected(true);
                // Clears the background of each child view up to the last visible position.
                // getChildAt returns null for indices beyond the attached children, hence the null
                // check.
                for (int i = 0; i <= listview.getLastVisiblePosition(); i++) {
                    Log.d("ITEMCLICK","POS:"+position);
                    Log.d("ITEMCLICK","i:"+i);

                    Log.d("ITEMCLICK","CreditCardListSize:"+creditCardList.getCount());
                    Log.d("ITEMCLICK","GET LAST VISIBLE POS:"+listview.getLastVisiblePosition());
                    if (creditCardList.getChildAt(i) != null){
                        creditCardList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.transparent));
                        Log.d("ITEMCLICK","CHANGE SET BACKGROUND:"+i);
                    }
                }

                // Index and last four digits are set together because getView requires both to
                // match. update, passed the same list, then redraws every row with the new
                // highlight.
                selectedCard = position;
                selectedCardLastFour = cardList.get(position).getLast4();
                mAdapter.update(cardList);
                // A tap while a swiped row is still pending restores that row instead of letting
                // it be dismissed.
                if (touchListener.existPendingDismisses()) {
                    touchListener.undoPendingDismiss();
                } else {
                    Log.d("CREDIT CARD","POSITION:"+position);
                    Log.d("CREDIT CARD","ID:"+cardList.get(position).getLast4());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cards are reloaded on every resume, including the return from CreateCreditCardActivity,
        // so a newly added card appears. With no user id, nothing is loaded.
        if (idUser != 0) {
            if (Utils.isTokenExpired(sharedPreferences)) {
                Log.d("ON RESUME","IS EXPIRED");
                // A refresh is requested first, and the reload is replayed by
                // onSuccessRefreshToken.
                ACTION = GET_CREDIT_CARDS;
                if(Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null && !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()){
                    Log.d("ON RESUME","CLIENT ID:"+Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID));
                    presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                            Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                            Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                }else {
                    presenterInterface.attempRefreshToken(SelectCreditCardActivity.this, Globals.gran_type_refresh,
                            Globals.CLIENT_ID_DATA,
                            Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
                }
            }else {
                Log.d("ON RESUME","NOT EXPIRED");
                getUserCreditsCards();
            }
        }
    }

    @Override
    public Resources getResources() {
        // Built once on the first call and then reused. Every resource lookup in this activity
        // goes through the Res wrapper, including those in ItemAdapter and those in onCreate.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * Tints the list background with colorAccent. All three states map to the same colour, so
     * checked and unchecked rows get one tint. The tint is only applied on API 21 and up, where
     * setBackgroundTintList exists.
     */
    private void adaptColorListView() {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked

                new int[]{android.R.attr.state_checked},

                new int[]{}

        };
        int[] colors = new int[]{
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent)
        };

        ColorStateList myColorStateList = new ColorStateList(states, colors);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            creditCardList.setBackgroundTintList(myColorStateList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the add-card action from the addcard menu.
        getMenuInflater().inflate(R.menu.addcard,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
               // The toolbar's up arrow behaves like the back button.
               onBackPressed();
                break;
            case R.id.action_add_card:
                Intent addCard = new Intent(this, CreateCreditCardActivity.class);
                // The form's own payment buys the cart, so buy now hands it no total: the form
                // only saves the card and the product is paid for here.
                if (!directPurchase) {
                    addCard.putExtra(Globals.TOTAL,total);
                }
                addCard.putExtra(Globals.ID,idUser);
                // Request code 0. The new card appears because onResume reloads the list when this
                // screen returns.
                startActivityForResult(addCard, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorGetCreditCards() {
        Log.d("CREDIT","ERROR");
        progressCards.setVisibility(View.INVISIBLE);
        Toast.makeText(this,getResources().getString(R.string.message_connection_error),Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @Override
    public void onSuccessGetCreditCards(List<CreditCard> cardList) {
        // A non-empty list resets the highlight to the first card and then picks the next step by
        // mode: a subscription shows the button, a nonzero total fetches a summary, and a zero
        // total hides the button and summary. An empty list shows the no-cards text and hides the
        // button.
        if(cardList.size() > 0){
            Log.d("CREDIT","SUCCESS");
            selectedCard = 0;
            selectedCardLastFour = cardList.get(0).getLast4();
            // The adapter is pointed at this new list too, so later row removals keep both in
            // step.
            this.cardList = cardList;
            mAdapter.update(this.cardList);
            textNoCredit.setVisibility(View.INVISIBLE);
            if(idSuscripcion != null){
                finishCheckout.setVisibility(View.VISIBLE);
            }else {
                if(total != 0.00){
                    if(directPurchase){
                        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                        // Buy now asks for a summary of one product: its id, the quantity and the
                        // unit price, each sent as text.
                        cartPresenterInterface.getDirectSummary(this,authorization, String.valueOf(product.getProduct().getId()),String.valueOf(quantity),String.valueOf(product.getProduct().getPrice()),sharedPreferences);
                    }else {
                        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
                        // The cart summary is requested with the total as Double.toString text;
                        // for example, 12.5 is sent as "12.5".
                        cartPresenterInterface.getSummary(this, authorization, total.toString(), sharedPreferences);
                    }
                }else {
                    // In the summary branches, the spinner stays on until onSuccessGetSummary or
                    // onErrorGetSummary hides it. Here it is hidden at once.
                    progressCards.setVisibility(View.INVISIBLE);
                    finishCheckout.setVisibility(View.INVISIBLE);
                    summaryView.setVisibility(View.GONE);
                }
            }

        }else {
            progressCards.setVisibility(View.INVISIBLE);
            textNoCredit.setVisibility(View.VISIBLE);
            finishCheckout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onErrorStripe(String error) {
        // Only logs; nothing on screen changes.
        Log.d("STRIPE","ERROR");
    }

    @Override
    public void onSuccessStripe() {
        Log.d("STRIPE","CREADO");

    }

    @Override
    public void onSuccessCheckout() {
        Log.d("CHECKOUT","SUCCESS");
        progressCards.setVisibility(View.INVISIBLE);

        if (idSuscripcion != null){
            Toast.makeText(this, getResources().getString(R.string.message_success_subscription), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, getResources().getString(R.string.message_purchase_success), Toast.LENGTH_SHORT).show();
        }

         onActivityResult(1,2,this.getIntent());
         onBackPressed();
    }

    @Override
    public void onErrorCheckout() {
        // The spinner shown by the finish button is hidden, and a long snackbar reports the
        // failure. The screen stays open so another card can be tried.
        progressCards.setVisibility(View.INVISIBLE);
        Snackbar.make(creditCardList,
                getResources().getString(R.string.message_error_purchase),
                Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessDeleteCreditCard(int position) {
        // The row was already removed when it was swiped, so success only logs.
        Log.d("CREDITCARD","DELETED");
    }

    @Override
    public void onErrorDeleteCreditCard() {
      Toast.makeText(this,getResources().getString(R.string.credit_card_delete_error),Toast.LENGTH_SHORT).show();
      // Reloading from the server brings the swiped row back, since it was removed before the
      // reply arrived.
      getUserCreditsCards();
    }

    /**
     * Replays a direct purchase after a refresh. It reads the token again, so the newly saved one
     * is used. It relies on summary and cardId as they were set before the refresh.
     */
    private void directPurchase(){
        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        cartPresenterInterface.directPurchase(this,String.valueOf(product.getProduct().getId()),featuresMaps,String.valueOf(quantity),cardId,"STR",summary.getTotalFormatted(),authorization,sharedPreferences);
    }

    /**
     * Replays a cart purchase after a refresh, with a header built from the newly saved token and
     * the cardId chosen at confirmation.
     */
    private void purchaseCart(){
        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        cartPresenterInterface.purchaseCart(this, authorization, cardId,sharedPreferences,summary);
    }

    /**
     * Pays the subscription with the chosen card, also after a token refresh. The device's
     * ANDROID_ID is sent with the payment.
     */
    private void suscriptionPay(){
        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        String id_device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        cartPresenterInterface.suscriptionPay(this,idSuscripcion, totalSubscription, cardId, authorization, id_device,sharedPreferences);
    }

    /**
     * Asks the presenter for this user's cards. The reply arrives in onSuccessGetCreditCards or
     * onErrorGetCreditCards.
     */
    private void getUserCreditsCards(){
        Log.d("GET USER", "CARDS");
        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        cartPresenterInterface.getCreditCards(this, authorization, String.valueOf(idUser),sharedPreferences);
    }

    /**
     * Deletes the card swiped away (deleteCardId, read before its row went), also after a refresh.
     */
    private void deleteCreditCard(int position){
        String authorization = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) +" "+
                Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
        // deleteCardId identifies the card to delete; the position is passed along with it.
        cartPresenterInterface.deleteCreditCard(this, authorization,String.valueOf(idUser),deleteCardId,position, sharedPreferences);
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // The new tokens are saved before the replay so that the replayed call builds its header
        // from them. expires_in is parsed as a long, so it must be whole-number text.
        Utils.saveTokens(sharedPreferences,loginResponse.getAccess_token(),loginResponse.getToken_type(), Long.parseLong(loginResponse.getExpires_in()),loginResponse.getRefresh_token(),loginResponse.getScope(),true);
        // ACTION decides which deferred call runs. A delete uses the saved pos and deleteCardId,
        // because its row is already gone.
        switch (ACTION){
            case DIRECT_PURCHASE:
                directPurchase();
                break;
            case PURCHASE_CART:
                purchaseCart();
                break;
            case DELETE_CREDIT_CARD:
                deleteCreditCard(pos);
                break;
            case GET_CREDIT_CARDS:
                getUserCreditsCards();
                break;
            case PAY_SUBSCRIPTION:
                suscriptionPay();
                break;
        }
    }

    @Override
    public void onSuccessGetSummary(Summary summary) {
        progressCards.setVisibility(View.INVISIBLE);
        // Stored before anything else, so the finish button revealed below can use it.
        this.summary = summary;
        TextView subtotal = (TextView)summaryView.findViewById(R.id.summay_subtotal);
        TextView taxs = (TextView)summaryView.findViewById(R.id.summay_taxs);
        TextView delivery = (TextView)summaryView.findViewById(R.id.summay_delivery);
        // This local TextView named total hides the Double field of the same name for the rest of
        // the method.
        TextView total = (TextView)summaryView.findViewById(R.id.summay_total);


        // Amounts are formatted in the device locale with the stored currency code, or USD when
        // none is stored. For example, in a US English locale, 12.5 in USD shows as $12.50.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(sharedPreferences.getString((Globals.CURRENCY),"USD")));

        subtotal.setText(String.valueOf(format.format(summary.getSubtotal())));
        taxs.setText(String.valueOf(format.format(summary.getTax())));
        delivery.setText(String.valueOf(format.format(summary.getEnvio())));
        total.setText(String.valueOf(format.format(summary.getTotal())));

        // For purchases, the finish button is made visible here, after summary has been set.
        finishCheckout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // setMargins takes pixels, so the list gets an 80-pixel bottom margin.
        params.setMargins(0,0,0,80);

        creditCardList.setLayoutParams(params);

        summaryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorGetSummary() {
        progressCards.setVisibility(View.INVISIBLE);
        // Without a summary there is no amount to send, so the button is removed from the layout
        // and the summary is hidden. The list keeps the same 80-pixel bottom margin.
        finishCheckout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.setMargins(0,0,0,80);
        creditCardList.setLayoutParams(params);
        summaryView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessPaySubscription() {
        // Starts BottomNavActivity in a fresh task, clearing this activity and every earlier one,
        // and hands it the platform from this screen's intent.
        Intent intent = new Intent(SelectCreditCardActivity.this, BottomNavActivity.class);
        intent.putExtra(Globals.PLATFORM,platform);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        showToastMessage(getString(R.string.success_pay_subscription));
    }

    private void showToastMessage(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorPaySuscription(String message) {
        // The server's message is shown as it is, in a long snackbar.
        progressCards.setVisibility(View.INVISIBLE);
        showSnackBarMessage(message);
    }

    private void showSnackBarMessage(String message){
        Snackbar.make(creditCardList, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Draws each card as a row and highlights the selected one. It holds the list it is given, not
     * a copy, so remove changes the activity's cardList too.
     */
    public class ItemAdapter extends BaseAdapter {
        private Context context;
        private List<CreditCard> creditCards;

        public ItemAdapter(Context context, List<CreditCard> creditCards){
            this.context = context;
            this.creditCards = creditCards;
        }

        /**
         * Removes one row. The position must lie within the list, or List.remove throws.
         */
        public void remove(int position) {
            creditCards.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Replaces the list and redraws. It is also called with the same list just to redraw after
         * a selection change.
         */
        public void update(List<CreditCard> creditCards ) {
            this.creditCards = creditCards;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return creditCards.size();
        }

        @Override
        public Object getItem(int position) {
            return creditCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever a row above is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused; a new row is inflated only when there is none.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listview_creditcard, parent, false);
            }
            TextView last4 = (TextView) convertView.findViewById(R.id.txt_last4);
            TextView exp = (TextView) convertView.findViewById(R.id.txt_exp);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_creditcard);
            // The OCR-A font is loaded from assets each time a row is drawn.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OCRAStd.otf");
            // Only the last four digits are shown, after eight asterisks; for example, last four
            // 1234 shows as ********1234.
            last4.setText("********"+creditCards.get(position).getLast4());
            last4.setTypeface(tf);
            exp.setText(String.valueOf("Exp:"+creditCards.get(position).getExp_month()+"/"+creditCards.get(position).getExp_year()));
            exp.setTypeface(tf);
            setIconDevice(img,creditCards.get(position));

            Log.d("ADAPTER","SELECT POSITION:"+position);
            Log.d("ADAPTER","SELECT CARD:"+selectedCard);
            Log.d("ADAPTER","LAST CARD:"+creditCards.get(position).getLast4());
            Log.d("ADAPTER","SELECT LAST CARD:"+selectedCardLastFour);


            // The row is highlighted only when both its index and its last four digits match the
            // stored selection.
            if(position == selectedCard && selectedCardLastFour.equals(creditCards.get(position).getLast4())){
                Log.d("ADAPTER","SELECT POSITION");
                convertView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }else {
                // Recycled views keep their old background, so rows that are not selected are
                // reset explicitly.
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            return convertView;
        }

        private void setIconDevice(ImageView imageView, CreditCard cardrd){
            Log.d("CARD","BRAND:"+cardrd.getBrand());
            // Brand strings are matched exactly, including case; any other value, such as visa in
            // lower case, gets the default icon.
            switch (cardrd.getBrand()){
                case "Visa":
                    Picasso.get().load(R.drawable.visa).into(imageView);
                    break;
                case "MasterCard":
                    Picasso.get().load(R.drawable.mastercard).into(imageView);
                    break;
                case "American Express":
                    Picasso.get().load(R.drawable.american).into(imageView);
                    break;
                 default:
                    Picasso.get().load(R.drawable.default_card).into(imageView);
                    break;
            }

        }

    }

    /**
     * Slides the window in from the right edge on API 21 and up; older versions keep the default
     * transition.
     */
    private void addTransitionEffects(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }
    }
}
