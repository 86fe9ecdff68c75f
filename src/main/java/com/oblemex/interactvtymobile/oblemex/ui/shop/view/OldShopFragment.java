/*
 * Shows a shop screen made of one titled horizontal row per category. When its arguments carry a
 * child category list, the rows come from that list; otherwise it asks ShopPresenter for the root
 * categories, first refreshing the access token through the login presenter if it has expired, and
 * builds the rows when the answer arrives. A tap on a category opens a further category list or a
 * product list, or first fetches the category by id; a tap on a product opens its detail screen.
 * Countly view and lifecycle events are recorded only when Countly is initialised.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.carnaval.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Category;
import com.oblemex.interactvtymobile.oblemex.data.model.CategorysResult;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.shop.presenter.ShopPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.RefreshTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

@Deprecated
public class OldShopFragment extends Fragment implements ShopFragmentInterface, RefreshTokenInterface, ShopCategoryAdapter.OnItemClickListener {
    public static final String TAG = OldShopFragment.class.getName();

    /**
     * Shown when fetching a single category fails; its parent is also how createRecycler finds the
     * row container.
     */
    @BindView(R.id.message_error)
    TextView errorMessage;
    /**
     * Holds only the adapter of the row built most recently.
     */
    private ShopCategoryAdapter adapter;

    private CategorysResult categoriesResult;
    private Platform platform;
    /**
     * Used both for the root category fetch and for the by-id fetch of a final category.
     */
    private ShopPresenterInterface shopPresenterInterface;
    /**
     * Login presenter, used here only to refresh an expired token.
     */
    private PresenterInterface presenterInterface;
    /**
     * Authorization value of the form token type, a space, then the access token, rebuilt from
     * preferences before each request.
     */
    private String token;
    /**
     * Root categories from the server; the list is replaced when the shop result arrives.
     */
    private List<Category> categorias;
    private String actionBarName;
    /**
     * Set only from the arguments; when present, the screen is built from it and no shop request
     * is made.
     */
    private List<Category> childCategories;
    private User user;
    private List<Category> categoryList;
    /**
     * Filled in by the Dagger component inside onCreateView, so it is null before that point.
     */
    @Inject
    SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_shop, container, false);
        // Binding must come before any row is built, because createRecycler reaches the row
        // container through errorMessage.
        ButterKnife.bind(this, v);
        // Without this, onCreateOptionsMenu is not called and the cart action never appears.
        setHasOptionsMenu(true);
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);

        // Both presenters receive sharedPreferences, so they are created only after the injection
        // above has set it.
        shopPresenterInterface = new ShopPresenter(this, sharedPreferences);
        // The fragment passes itself in both of the first two arguments and receives the refresh
        // outcome through onSuccessRefreshToken or onErrorRefreshToken.
        presenterInterface =  new Presenter(this, this, sharedPreferences);
        ((MainActivity) getActivity()).setActionBarTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_shop));
        categorias = new ArrayList<>();
        categoryList = new ArrayList<>();

        // getSerializable returns null for a missing key, so each of these values may be absent
        // even when arguments exist.
        if(getArguments()!=null){
            Log.d(TAG, "EXTRAS != NULL");
            childCategories = (List<Category>) getArguments().getSerializable(Globals.CHILDCAT);
            platform = (Platform) getArguments().getSerializable(Globals.PLATAFORMA);
            user = (User) getArguments().getSerializable(Globals.USER);
            actionBarName = (String) getArguments().getSerializable(Globals.ACTIONNAME);
            // A title from the arguments replaces the default shop title set just above.
            if(actionBarName!=null)
                ((MainActivity) getActivity()).setActionBarTitle(actionBarName);

        }
        else
            Log.d(TAG, "EXTRAS == NULL");

        // Only a screen without child categories talks to the server; otherwise the rows come
        // straight from the passed list.
        if(childCategories == null){
            // The first else belongs to the client-id check and the second to the expiry check: an
            // expired token is refreshed, using CLIENT_ID_DATA when no client id is stored, and
            // only a valid token leads straight to getShop.
            if(Utils.isTokenExpired(sharedPreferences))
                if(Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID).isEmpty())
                    presenterInterface.attempRefreshToken(getActivity(),
                            Globals.gran_type_refresh,
                            Globals.CLIENT_ID_DATA,
                            Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                            Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
                else
                    presenterInterface.attempRefreshToken(getActivity(),
                        Globals.gran_type_refresh,
                        Utils.getPreferencesString(sharedPreferences, Globals.CLIENT_ID),
                        Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN),
                        Utils.getPreferencesString(sharedPreferences, Globals.REFRESH_TOKEN));
            else{
                // With a stored type of Bearer and an access token abc, the value sent is "Bearer
                // abc".
                token =  Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +" "+  Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                shopPresenterInterface.getShop(getActivity(), token);
            }

        }
        else
            for(int i = 0; i < childCategories.size(); i++){
                // The list index i becomes the id of the row built for that category.
                createRecycler(i, childCategories.get(i));
            }

        // Recorded each time the view is created, so returning to this screen records the view
        // again.
        if (Countly.sharedInstance().isInitialized()){
            Countly.sharedInstance().recordView(Globals.STATS_RootProductCategories);
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.menu.shop, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The cart action is handed to the host activity as a navigation selection; the cast
        // requires the host to implement that listener.
        if (id == com.oblemex.interactvtymobile.oblemex.R.id.action_cart) {
            NavigationView.OnNavigationItemSelectedListener navigationListener =
                (NavigationView.OnNavigationItemSelectedListener)getActivity();
            if(navigationListener!=null)
                navigationListener.onNavigationItemSelected(item);
        }
        // The base Fragment implementation returns false, so the item is not reported as handled
        // even after forwarding.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART","ON START");
        // Countly onStart and onStop are paired with this fragment's own start and stop.
        if (Countly.sharedInstance().isInitialized()){
            Countly.sharedInstance().onStart(getActivity());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()){
            Countly.sharedInstance().onStop();
        }

    }

    @Override
    public void onShowCategorysShop(CategorysResult categoriesResult) {
        Log.d(TAG, "CATEGORIAS:"+categoriesResult.getResults());
        this.categoriesResult = categoriesResult;
        // Replaces the empty list set up in onCreateView; categoriesResult keeps the whole
        // response.
        this.categorias = categoriesResult.getResults();

        // Rows are appended after any already in the container, and index i becomes the id of row
        // i.
        for(int i =0; i < categorias.size(); i++)
            createRecycler(i, categorias.get(i));
    }

    @Override
    public void onShowErrorCategorys() {
        // The failure is only logged; nothing is shown to the user.
        Log.d(TAG, "ERROR AL OBTENER CATEGORIAS");
    }

    @Override
    public void onGetCategory(Category category) {
        // Reached after a final category without embedded products has been fetched by id. It
        // opens the product list for that category, unless the user has left this screen.
        if (getActivity() == null) return;
        // Opens the same product list that onItemClick opens for a final category whose products
        // are already embedded.
        Intent intent = new Intent(getActivity(), ShopProductsListActivity.class);
        intent.putExtra(Globals.PRODUCT_LIST, category);
        intent.putExtra(Globals.PLATFORM, platform);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void onErrorGetCategory() {
        Log.d(TAG, "ERROR AL OBTENER LA CATEGORIA");
        // The only visible reaction to a failed category fetch.
        errorMessage.setVisibility(View.VISIBLE);
    }




    @Override
    public void onSuccessRefreshToken(LoginResponse loginResponse) {
        // expires_in arrives as text and is parsed with Long.parseLong, which throws if it is not
        // a whole number.
        Utils.saveTokens(sharedPreferences, loginResponse.getAccess_token(),
                loginResponse.getToken_type(),
                Long.parseLong(loginResponse.getExpires_in()),
                loginResponse.getRefresh_token(),
                loginResponse.getScope(),
                true);

        // Built from the values just saved, so the new access token is used; this local shadows
        // the token field.
        String token =  Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +" "+  Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
        // The user may have left the screen while the refresh was under way.
        if (getActivity() == null) return;
        shopPresenterInterface.getShop(getActivity(), token);

    }

    @Override
    public void onErrorRefreshToken() {
        // A Snackbar needs a view to attach to, so without one the error goes unreported.
        if (getView() == null) return;
        Snackbar.make(getView(),
                getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.error_refresh),
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(Category categoria, View view) {
        Log.d(TAG, "ITEM:"+categoria.getName());
        Log.d(TAG, "ITEM ID:"+categoria.getId());
        Log.d(TAG, "ITEM FINAL:"+categoria.is_final());
        // There are three cases: a non-final category opens another category list; a final one
        // with embedded products opens the product list at once; a final one without them is
        // fetched by id first, and onGetCategory opens the list.
        if(categoria.is_final()){
            if(categoria.getCategory_product() == null){
                token =  Utils.getPreferencesString(sharedPreferences, Globals.TOKEN_TYPE) +" "+  Utils.getPreferencesString(sharedPreferences, Globals.ACCESS_TOKEN);
                // The result returns asynchronously to onGetCategory, or to onErrorGetCategory on
                // failure.
                shopPresenterInterface.getCategory(getActivity(), token, categoria.getId());
            }
            else{
                Intent intent = new Intent(getActivity(), ShopProductsListActivity.class);
                intent.putExtra(Globals.PRODUCT_LIST, categoria);
                intent.putExtra(Globals.PLATFORM, platform);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }
        else{
            // The category and platform travel as extras to the next list screen.
            Intent intent = new Intent(getActivity(), ShopCategoryListActivity.class);
            intent.putExtra(Globals.CATEGORY, categoria);
            intent.putExtra(Globals.PLATFORM, platform);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    @Override
    public void onItemClick(Product product, View v, int width, int height) {
        // Clearing both transitions means the detail screen opens and closes without this
        // fragment's transitions.
        setExitTransition(null);
        setReenterTransition(null);
        Log.d(TAG, "ON ITEM CLICK:"+product.getName());
        ImageView view = v.findViewById(com.oblemex.interactvtymobile.oblemex.R.id.img_category);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Globals.PLATFORM, platform);
        // The product goes to the detail screen wrapped in a products_cart under the key PRODUCT,
        // alongside the platform.
        bundle.putSerializable("PRODUCT", new products_cart(product.getId(), product, null, 0, 0.0));
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds one horizontal row per category and uses its list index as the view id. Only a
     * category with products or child categories gets a row; either list may be absent.
     */
    private void createRecycler(int id, Category categoria){
        Log.d(TAG,"CREATE RECYCLER");


        // For example, a category whose product list has size 0 and whose child list is null gets
        // no title or row, yet its index is still used, so row ids can have gaps.
        if((categoria.getCategory_product() != null && categoria.getCategory_product().size() > 0)
                || (categoria.getChild_categories() != null && categoria.getChild_categories().size() > 0)){
            RecyclerView recycler = new RecyclerView(getContext());
            // Horizontal and not reversed, so items scroll left to right.
            LinearLayoutManager dataLayout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Margins are in pixels, giving 64 pixels of space below each row.
            params.setMargins(0, 0, 0, 64);
            recycler.setLayoutParams(params);
            recycler.setLayoutManager(dataLayout);
            // The id is the index passed by the caller, not a generated view id.
            recycler.setId(id);
            adapter = new ShopCategoryAdapter(categoria, platform, getContext(), this);
            recycler.setAdapter(adapter);


            TextView titulo = new TextView(getContext());
            titulo.setText(categoria.getName());
            // The single-argument setTextSize uses sp units.
            titulo.setTextSize(20);
            titulo.setTextColor(getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.black));
            titulo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding is in pixels: 16 on the left and 16 below the title.
            titulo.setPadding(16, 0, 0, 16);

            // The title goes above its row, as in ShopFragment. The answer can arrive after the
            // host replaced this fragment (getView() is then null), so the rows are found from
            // the bound errorMessage's parent, the fragment's root.
            LinearLayout rows = ((View) errorMessage.getParent()).findViewById(com.oblemex.interactvtymobile.oblemex.R.id.linear_recycler);
            rows.addView(titulo);
            rows.addView(recycler);
        }
    }


}
