/*
 * Robolectric test of the older drawer-based shop and cart in MainActivity on the shop platform.
 * After startShop, the test waits for the drawer's shop and cart items and opens the shop. It adds
 * the first accessory through ProductDetailActivity, then opens the cart. There it checks that
 * checkout starts the card picker with the shown total, and that deleting the product removes one
 * server cart line and reloads the list. Row counts are compared with cartLines, which reads the
 * server's cart, rather than with fixed numbers.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.answerDialog;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cartLines;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.clickRow;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.euros;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.rowText;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.startShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's shop and cart (with its checkout) in MainActivity, opened from a notification on the shop platform. */
@RunWith(RobolectricTestRunner.class)
public class OldShopFragmentTest {

    @Test
    public void drawerShopShowsRowsAndAddsAProductThenDrawerCartListsChecksOutAndDeletesIt() {
        startShop();
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Both drawer items become visible asynchronously after launch, so the test polls for up
        // to 20 s.
        assertTrue(AppHost.runUntil(() -> drawer.findItem(R.id.nav_shop).isVisible() && drawer.findItem(R.id.nav_cart).isVisible(), 20000));
        // MainActivity asks for the platform twice (from onResume and after the user) and shows its
        // first screen on each answer: the user opens the drawer once that has settled.
        AppHost.runUntil(() -> false, 2000);

        drawer.performIdentifierAction(R.id.nav_shop, 0);
        ViewGroup rows = main.findViewById(R.id.linear_recycler);
        // Four children are expected. The first is a title TextView ("Ropa") and the fourth is
        // taken as the accessories RecyclerView.
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() == 4, 20000));
        assertEquals("Ropa", ((TextView) rows.getChildAt(0)).getText().toString());
        RecyclerView accesorios = (RecyclerView) rows.getChildAt(3);
        assertEquals("Taza", rowText(accesorios, 0, R.id.txt_category));
        // Opens the first accessory, expected to be "Taza", and follows into its detail screen.
        clickRow(accesorios, 0);
        ProductDetailActivity detail = AppHost.follow(main, 5000);
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        // Adds the product to the cart. answerDialog(true) accepts the confirmation, and the
        // snackbar then reports success.
        detail.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.product_add_success).equals(snackbar(detail)), 10000));

        drawer.performIdentifierAction(R.id.nav_cart, 0);
        // The line count is read from the server after the add, so the test does not depend on
        // what the cart held before.
        int lines = cartLines().size();
        // The cart fragment's RecyclerView may not exist yet, so both its presence and its row
        // count are polled.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.recyclerCart) != null
                && AppHost.rows(main.findViewById(R.id.recyclerCart)) == lines, 10000));
        RecyclerView cart = main.findViewById(R.id.recyclerCart);
        main.findViewById(R.id.btn_checkout).performClick();
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCreditCardActivity.class.getName(), checkout.getComponent().getClassName());
        // The total passed to checkout, formatted by euros, must equal the price text the cart
        // shows.
        assertEquals(((TextView) main.findViewById(R.id.textCartPrice)).getText().toString(), euros(checkout.getDoubleExtra(Globals.TOTAL, 0)));
        // Finds the "Taza" row by its title, because this test does not fix the cart's order.
        int row = 0;
        while (!"Taza".equals(rowText(cart, row, R.id.product_title))) row++;
        cart.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.product_remove).performClick();
        answerDialog(true);
        // The deletion is confirmed both by the toast and by the server's cart losing exactly one
        // line.
        assertTrue(AppHost.runUntil(() -> main.getString(R.string.message_delete_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(lines - 1, cartLines().size());
        // The cart is reloaded in a new fragment, which shows what is left.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.recyclerCart) != cart
                && AppHost.rows(main.findViewById(R.id.recyclerCart)) == lines - 1, 10000));
    }
}
