/*
 * Shows the signed-in user's cart as a list with a formatted total, and lets the user open a
 * product, delete one after a confirmation dialog, or go to the card screen to pay. Products come
 * from CartPresenter, which answers through showProductos and the other show callbacks, and the
 * login Presenter handles token refresh. Before each server call the access token's expiry is
 * checked. If it has expired, the pending action is stored in ACTION and a refresh is requested,
 * and onSuccessRefreshToken saves the new tokens and runs the action again. Tokens, user id and
 * currency code are all read from the injected SharedPreferences.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Acts as the view for both CartPresenter and the login Presenter, and as CartAdapter's listener
 * for row taps and delete taps.
 */
@Deprecated
public class OldCartFragment extends Fragment implements CartFragmentInterface, CartAdapter.OnItemClickListener {

    public static final String TAG = OldCartFragment.class.getName();
    /**
     * GET_PRODUCT and DELETE_PRODUCT are the actions retried in onSuccessRefreshToken.
     */
    private final int GET_PRODUCT = 0;
    /**
     * Both constants are final with constant initializers, which is what lets them be case labels
     * in onSuccessRefreshToken even though they are not static.
     */
    private final int DELETE_PRODUCT = 1;
    private int REQUEST_CODE = 1;
    private int RESULT_CODE = 1;

    /**
     * Set in onCreate by the application's Dagger component; it holds the tokens, user id and
     * currency code that the methods below read.
     */
    @Inject
    SharedPreferences sharedPreferences;
    @BindView(R.id.recyclerCart)
    RecyclerView recyclerView;
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.textCartNumProducts)
    TextView textCartNumProducts;
    @BindView(R.id.textCartPrice)
    TextView textCartPrice;
    @BindView(R.id.btn_checkout)
    Button btnCheckOut;
    @BindView(R.id.txt_no_products)
    TextView textMessage;
    @BindView(R.id.linearLayout_total)
    LinearLayout linearLayout;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressCart)
    ProgressBar progressCart;
    private Platform platform;
    private User user;
    private CartPresenterInterface cartPresenterInterface;
    private PresenterInterface presenterInterface;
    /**
     * productos, total and quantity are written only by showProductos; updateRecycler reads
     * productos and total, and checkOut sends total.
     */
    private List<products_cart> productos;
    private Double total;
    private int quantity;
    private Bundle bundle;
    private String currency;
    /**
     * Row picked in onDeleteClick; deleteProduct reads its id, also when it is re-run after a
     * token refresh.
     */
    private products_cart product;
    private View itemView;
    // Action to retry once the token has been refreshed
    private int ACTION;
    private CartAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("CART", "ON CREATE");

        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        // Injection on the line before must come first, because the login Presenter is given
        // sharedPreferences, which is null until then.
        cartPresenterInterface = new CartPresenter(this);
        presenterInterface = new Presenter(this, sharedPreferences);

    }


    /**
     * Inflates the cart layout, binds its views and starts loading the cart. The arguments
     * MainActivity passes are kept, so the instance that replaces this one after a delete gets
     * them too.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, view);
        bundle = getArguments();
        // Arguments must be set before the view is created; a missing platform entry just leaves
        // platform null.
        platform = (Platform) bundle.getSerializable(Globals.PLATAFORMA);
        // The adapter starts empty, and rows arrive only when the fetch below answers through
        // showProductos.
        adapter = new CartAdapter(new ArrayList<>(), this, sharedPreferences);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        btnCheckOut.setOnClickListener(v -> checkOut());
        getProductsFromServer();
        return view;
    }

    /** The card screen, in cart mode, with the user id, this total and the platform. */
    private void checkOut() {
        Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
        // The user id falls back to 0 if none is stored; total is the value showProductos last
        // set.
        intent.putExtra(Globals.ID, sharedPreferences.getInt(Globals.USER_ID, 0));
        intent.putExtra(Globals.TOTAL, total);
        intent.putExtra(Globals.PLATFORM, platform);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d("CART", "ON START");

        // Countly is told about the start only once its SDK is initialized, and onStop applies the
        // same check, so start and stop calls stay paired.
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A saved-user request with RESULT_OK only replaces the user field, and only if the extra
        // is present. Every other request or result code, including a cancelled one, empties the
        // list, hides the total row and fetches the cart again, so the reload starts from a blank
        // list.
        if (requestCode == MyAccountFragment.RESULT_SAVED_USER && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra(Globals.USER)) {
                user = (User) data.getExtras().getSerializable(Globals.USER);
            }
        } else {
            Log.d("CART", "REQUESTCODE:" + requestCode);
            Log.d("CART", "RESULTCODE:" + resultCode);
            adapter.update(new ArrayList<>());
            linearLayout.setVisibility(View.INVISIBLE);
            getProductsFromServer();
        }
    }

    /**
     * Presenter callback with the fetched rows, their total and quantity. Hiding the message view
     * here removes an earlier error or empty-cart text before the list is drawn.
     */
    @Override
    public void showProductos(List<products_cart> productos, Double total, int quantity) {

        this.productos = productos;
        this.quantity = quantity;
        this.total = total;
        progressCart.setVisibility(View.INVISIBLE);
        textMessage.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        updateRecycler();
    }

    public void updateRecycler() {
        Log.d("UPDATE", "Products:" + productos.size());

        // With rows, the total is formatted in the device locale but with the currency code stored
        // in preferences, or USD if none is stored. For example, a total of 12.5 with code USD
        // under US English prints $12.50. An invalid stored code makes Currency.getInstance throw
        // IllegalArgumentException.
        if (productos.size() != 0) {
            adapter.update(productos);
            linearLayout.setVisibility(View.VISIBLE);

            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY,"USD")));
            textCartPrice.setText(format.format(total));

        } else {
            textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.empty_cart_messagge));
            textMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the stored token has expired, only a refresh is requested and ACTION is set to
     * GET_PRODUCT; onSuccessRefreshToken then calls this method again. The stored client id is
     * used if it is non-null and non-empty, otherwise Globals.CLIENT_ID_DATA.
     */
    private void getProductsFromServer() {

        if (Utils.isTokenExpired(sharedPreferences)) {
            ACTION = GET_PRODUCT;
            if (Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null &&
                    !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()) {
                Log.d("CARTFRAGMENT", "CLIENT ID != NULL:" + Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID));
                presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            } else {
                Log.d("CARTFRAGMENT", "CLIENT ID == NULL");
                presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }
        } else {
            // The header value is the token type, a space and the access token, so type Bearer and
            // token abc give "Bearer abc".
            String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
            cartPresenterInterface.getProducts(getActivity(), token, sharedPreferences);
        }
    }

    @Override
    public void showCartCheckoutSuccess() {
        progressCart.setVisibility(View.INVISIBLE);
        Log.d("CART", "CART CHECKOUT SUCCESS");
        Toast.makeText(getContext(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_chekout), Toast.LENGTH_SHORT).show();

        ListenFragment fragment = new ListenFragment();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The inclusive pop of the whole back stack is enqueued before this commit, so it runs
        // first and the stack ends up holding only the LISTEN entry.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, fragment).addToBackStack("LISTEN").commit();
    }

    @Override
    public void showCartCheckoutError() {
        progressCart.setVisibility(View.INVISIBLE);
        Log.d("CART", "ERROR CHECKOUT");
        Snackbar.make(getView(), com.oblemex.interactvtymobile.oblemex.R.string.message_error_purchase, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showOnDeleteSuccess() {

        Log.d("CART", "DELETE SUCCESS");
        Toast.makeText(getContext(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_delete_success), Toast.LENGTH_SHORT).show();

        // A fresh instance replaces this one instead of the list being edited, so its onCreateView
        // reloads the cart from the server; this replace is not put on the back stack.
        Fragment fragment = new OldCartFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Custom animations apply only to operations added after them, so this call must come
        // before replace.
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragment.setArguments(bundle);
        ft.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, fragment).commit();
    }

    @Override
    public void showOnDeleteError() {
        Snackbar.make(getView(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_delete_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(products_cart cartProduct, View view) {
        // A new local Bundle, separate from the field of the same name, carries the tapped product
        // under the key PRODUCT plus the platform.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT", cartProduct);
        bundle.putSerializable(Globals.PLATFORM, this.platform);
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(products_cart product, View itemView) {
        // Kept in fields because deleteProduct takes no arguments and runs later, from the Yes
        // button or again after a token refresh.
        this.itemView = itemView;
        this.product = product;

        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getContext(), com.oblemex.interactvtymobile.oblemex.R.style.AlertDialogTheme);
        alertDialog.setPositiveButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                deleteProduct();
            }
        });

        // No does nothing itself; the dialog closes and the cart is unchanged.
        alertDialog.setNegativeButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_delete_item));
        alertDialog.show();

    }

    /**
     * Uses the same token check as getProductsFromServer, but stores DELETE_PRODUCT so the refresh
     * callback re-runs the delete. The server's answer comes back through showOnDeleteSuccess or
     * showOnDeleteError.
     */
    private void deleteProduct() {
        if (Utils.isTokenExpired(sharedPreferences)) {
            ACTION = DELETE_PRODUCT;
            if (Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID) != null &&
                    !Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID).isEmpty()) {
                presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Utils.getPreferencesString(sharedPreferences,Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            } else {
                presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, Globals.CLIENT_ID_DATA,
                        Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences,Globals.REFRESH_TOKEN));
            }
        } else {
            String token = Utils.getPreferencesString(sharedPreferences,Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences,Globals.ACCESS_TOKEN);
            cartPresenterInterface.deleteProducts(getActivity(), product.getId(), token, sharedPreferences);
        }
    }

    @Override
    public void showOnErrorConnection() {
        // The callback can arrive after the fragment has left its activity, when getResources()
        // would throw IllegalStateException, so nothing is done unless the fragment is added.
        if (isAdded()) {
            progressCart.setVisibility(View.INVISIBLE);
            textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.error_connection_cart));
            textMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in arrives as a String, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException before any retry.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
                loginResponse.getScope(), true);

        // Re-runs the action that asked for the refresh, which checks expiry again against the
        // tokens just saved. ACTION defaults to 0, so with no recorded action this fetches the
        // cart.
        switch (ACTION) {
            case GET_PRODUCT:
                getProductsFromServer();
                break;
            case DELETE_PRODUCT:
                deleteProduct();
                break;
        }
    }

    @Override
    public void onSuccessSendStripeToken() {
        Log.d("STRIPE", "TOKEN ENVIADO");
    }

    @Override
    public void onErrorSendStripeToken(String message) {
        Log.d("STRIPE", "ERROR AL ENVIAR EL TOKEN");
    }
}
