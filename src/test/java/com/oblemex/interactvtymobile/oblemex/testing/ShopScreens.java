package com.oblemex.interactvtymobile.oblemex.testing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;

import com.stripe.android.Stripe;

import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The way a user reaches the shop: the platform picker, the shop platform, its main screen and tabs. */
public final class ShopScreens {

    public static final String SHOP = "OblemexShop";

    private ShopScreens() {
    }

    /** Platform picker (second launcher) -> OblemexShop -> splash -> main screen of the shop platform. */
    public static BottomNavActivity startShop() {
        Activity picker = AppHost.launch(new Intent(AppHost.boot(), PlatformsActivity.class).setAction(Intent.ACTION_MAIN));
        RecyclerView grid = picker.findViewById(R.id.recyclerPlat);
        List<JsonObject> platforms = AppHost.server().store().rows("platforms");
        int position = 0;
        while (!SHOP.equals(platforms.get(position).get("name").getAsString())) position++;
        assertTrue(AppHost.runUntil(() -> AppHost.rows(grid) == platforms.size(), 20000));
        clickRow(grid, position);
        Activity splash = AppHost.follow(picker, 20000);
        AppHost.allowPermissions(splash);
        return AppHost.follow(splash, 30000);
    }

    /** Opens a bottom tab and waits until the tab's own view shows. */
    public static View openTab(BottomNavActivity main, int tab, int viewOfTab) {
        main.findViewById(tab).performClick();
        assertTrue(AppHost.runUntil(() -> main.findViewById(viewOfTab) != null, 5000));
        return main.findViewById(viewOfTab);
    }

    /** Shop tab -> taps the item at this position in the row of the root category at rootIndex. */
    public static <T extends Activity> T openFromShopTab(BottomNavActivity main, int rootIndex, int position) {
        ViewGroup rows = (ViewGroup) openTab(main, R.id.navigation_shop, R.id.linear_recycler);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 2 * rootIndex + 1, 20000));
        clickRow((RecyclerView) rows.getChildAt(2 * rootIndex + 1), position);
        return AppHost.follow(main, 20000);
    }

    /** Shop tab -> Ropa -> Camisetas -> the product at this position: its detail screen. */
    public static ProductDetailActivity openShirt(BottomNavActivity main, int position) {
        Activity products = openFromShopTab(main, 0, 0);
        clickRow(products.findViewById(R.id.recyclerShopProducts), position);
        return AppHost.follow(products, 5000);
    }

    /** Shop tab -> a product in a root category's row -> one unit added to the cart; returns its detail. */
    public static ProductDetailActivity addToCart(BottomNavActivity main, int rootIndex, int position) {
        ProductDetailActivity detail = openFromShopTab(main, rootIndex, position);
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        detail.findViewById(R.id.btn_action).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.product_add_success).equals(snackbar(detail)), 10000));
        return detail;
    }

    /** The server's cart lines of the shop platform's user, as stored. */
    public static List<JsonObject> cartLines() {
        String user = AppHost.server().store().user(SHOP + "_tv").get("id").getAsString();
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject cart : AppHost.server().store().rows("carts")) {
            if (!cart.get("user").getAsString().equals(user)) continue;
            for (JsonObject line : AppHost.server().store().rows("cart_lines")) {
                if (line.get("cart").equals(cart.get("id"))) lines.add(line);
            }
        }
        return lines;
    }

    /** The server's saved cards of the shop platform's user. */
    public static List<JsonObject> cards() {
        String user = AppHost.server().store().user(SHOP + "_tv").get("id").getAsString();
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : AppHost.server().store().rows("cards")) {
            if (card.get("user").getAsString().equals(user)) cards.add(card);
        }
        return cards;
    }

    /** The card screen's add menu -> the card form, filled with a valid card and saved (or paid with). */
    public static CreateCreditCardActivity addCard(SelectCreditCardActivity screen, boolean pay) {
        shadowOf(screen).clickMenuItem(R.id.action_add_card);
        CreateCreditCardActivity create = AppHost.follow(screen, 5000);
        List<View> fields = new ArrayList<>();
        collect(create.getFragmentManager().findFragmentById(R.id.frg_pay).getView(), fields);
        String[] card = {"4242424242424242", "12/40", "123", "Shop Tv"};
        int field = 0;
        for (View v : fields) {
            if (v instanceof EditText) ((EditText) v).setText(card[field++]);
        }
        for (View v : fields) {
            if (v instanceof Button && ((Button) v).getText().toString().startsWith(pay ? "Pay" : "Save card")) v.performClick();
        }
        return create;
    }

    /** addCard while the payment stand-in charges cards; returns the form once it has finished. */
    public static CreateCreditCardActivity addPaidCard(SelectCreditCardActivity screen, boolean pay) {
        Stripe.paidForTests = true;
        try {
            CreateCreditCardActivity create = addCard(screen, pay);
            assertTrue(AppHost.runUntil(create::isFinishing, 10000));
            return create;
        } finally {
            Stripe.paidForTests = false;
        }
    }

    /** Gives the shop user a card the payment stand-in can charge, if he has none, and waits for the list. */
    public static void ensureCard(SelectCreditCardActivity screen) {
        if (cards().isEmpty()) {
            addPaidCard(screen, false);
            returnTo(screen);
        }
        ListView list = screen.findViewById(R.id.list_credits_card);
        assertTrue(AppHost.runUntil(() -> list.getCount() == cards().size(), 10000));
    }

    /** The access token's lifetime has run out, for the app and for the server. */
    public static void expireToken() {
        SharedPreferences prefs = LoginScreens.prefs();
        AppHost.server().store().expireAccessToken(prefs.getString(Globals.ACCESS_TOKEN, ""));
        prefs.edit().putLong(Globals.EXPIRES_DATE, System.currentTimeMillis() - 1000).commit();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The user comes back to this screen (it pauses and resumes, as under the screen it started). */
    public static void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Answers the latest alert dialog with its yes (positive) or no button. */
    public static void answerDialog(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Taps the row at this adapter position once the list has laid it out. */
    public static void clickRow(RecyclerView list, int position) {
        assertTrue("no row " + position, AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The text of the TextView with this id inside the row at this position. */
    public static String rowText(RecyclerView list, int position, int id) {
        assertTrue(AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The amount as the shop platform's screens show it (its currency is EUR). */
    public static String euros(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance("EUR"));
        return format.format(amount);
    }
}
