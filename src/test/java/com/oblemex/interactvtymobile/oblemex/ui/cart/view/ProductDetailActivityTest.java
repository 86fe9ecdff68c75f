/*
 * Exercises the product detail screen reached from the Shop tab or from a cart row, checking both
 * what it shows and what reaches the server's stored cart. Choices go through choose, which opens
 * a feature's dialog and taps a radio value. quantityOf reads the stored quantity of the line
 * whose product and features JSON match exactly, so each case compares quantities before and after
 * an add or update. Other cases cover an add with zero units, buy now with a zero total opening
 * the card list only for managing cards, and an add with no network; both failures must leave the
 * stored cart unchanged.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.answerDialog;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cards;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cartLines;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.clickRow;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openFromShopTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openShirt;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.rowText;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.startShop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail: feature dialog, add to cart, related content, the cart line updated, and no units chosen. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    @Test
    public void chooseFeaturesAddToCartOpenRelatedContentThenUpdateTheLine() {
        BottomNavActivity main = startShop();
        // A screen opened from the shop shows the add label, while a line opened from the cart
        // shows the update label further down.
        ProductDetailActivity detail = openShirt(main, 0);
        assertEquals("Camiseta oficial", text(detail, R.id.prodDetail_title));
        assertTrue(text(detail, R.id.prodDetail_price).contains("19.90"));
        assertTrue(text(detail, R.id.prodDetail_old_price).contains("24.90"));
        assertEquals(detail.getString(R.string.action_add), text(detail, R.id.btn_action));
        ViewGroup features = detail.findViewById(R.id.linearButtons);
        // Each feature button shows its name and current value: the first is the size, the second
        // the colour.
        assertEquals("Talla: S", ((TextView) features.getChildAt(0)).getText().toString());
        assertEquals("Color: Negro", ((TextView) features.getChildAt(1)).getText().toString());

        // Picks the third size value, which turns the label to L.
        choose(detail, features.getChildAt(0), 2);
        assertEquals("Talla: L", ((TextView) features.getChildAt(0)).getText().toString());
        // Read after choosing L, so the count belongs to the line with size value 3 and colour
        // value 4; the same product with other feature values is a separate line.
        int before = quantityOf(1, "[{\"feature\":1,\"selected_value\":3},{\"feature\":2,\"selected_value\":4}]");
        ViewGroup number = detail.findViewById(R.id.number_button);
        // Two taps on the third child of the number button raise the units to 2, as the before + 2
        // check below requires.
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        detail.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.product_add_success).equals(snackbar(detail)), 10000));
        // For example, a stored quantity of 1 becomes 3, because the two units are added to that
        // same line.
        assertEquals(before + 2, quantityOf(1, "[{\"feature\":1,\"selected_value\":3},{\"feature\":2,\"selected_value\":4}]"));

        RecyclerView related = detail.findViewById(R.id.recycler_related_product);
        // The first related item is the content category El viaje; tapping it must open the media
        // screen for category id 1.
        assertEquals("El viaje", rowText(related, 0, R.id.txt_category));
        clickRow(related, 0);
        // peekNextStartedActivity only looks, so the getNextStartedActivity call that follows
        // still gets the intent.
        assertTrue(AppHost.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        Intent content = shadowOf(detail).getNextStartedActivity();
        assertEquals(MediaContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(1, ((Content) content.getSerializableExtra(Globals.CATEGORY)).getId());

        // The line, opened from the Cart tab, is updated: another colour and one more unit.
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        int row = 0;
        while (!"L | Negro".equals(rowText(cart, row, R.id.product_features))) row++;
        clickRow(cart, row);
        // follow returns the detail screen that the row click started; its type is inferred from
        // the variable.
        ProductDetailActivity line = AppHost.follow(main, 5000);
        assertEquals(line.getString(R.string.action_update), text(line, R.id.btn_action));
        // Opened from a cart line, the screen hides buy now.
        assertEquals(View.GONE, line.findViewById(R.id.btn_directpurchase).getVisibility());
        ViewGroup lineFeatures = line.findViewById(R.id.linearButtons);
        assertEquals("Talla: L", ((TextView) lineFeatures.getChildAt(0)).getText().toString());
        // Picks the second colour value, stored as selected_value 5 instead of 4.
        choose(line, lineFeatures.getChildAt(1), 1);
        ((ViewGroup) line.findViewById(R.id.number_button)).getChildAt(2).performClick();
        line.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> line.getString(R.string.message_modify_success).equals(snackbar(line)), 10000));
        // The line held before + 2 units, and one more tap makes before + 3, now stored under
        // colour value 5; from 0 that gives 3.
        assertEquals(before + 3, quantityOf(1, "[{\"feature\":1,\"selected_value\":3},{\"feature\":2,\"selected_value\":5}]"));
    }

    @Test
    public void noUnitChosenIsRefusedByTheServerAndBuyNowOnlyListsTheCards() {
        // Opens the Taza with its units left at zero.
        ProductDetailActivity detail = openFromShopTab(startShop(), 1, 0); // Accesorios: Taza, 0 units
        String features = "[{\"feature\":5,\"selected_value\":11}]";
        // The Taza is product 4 with this single feature; its stored quantity is taken before the
        // refused add.
        int before = quantityOf(4, features);
        detail.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.product_add_error).equals(snackbar(detail)), 10000));
        // The refused add must leave the stored quantity as it was.
        assertEquals(before, quantityOf(4, features));

        // A total of 0 opens the card screen only to manage the cards: no summary, no purchase.
        detail.findViewById(R.id.btn_directpurchase).performClick();
        SelectCreditCardActivity screen = AppHost.follow(detail, 5000);
        assertEquals(screen.getString(R.string.cards_list), screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.list_credits_card);
        assertTrue(AppHost.runUntil(() -> list.getCount() == cards().size(), 10000));
        // The condition never holds, so this only lets pending work run for 500 ms; otherwise the
        // checks below could pass just because the screen had not finished loading.
        AppHost.runUntil(() -> false, 500);
        // Checks for not VISIBLE rather than GONE, so INVISIBLE also passes.
        assertTrue(screen.findViewById(R.id.btn_finish_checkout).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.summary).getVisibility());
    }

    @Test
    public void addingWithoutNetworkShowsTheError() {
        ProductDetailActivity detail = openFromShopTab(startShop(), 1, 0); // Accesorios: Taza
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        int lines = cartLines().size();
        // Removes the active network from the shadow ConnectivityManager, so any connectivity
        // check made by the app finds none.
        shadowOf((ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        detail.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.product_add_error).equals(snackbar(detail)), 5000));
        // No line may be added when the request fails.
        assertEquals(lines, cartLines().size());
    }

    /** Opens a feature's choice dialog from its button and taps the value at this position. */
    private static void choose(Activity detail, View featureButton, int value) {
        featureButton.performClick();
        // A one-slot array lets the lambda below store the fragment, since a lambda can only read
        // effectively final locals.
        DialogFragment[] dialog = new DialogFragment[1];
        // Waits until the dialog tagged SIZE exists and has a view, as the radio group lookup
        // would fail on a null view; the colour button is looked up under the same tag.
        assertTrue(AppHost.runUntil(() -> (dialog[0] = (DialogFragment) ((ProductDetailActivity) detail)
                .getSupportFragmentManager().findFragmentByTag("SIZE")) != null && dialog[0].getView() != null, 5000));
        ((ViewGroup) dialog[0].getView().findViewById(R.id.radio_group)).getChildAt(value).performClick();
        // Gives the tap 100 ms to update the feature button before the caller reads it.
        AppHost.runUntil(() -> false, 100);
    }

    /** The stored quantity of the shop user's line with this product and these features (0 if none). */
    private static int quantityOf(int product, String features) {
        // Gson prints each stored features array as compact JSON, so the string passed in must
        // match it character for character, with the same key order and no spaces.
        List<JsonObject> lines = cartLines();
        for (JsonObject l : lines) {
            if (l.get("product").getAsInt() == product && l.get("features").toString().equals(features)) {
                return l.get("quantity").getAsInt();
            }
        }
        // Zero when no line matches, so a first add starts from 0.
        return 0;
    }

    private static String text(Activity activity, int id) {
        // A view that is not a TextView makes the cast throw ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
