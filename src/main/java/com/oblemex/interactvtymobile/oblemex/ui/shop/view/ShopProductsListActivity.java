/*
 * Shows one category's products in a vertical RecyclerView and titles the toolbar with the
 * category name. When Countly is initialised, it also records a Countly view for the category. The
 * activity is itself the adapter's click listener and starts ProductDetailActivity with the
 * platform and the product. Countly's onStart and onStop are forwarded from the lifecycle only
 * while the SDK is initialised.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;

import ly.count.android.sdk.Countly;

/**
 * Lists the products of the final category passed in the intent (Globals.PRODUCT_LIST, with its
 * products already loaded). Tapping a product opens its detail.
 */
public class ShopProductsListActivity extends AppCompatActivity implements ShopProductsAdapter.OnItemClickListener {

    private Category category;
    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_products_list);
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        // A missing extra is null and throws NullPointerException at getName below. An extra of
        // another type throws ClassCastException here.
        category = (Category) getIntent().getSerializableExtra(Globals.PRODUCT_LIST);
        // May be null. It is passed on as is, and the adapter then keeps the default image sizes.
        platform = (Platform) getIntent().getSerializableExtra(Globals.PLATFORM);

        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(category.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerShopProducts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity serves as both the context and the click listener.
        recyclerView.setAdapter(new ShopProductsAdapter(category, this, this, platform));

        if (Countly.sharedInstance().isInitialized()) {
            // The view name joins the stat prefix, the id and the name. For example, prefix "Cat",
            // id 12 and name "Shoes" give "Cat 12: Shoes".
            Countly.sharedInstance().recordView(Globals.STATS_ProductCategory + " " + category.getId() + ": " + category.getName());
        }
    }

    /**
     * The detail screen receives the product wrapped in a products_cart under the key "PRODUCT",
     * with no cart line yet (quantity 0).
     */
    @Override
    public void onItemClick(Product item, View view) {
        Bundle bundle = new Bundle();
        // The same platform this screen received travels on, even when it is null.
        bundle.putSerializable(Globals.PLATFORM, platform);
        bundle.putSerializable("PRODUCT", new products_cart(item.getId(), item, null, 0, 0.0));
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like the system Back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Countly.sharedInstance().isInitialized()) {
            // Each lifecycle hook checks isInitialized on its own, so onStart and onStop reach
            // Countly only if it is initialised at that moment.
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
}
