/*
 * Shows one level of the shop's category tree. The category and the platform arrive as intent
 * extras. Their contents are requested through ShopPresenter and, once onGetCategory returns them,
 * listed with ShopListAdapter. If the stored access token has expired, it is renewed through
 * Presenter first, and that success callback sends the same request. Tapping a child opens either
 * another instance of this screen or the product list, passing the platform along. When Countly is
 * initialized, it records the screen view and the start and stop of each visit.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

public class ShopCategoryListActivity extends AppCompatActivity implements ShopListAdapter.OnItemClickListener, ShopListInterface,
        ShopFragmentInterface, RefreshTokenInterface {


    /**
     * Set by ButterKnife.bind in onCreate; every later use of these views relies on that call
     * having run.
     */
    @BindView(R.id.recyclerShopList)
    RecyclerView recyclerView;
    @BindView(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_shop)
    ProgressBar progressBar;
    /**
     * Assigned through the app component in onCreate. It is package-private so the members
     * injector can write it.
     */
    @Inject
    SharedPreferences sharedPreferences;

    private ShopListAdapter adapter;
    private Category category;
    private ShopPresenterInterface shopPresenterInterface;
    private PresenterInterface presenterInterface;
    private Platform platform;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        // Views are bound and preferences injected before the presenters are built, because both
        // presenters receive sharedPreferences.
        ButterKnife.bind(this);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        shopPresenterInterface = new ShopPresenter((ShopListInterface) this, sharedPreferences);
        presenterInterface = new Presenter(this, this, sharedPreferences);
        // The category extra is needed: its id drives every request, and its id and name form the
        // Countly view name.
        category = (Category) getIntent().getSerializableExtra(Globals.CATEGORY);
        this.platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);

        // getSupportActionBar returns this toolbar only after setSupportActionBar. The up arrow it
        // shows is handled in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String token = "";
        // An expired token is renewed first, and onSuccessRefreshToken then sends the request. The
        // token is "<type> <access token>".
        if (Utils.isTokenExpired(sharedPreferences)) {
            // If no client id is stored, it falls back to Globals.CLIENT_ID_DATA.
            String clientId = Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID);
            if (clientId.isEmpty()) {
                clientId = Globals.CLIENT_ID_DATA;
            }
            presenterInterface.attempRefreshToken(this, Globals.gran_type_refresh, clientId,
                    Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN), Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
        } else {
            token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
            shopPresenterInterface.getCategory(this, token, category.getId());
        }


        // The view name is the stats prefix, a space, then "id: name". For example, id 12 named
        // Shoes gives "<prefix> 12: Shoes".
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().recordView(Globals.STATS_ProductCategory+" "+category.getId() + ": " +category.getName());
        }

    }


    @Override
    public void onItemClick(Category item, View view) {
        Log.d("CLICK", "ON ITEM CLICK");
        String token = "";
        // A final category whose products are not loaded yet is fetched here. onGetCategory then
        // shows it in place of the current list rather than on a new screen.
        if (item.is_final()) {
            if (item.getCategory_product() == null) {
                token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                shopPresenterInterface.getCategory(this, token, item.getId());
            } else {
                // A final category that already has products opens the product list, with the
                // category and the platform as extras.
                Intent intent = new Intent(this, ShopProductsListActivity.class);
                intent.putExtra(Globals.PRODUCT_LIST, item);
                intent.putExtra(Globals.PLATFORM, this.platform);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else {
            // A non-final category opens this same screen again, one level deeper, with the same
            // platform.
            Intent intent = new Intent(this, ShopCategoryListActivity.class);
            intent.putExtra(Globals.CATEGORY, item);
            intent.putExtra(Globals.PLATFORM, this.platform);

            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("SHOPPRODUCT", "ITEM:" + item.getItemId());
        // Home, the up arrow, behaves like back. super's result is returned for every item,
        // including home.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART", "ON START");
        // Countly's session calls are made only once the SDK is initialized. onStart and onStop
        // apply the same check, so the calls stay paired.
        if (Countly.sharedInstance().isInitialized()) {

            Countly.sharedInstance().onStart(this);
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
    public void onGetCategory(Category category) {
        // Each result installs a new layout manager and adapter, so a repeat request redraws the
        // whole list. The title becomes the loaded category's name, while the category field keeps
        // the one from the intent.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShopListAdapter(category, this, this, this.platform);
        recyclerView.setAdapter(adapter);
        getSupportActionBar().setTitle(category.getName());
        progressBar.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onErrorGetCategory() {
        // Only a toast is shown; the progress bar stays visible and the list is left as it was.
        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();

    }

    /**
     * These two callbacks come from ShopFragmentInterface. This screen never asks for the category
     * list, so both do nothing.
     */
    @Override
    public void onShowCategorysShop(CategorysResult categorysResult) {
    }

    @Override
    public void onShowErrorCategorys() {
    }

    /** The new tokens are saved first, so the header built from preferences uses them. */
    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in arrives as a string and is parsed as a long. A non-numeric value throws
        // NumberFormatException before any request goes out.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(), loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()), loginResponse.getRefresh_token(), loginResponse.getScope(), true);
        String token = Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) + " " + Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // Repeats the request onCreate makes with a valid token, for the category from the intent.
        shopPresenterInterface.getCategory(this, token, category.getId());
    }

    /**
     * A failed refresh sends no request, so the progress bar stays shown and no list appears.
     */
    @Override
    public void onErrorRefreshToken() {
    }
}
