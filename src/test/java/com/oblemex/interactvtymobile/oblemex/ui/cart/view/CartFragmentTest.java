/*
 * Drives the Cart tab of a started shop and checks it against the server store that AppHost
 * exposes. The total shown must equal quantity times stored price, summed over the server's cart
 * lines. Checkout must start the card screen with that total and the shop user's id, and removing
 * a line must drop it both on the server and in the list. A second case expires the token before
 * deleting and expects a new stored token. A third makes the cart endpoint answer 401 and expects
 * the connection error text.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.SHOP;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.addToCart;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.answerDialog;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cartLines;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.euros;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.expireToken;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.rowText;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.startShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Cart tab lists the lines with their total, checks out, and deletes a line (also after the token expired). */
@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    @Test
    public void cartListsLinesAndTotalChecksOutAndDeletesALine() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        // Waits until the list shows one row per line stored on the server, so the total label is
        // read only after the rows have loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        double total = 0;
        // Rebuilds the expected total from the server's data; for example, 2 units at 4.50 plus 1
        // at 10.00 give 19.00, which euros formats for comparison with the label.
        for (JsonObject line : cartLines()) total += line.get("quantity").getAsInt() * price(line.get("product").getAsInt());
        assertEquals(euros(total), ((TextView) main.findViewById(R.id.textCartPrice)).getText().toString());

        main.findViewById(R.id.btn_checkout).performClick();
        // The checkout click starts an activity, and the shadow hands back its intent so that its
        // target and extras can be checked.
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCreditCardActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(total, checkout.getDoubleExtra(Globals.TOTAL, 0), 0.001);
        // ID must be the server id of the user stored under SHOP + "_tv".
        assertEquals(AppHost.server().store().user(SHOP + "_tv").get("id").getAsInt(), checkout.getIntExtra(Globals.ID, 0));

        // Looks the Taza row up by its title instead of assuming its position in the list.
        int row = 0;
        while (!"Taza".equals(rowText(cart, row, R.id.product_title))) row++;
        // Counted before the click so that the server's count can be compared after the delete.
        int lines = cartLines().size();
        cart.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.product_remove).performClick();
        // Accepts the confirmation dialog that the remove button opens.
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> main.getString(R.string.message_delete_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(lines - 1, cartLines().size());
        // Waits for the list to lose the row as well, not only the server.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == lines - 1, 10000));
    }

    @Test
    public void deleteAfterTheTokenExpiredRefreshesTheTokenThenDeletes() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        int row = 0;
        while (!"Taza".equals(rowText(cart, row, R.id.product_title))) row++;
        int lines = cartLines().size();
        // The token stored before expiry; the final assertion needs a different one afterwards,
        // which shows the delete went through a token refresh.
        String token = LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, "");

        expireToken();
        cart.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.product_remove).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> main.getString(R.string.message_delete_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(lines - 1, cartLines().size());
        assertNotEquals(token, LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));
    }

    @Test
    public void aCartRefusedByTheServerShowsTheConnectionError() {
        BottomNavActivity main = startShop();
        // Makes the cart endpoint answer 401 with this JSON body.
        AppHost.server().fail(Globals.API_CART, 401, "{\"detail\": \"Las credenciales no son válidas.\"}");
        try {
            openTab(main, R.id.navigation_cart, R.id.recyclerCart);
            assertTrue(AppHost.runUntil(() -> main.getString(R.string.error_connection_cart)
                    .equals(((TextView) main.findViewById(R.id.txt_no_products)).getText().toString()), 10000));
        } finally {
            // Clears the forced failure in finally, so that even a failed assertion leaves the
            // endpoint answering normally for later tests.
            AppHost.server().fail(Globals.API_CART, null, null);
        }
    }

    /**
     * Finds a product's price among the server's stored products; an unknown id throws
     * AssertionError, so the test fails instead of counting the line at zero.
     */
    private static double price(int product) {
        for (JsonObject p : AppHost.server().store().rows("products")) {
            if (p.get("id").getAsInt() == product) return p.get("price").getAsDouble();
        }
        throw new AssertionError("no product " + product);
    }
}
