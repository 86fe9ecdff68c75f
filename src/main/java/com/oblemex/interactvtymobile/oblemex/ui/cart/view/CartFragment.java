/*
 * Shows the cart and lets the user change it through presenters. onCreate injects the shared
 * preferences before it builds CartPresenter and the login Presenter, so both receive them. Every
 * server call goes through getProductsFromServer or deleteProduct. These check the token expiry
 * and, when the token has expired, record ACTION and refresh the token; onSuccessRefreshToken
 * saves the new tokens and runs ACTION again. Results come back through showProductos and the show
 * methods, which store productos and total and redraw through updateRecycler.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Cart tab. It lists the cart's lines and the total, deletes a line after the user confirms, and
 * checks out through the card screen. When the access token has expired, it refreshes the token
 * first and then retries the pending action.
 */
public class CartFragment extends Fragment implements CartFragmentInterface, CartAdapter.OnItemClickListener {

    /**
     * The fully qualified class name, usable as a log or transaction tag.
     */
    public static final String TAG = CartFragment.class.getName();
    /**
     * GET_PRODUCT and DELETE_PRODUCT are the actions retried in onSuccessRefreshToken.
     */
    private static final int GET_PRODUCT = 0;
    private static final int DELETE_PRODUCT = 1;
    /**
     * Shared by the product detail and card screens, so onActivityResult cannot tell which one
     * returned.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Stays null until the inject call in onCreate. Token, user id, client id and currency are all
     * read from it.
     */
    @Inject
    SharedPreferences sharedPreferences;

    private RecyclerView recyclerView;
    private TextView textCartPrice;
    private Button btnCheckOut;
    private TextView textMessage;
    private LinearLayout linearLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressCart;

    /**
     * Stays null when the fragment has no arguments; it is passed on unchanged to the detail and
     * card screens.
     */
    private Platform platform;
    private CartPresenterInterface cartPresenterInterface;
    private PresenterInterface presenterInterface;
    private CartAdapter adapter;
    /**
     * Stays null until the first showProductos call, and updateRecycler needs it to be non-null.
     */
    private List<products_cart> productos;
    /**
     * Starts at 0.0, so a checkout before the first load sends a zero total.
     */
    private double total;
    /**
     * The cart line waiting for deletion; deleteProduct reads it.
     */
    private products_cart product;
    // Action to retry once the token has been refreshed
    private int ACTION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            platform = (Platform) getArguments().getSerializable(Globals.PLATFORM);
        }

        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        cartPresenterInterface = new CartPresenter(this);
        // Built after the inject call above, so the presenter receives the preferences.
        presenterInterface = new Presenter(this, sharedPreferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        recyclerView = view.findViewById(R.id.recyclerCart);
        textCartPrice = view.findViewById(R.id.textCartPrice);
        btnCheckOut = view.findViewById(R.id.btn_checkout);
        textMessage = view.findViewById(R.id.txt_no_products);
        linearLayout = view.findViewById(R.id.linearLayout_total);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressCart = view.findViewById(R.id.progressCart);

        // The adapter starts empty and is filled by updateRecycler. It must exist before the load
        // below, because the reply draws into it.
        adapter = new CartAdapter(new ArrayList<>(), this, sharedPreferences);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // A swipe reload follows the same token-expiry path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this::getProductsFromServer);
        btnCheckOut.setOnClickListener(v -> checkOut());

        getProductsFromServer();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Countly session tracking is only forwarded once the SDK has been initialized elsewhere;
        // otherwise it is skipped.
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

    /**
     * Back from the product detail or the card screen, the cart may have changed, so it is
     * reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so a cancelled screen also triggers a reload.
        if (requestCode == REQUEST_CODE) {
            getProductsFromServer();
        }
    }

    @Override
    public void showProductos(List<products_cart> productos, Double total, int quantity) {
        this.productos = productos;
        this.total = total;
        // The fields are always stored, but the views are only touched while the fragment is
        // added, since a late reply may find them unattached.
        if (isAdded()) {
            progressCart.setVisibility(View.INVISIBLE);
            textMessage.setVisibility(View.INVISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            updateRecycler();
        }
    }

    /**
     * Needs productos to be non-null and the views to be bound from onCreateView.
     */
    public void updateRecycler() {
        Log.d("UPDATE", "Products:" + productos.size());
        adapter.update(productos);

        // An empty cart hides the total row and shows the empty message instead.
        if (productos.size() != 0) {
            linearLayout.setVisibility(View.VISIBLE);
            // The locale decides the format and the stored currency code decides the symbol, with
            // USD when none is stored.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            // The fraction digits follow the currency, so with USD in a US locale a total of 12.5
            // shows as $12.50. An unknown stored code makes Currency.getInstance throw
            // IllegalArgumentException.
            format.setCurrency(Currency.getInstance(sharedPreferences.getString(Globals.CURRENCY, "USD")));
            textCartPrice.setText(format.format(total));
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
            textMessage.setText(getResources().getString(R.string.empty_cart_messagge));
            textMessage.setVisibility(View.VISIBLE);
        }
    }

    private void getProductsFromServer() {
        // ACTION is set before refreshing, so the load is retried after the new token is saved.
        if (Utils.isTokenExpired(sharedPreferences)) {
            ACTION = GET_PRODUCT;
            refreshToken();
        } else {
            // The request carries the header token from getToken; the presenter reports back
            // through this fragment's interface methods.
            cartPresenterInterface.getProducts(getActivity(), getToken(), sharedPreferences);
        }
    }

    /**
     * The stored client id is used when it is non-empty, otherwise Globals.CLIENT_ID_DATA.
     * onSuccessRefreshToken then retries ACTION.
     */
    private void refreshToken() {
        String clientId = Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID);
        if (clientId == null || clientId.isEmpty()) {
            clientId = Globals.CLIENT_ID_DATA;
        }
        // Both the current access token and the refresh token are sent with the refresh grant
        // type.
        presenterInterface.attempRefreshToken(getActivity(), Globals.gran_type_refresh, clientId,
                Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
    }

    /**
     * The token is the type and the access token joined by one space, for example "Bearer abc".
     */
    private String getToken() {
        return Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " "
                + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
    }

    /**
     * The card screen, in cart mode, shows the summary of this total and buys the cart with the
     * chosen card.
     */
    private void checkOut() {
        Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
        // Sends 0 as the user id when none is stored.
        intent.putExtra(Globals.ID, sharedPreferences.getInt(Globals.USER_ID, 0));
        intent.putExtra(Globals.TOTAL, total);
        intent.putExtra(Globals.PLATFORM, platform);
        // Started for a result so that returning from the card screen reloads the cart.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void showCartCheckoutSuccess() {
        Toast.makeText(getContext(), getResources().getString(R.string.message_chekout), Toast.LENGTH_SHORT).show();
        // Reloads after checkout, so the list and total come from the server again and are not
        // patched locally.
        getProductsFromServer();
    }

    @Override
    public void showCartCheckoutError() {
        progressCart.setVisibility(View.INVISIBLE);
        Snackbar.make(getView(), R.string.message_error_purchase, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showOnDeleteSuccess() {
        Toast.makeText(getContext(), getResources().getString(R.string.message_delete_success), Toast.LENGTH_SHORT).show();
        getProductsFromServer();
    }

    @Override
    public void showOnDeleteError() {
        Snackbar.make(getView(), getResources().getString(R.string.message_delete_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(products_cart cartProduct, View view) {
        Bundle bundle = new Bundle();
        // The product goes under the literal key PRODUCT, while the platform uses a Globals key.
        bundle.putSerializable("PRODUCT", cartProduct);
        bundle.putSerializable(Globals.PLATFORM, this.platform);
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onDeleteClick(products_cart product, View itemView) {
        // Kept in a field because deleteProduct runs later, from the dialog or after a refresh.
        this.product = product;

        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme);
        alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes runs deleteProduct; the No handler does nothing, and the dialog simply
                // closes.
                deleteProduct();
            }
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setTitle(getResources().getString(R.string.action_delete_item));
        alertDialog.show();
    }

    private void deleteProduct() {
        // An expired token sets ACTION to DELETE_PRODUCT, so the field product is deleted after
        // the refresh.
        if (Utils.isTokenExpired(sharedPreferences)) {
            ACTION = DELETE_PRODUCT;
            refreshToken();
        } else {
            // Uses the id of the line saved in onDeleteClick; the cart is reloaded only in
            // showOnDeleteSuccess.
            cartPresenterInterface.deleteProducts(getActivity(), product.getId(), getToken(), sharedPreferences);
        }
    }

    @Override
    public void showOnErrorConnection() {
        // The callback can arrive after the fragment is detached, and getResources would then
        // throw.
        if (isAdded()) {
            progressCart.setVisibility(View.INVISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            textMessage.setText(getResources().getString(R.string.error_connection_cart));
            textMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in is parsed as a long; a non-numeric value throws NumberFormatException before
        // the tokens are saved and before anything is retried.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(),
                loginResponse.getScope(), true);

        // Only the most recent ACTION is retried. Since an int field starts at 0, an ACTION never
        // set counts as GET_PRODUCT.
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
        // Both Stripe callbacks only log, and they change no state.
        Log.d("STRIPE", "TOKEN ENVIADO");
    }

    @Override
    public void onErrorSendStripeToken(String message) {
        Log.d("STRIPE", "ERROR AL ENVIAR EL TOKEN");
    }
}
