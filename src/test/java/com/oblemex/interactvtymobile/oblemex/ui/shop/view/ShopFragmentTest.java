/*
 * Exercises the Shop tab of BottomNavActivity under Robolectric, from the category rows down to a
 * product's detail. Each test starts with startShop and opens the tab with openTab, which returns
 * the linear_recycler container, then polls with AppHost.runUntil until that container is filled.
 * Rows are clicked through clickRow, and AppHost.follow is given the screen that was clicked so
 * the test can reach the next activity. The token tests read ACCESS_TOKEN from LoginScreens.prefs
 * before calling expireToken, and they take a changed value after the load as proof of a refresh.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.clickRow;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.expireToken;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.rowText;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.startShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Shop tab's rows, a sub-category list, a product list and the product's detail; a refresh first. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void shopTabLeadsThroughSubCategoriesAndProductsToTheDetail() {
        BottomNavActivity main = startShop();
        ViewGroup rows = (ViewGroup) openTab(main, R.id.navigation_shop, R.id.linear_recycler);
        // One title and one row for each root category that has products or sub-categories.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 4, 20000));
        // The container alternates title and list: 0 is the "Ropa" title, 1 its RecyclerView, 2
        // the "Accesorios" title and 3 its list, so a count of 4 means exactly two root
        // categories.
        assertEquals("Ropa", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Accesorios", ((TextView) rows.getChildAt(2)).getText().toString());
        RecyclerView ropa = (RecyclerView) rows.getChildAt(1);
        // Position 1 of the Ropa list is "Invierno", the row clicked below; rowText reads that
        // row's txt_category view.
        assertEquals("Invierno", rowText(ropa, 1, R.id.txt_category));

        clickRow(ropa, 1);
        Activity subCategories = AppHost.follow(main, 5000);
        assertTrue(subCategories instanceof ShopCategoryListActivity);
        RecyclerView children = subCategories.findViewById(R.id.recyclerShopList);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(children) == 1, 20000));
        // The action bar title matches the text of the clicked category row.
        assertEquals("Invierno", ((ShopCategoryListActivity) subCategories).getSupportActionBar().getTitle());
        assertEquals("Sudaderas", rowText(children, 0, R.id.txt_productshop));

        clickRow(children, 0);
        Activity products = AppHost.follow(subCategories, 5000);
        assertTrue(products instanceof ShopProductsListActivity);
        RecyclerView list = products.findViewById(R.id.recyclerShopProducts);
        // Unlike the sub-category list, the product rows are checked at once without runUntil, so
        // they must already be shown when follow returns.
        assertEquals(1, AppHost.rows(list));
        assertEquals("Sudadera", rowText(list, 0, R.id.txt_productshop));

        clickRow(list, 0);
        Activity detail = AppHost.follow(products, 5000);
        assertTrue(detail instanceof ProductDetailActivity);
        assertEquals("Sudadera", ((TextView) detail.findViewById(R.id.prodDetail_title)).getText().toString());
    }

    @Test
    public void expiredTokenIsRefreshedBeforeTheShopAndASubCategoryLoad() {
        BottomNavActivity main = startShop();
        // The token from before the expiry is kept so the check after the tab loads can tell a
        // renewed token from the old one.
        String token = LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, "");
        expireToken();
        ViewGroup rows = (ViewGroup) openTab(main, R.id.navigation_shop, R.id.linear_recycler);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 4, 20000));
        assertNotEquals(token, LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));

        // The renewed token is the baseline for a second expiry, which checks that the
        // sub-category screen refreshes by itself instead of relying on the tab's earlier refresh.
        String renewed = LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, "");
        expireToken();
        clickRow((RecyclerView) rows.getChildAt(1), 1);
        Activity subCategories = AppHost.follow(main, 5000);
        RecyclerView children = subCategories.findViewById(R.id.recyclerShopList);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(children) == 1, 20000));
        assertNotEquals(renewed, LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));
    }

    @Test
    public void withoutANetworkTheShopTabShowsItsError() {
        BottomNavActivity main = startShop();
        // Setting a null active network on Robolectric's ConnectivityManager shadow makes the app
        // see no connection from here on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        openTab(main, R.id.navigation_shop, R.id.linear_recycler);
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.message_error).getVisibility() == View.VISIBLE, 5000));
        // Once the error is shown, the spinner is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_loading_content).getVisibility());
    }

    @Test
    public void leavingTheShopTabBeforeItsAnswersDoesNotCrash() {
        BottomNavActivity main = startShop();
        // First while the session is renewed, then while the shop loads.
        expireToken();
        for (int i = 0; i < 2; i++) {
            // Each pass opens the tab and switches back to Home before any answer can run.
            // runUntil with a condition that is never true then only lets queued work run for
            // 2000, and its result is not checked.
            main.findViewById(R.id.navigation_shop).performClick();
            main.findViewById(R.id.navigation_home).performClick();
            AppHost.runUntil(() -> false, 2000);
        }
        // After the abandoned loads, opening the tab once more must still fill in both categories.
        ViewGroup rows = (ViewGroup) openTab(main, R.id.navigation_shop, R.id.linear_recycler);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 4, 20000));
    }
}
