/*
 * Exercises the card selection screen on three paths: managing saved cards from the account
 * screen, checking out the whole cart, and buying one product now. Each case drives the UI through
 * the ShopScreens and LoginScreens helpers, then checks the server store through AppHost. Cards
 * come from cards(), cart lines from cartLines(), and each new order is read at the index equal to
 * the order count taken just before buying. Cases that expire the token, drop the network, force
 * an endpoint failure or set Stripe.paidForTests put shared state back in finally where needed.
 * Cards are removed with a synthetic touch drag.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.stripe.android.Stripe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.SHOP;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.addCard;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.addPaidCard;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.addToCart;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.answerDialog;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cartLines;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.ensureCard;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.euros;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.expireToken;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openFromShopTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.cards;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.startShop;
import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved cards from My account: a declined card, a saved one, selecting it, swiping it away.
 * The cart's checkout and buy now: summary, then purchase with a card the payment stand-in can charge.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCreditCardActivityTest {

    @Test
    public void addCardDeclinedThenSavedSelectItAndSwipeItAway() {
        BottomNavActivity main = startShop();
        Activity account = LoginScreens.openFromMoreTab(main, R.id.accountRow);
        // Waits for the user's name to appear, so the account screen has loaded before its pay
        // button is used.
        assertTrue(AppHost.runUntil(() -> ((TextView) account.findViewById(R.id.user_name)).length() > 0, 10000));
        account.findViewById(R.id.btn_my_pays).performClick();
        SelectCreditCardActivity screen = AppHost.follow(account, 5000);
        assertEquals(screen.getString(R.string.cards_list), screen.getSupportActionBar().getTitle());
        ListView list = screen.findViewById(R.id.list_credits_card);
        // Card count on the server before anything is added; each later check is relative to it.
        int saved = cards().size();
        assertTrue(AppHost.runUntil(() -> list.getCount() == saved, 10000));

        // The payment stand-in declines the card: nothing is saved.
        CreateCreditCardActivity create = addCard(screen, false);
        assertTrue(AppHost.runUntil(() -> "Your card was declined.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(saved, cards().size());
        // Closes the form left open by the decline, so the next add starts from the list screen.
        create.finish();

        addPaidCard(screen, false);
        assertEquals(screen.getString(R.string.message_success_credit), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, cards().size());
        // Brings the card screen back to the front, where the list is fetched again.
        returnTo(screen);
        assertTrue(AppHost.runUntil(() -> list.getCount() == saved + 1, 10000));
        // the card typed on the form (ShopScreens.addCard)
        assertEquals("********4242", ((TextView) list.getChildAt(saved).findViewById(R.id.txt_last4)).getText().toString());
        assertEquals("Exp:12/2040", ((TextView) list.getChildAt(saved).findViewById(R.id.txt_exp)).getText().toString());

        // Selecting the new row must paint its background in the accent colour; the 100 ms wait
        // lets that redraw happen.
        list.performItemClick(list.getChildAt(saved), saved, saved);
        AppHost.runUntil(() -> false, 100);
        assertEquals(screen.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) list.getChildAt(saved).getBackground()).getColor());

        // The swipe must delete the card on the server and remove its row from the list.
        swipe(list, list.getChildAt(saved));
        assertTrue(AppHost.runUntil(() -> cards().size() == saved, 10000));
        assertEquals(saved, list.getCount());
    }

    @Test
    public void cartCheckoutShowsTheSummaryAndBuysTheCart() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        main.findViewById(R.id.btn_checkout).performClick();
        SelectCreditCardActivity screen = AppHost.follow(main, 5000);
        // Makes sure a saved card exists before waiting for the finish button.
        ensureCard(screen);
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.btn_finish_checkout).getVisibility() == View.VISIBLE, 10000));
        // The total is read before buying and compared afterwards with the stored order.
        String total = text(screen, R.id.summay_total);
        // The new order will sit at this index in the orders rows.
        int orders = AppHost.server().store().rows("orders").size();

        screen.findViewById(R.id.btn_finish_checkout).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.message_purchase_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A cart purchase closes the screen and empties the stored cart.
        assertTrue(screen.isFinishing());
        assertTrue(cartLines().isEmpty());
        List<JsonObject> stored = AppHost.server().store().rows("orders");
        assertEquals(orders + 1, stored.size());
        JsonObject order = stored.get(orders);
        assertEquals("CART", order.get("type").getAsString());
        // The summary labels must show the stored order's amounts in the same euros format.
        assertEquals(euros(order.get("subtotal").getAsDouble()), text(screen, R.id.summay_subtotal));
        assertEquals(euros(order.get("total").getAsDouble()), total);
    }

    @Test
    public void buyNowWithANewCardAfterTheTokenExpiredBuysTheProductAndKeepsTheCart() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        // Cart and card counts are taken before buying now; the cart count must be the same at the
        // end.
        int lines = cartLines().size(), saved = cards().size();
        ProductDetailActivity detail = openFromShopTab(main, 1, 0);
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        // After two unit taps (2 units), buy now opens the card screen for this product alone.
        detail.findViewById(R.id.btn_directpurchase).performClick();
        SelectCreditCardActivity screen = AppHost.follow(detail, 5000);
        // The card form only saves the card: its own payment would buy the cart.
        ArrayList<View> pay = new ArrayList<>();
        // Collects every view on the card form's window whose text matches Pay; none may exist in
        // this flow.
        addPaidCard(screen, false).getWindow().getDecorView().findViewsWithText(pay, "Pay", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(pay.isEmpty());
        returnTo(screen);
        ListView list = screen.findViewById(R.id.list_credits_card);
        assertTrue(AppHost.runUntil(() -> list.getCount() == saved + 1, 10000));
        // The finish button must appear once the new card is listed.
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.btn_finish_checkout).getVisibility() == View.VISIBLE, 10000));
        int orders = AppHost.server().store().rows("orders").size();

        // The purchase that follows must still succeed with the token expired.
        expireToken();
        screen.findViewById(R.id.btn_finish_checkout).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.message_purchase_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = AppHost.server().store().rows("orders").get(orders);
        // A buy-now order is typed DIRECT and holds the Taza, product 4, with quantity 2, while
        // the cart keeps its lines.
        assertEquals("DIRECT", order.get("type").getAsString());
        JsonObject line = order.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals(4, line.getAsJsonObject("product").get("id").getAsInt());
        assertEquals(2, line.get("quantity").getAsInt());
        assertEquals(euros(order.get("total").getAsDouble()), text(screen, R.id.summay_total));
        assertEquals(lines, cartLines().size());
    }

    @Test
    public void payingOnTheNewCardFormSavesTheCardAndBuysTheCart() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        main.findViewById(R.id.btn_checkout).performClick();
        SelectCreditCardActivity screen = AppHost.follow(main, 5000);
        int saved = cards().size(), orders = AppHost.server().store().rows("orders").size();

        // Passing true makes the form pay as well as save, so the result is the purchase toast,
        // one more card, an empty cart and a CART order.
        addPaidCard(screen, true);
        assertEquals(screen.getString(R.string.message_purchase_success), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, cards().size());
        assertTrue(cartLines().isEmpty());
        assertEquals("CART", AppHost.server().store().rows("orders").get(orders).get("type").getAsString());
    }

    @Test
    public void cardsRefusedByTheServerShowAnErrorAndLeave() {
        BottomNavActivity main = startShop();
        Activity account = LoginScreens.openFromMoreTab(main, R.id.accountRow);
        assertTrue(AppHost.runUntil(() -> ((TextView) account.findViewById(R.id.user_name)).length() > 0, 10000));
        account.findViewById(R.id.btn_my_pays).performClick();
        SelectCreditCardActivity screen = AppHost.follow(account, 5000);
        ListView list = screen.findViewById(R.id.list_credits_card);
        assertTrue(AppHost.runUntil(() -> list.getCount() == cards().size(), 10000));

        // The server no longer takes the token (as after "log out the other devices" elsewhere).
        AppHost.server().store().expireAccessToken(LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));
        // Coming back makes the screen fetch the cards again; with the token refused, the screen
        // must close and show the connection error.
        returnTo(screen);
        assertTrue(AppHost.runUntil(screen::isFinishing, 10000));
        assertEquals(screen.getString(R.string.message_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingACardAwayAfterTheTokenExpiredDeletesThatCardAndPaysWithTheSelectedOne() {
        SelectCreditCardActivity screen = cartCheckout();
        // Adds paid cards until at least two are stored, so one can be deleted while another stays
        // selected.
        while (cards().size() < 2) {
            addPaidCard(screen, false);
            returnTo(screen);
        }
        ListView list = screen.findViewById(R.id.list_credits_card);
        int saved = cards().size();
        assertTrue(AppHost.runUntil(() -> list.getCount() == saved
                && screen.findViewById(R.id.btn_finish_checkout).getVisibility() == View.VISIBLE, 10000));
        // Ids of the first and last stored cards: the first is swiped away, and the last is
        // selected and must be charged.
        String first = cards().get(0).get("id").getAsString(), last = cards().get(saved - 1).get("id").getAsString();
        // getView builds a row for the last position, so the click does not depend on that row
        // being among the list's children.
        list.performItemClick(list.getAdapter().getView(saved - 1, null, list), saved - 1, saved - 1);

        expireToken();
        // Swipes the top row with the token expired; the delete must still reach the server.
        swipe(list, list.getChildAt(0));
        assertTrue(AppHost.runUntil(() -> cards().size() == saved - 1, 10000));
        // Confirms by id that the removed card is the one swiped.
        assertTrue(cards().stream().noneMatch(c -> c.get("id").getAsString().equals(first)));
        int orders = AppHost.server().store().rows("orders").size();
        screen.findViewById(R.id.btn_finish_checkout).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> AppHost.server().store().rows("orders").size() == orders + 1, 10000));
        // The order's card_id must be the selected last card, so the swipe left the selection
        // alone.
        assertEquals(last, AppHost.server().store().rows("orders").get(orders).get("card_id").getAsString());
    }

    @Test
    public void afterTheListReloadsTheFirstCardIsTheOneHighlightedAndCharged() {
        SelectCreditCardActivity screen = cartCheckout();
        ensureCard(screen);
        JsonObject master = new JsonObject();
        // Appending System.nanoTime gives each run a different token string.
        master.addProperty("token", "tok_MasterCard_5555_11_2031_" + System.nanoTime());
        // Adds the card directly through the API with the session's auth, outside the screen, so
        // only a reload can show it.
        Sessions.call("PUT", "api/1.0/vusers/" + AppHost.server().store().user(SHOP + "_tv").get("id") + "/cards/", Sessions.auth(), master);
        returnTo(screen);
        ListView list = screen.findViewById(R.id.list_credits_card);
        int saved = cards().size();
        assertTrue(AppHost.runUntil(() -> list.getCount() == saved, 10000));
        list.performItemClick(list.getAdapter().getView(saved - 1, null, list), saved - 1, saved - 1); // the MasterCard

        returnTo(screen); // back from the card form: the list is fetched again
        // The condition never holds, so this only lets the reload settle for one second.
        AppHost.runUntil(() -> false, 1000);
        // After the reload the highlight is back on the first row, not on the card chosen before.
        assertEquals(screen.getResources().getColor(R.color.colorAccent), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        int orders = AppHost.server().store().rows("orders").size();
        screen.findViewById(R.id.btn_finish_checkout).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> AppHost.server().store().rows("orders").size() == orders + 1, 10000));
        // The order is charged to the first stored card, matching the highlight.
        assertEquals(cards().get(0).get("id").getAsString(), AppHost.server().store().rows("orders").get(orders).get("card_id").getAsString());
    }

    @Test
    public void buyNowWithoutNetworkShowsThePurchaseError() {
        BottomNavActivity main = startShop();
        ProductDetailActivity detail = openFromShopTab(main, 1, 0); // Accesorios: Taza
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        detail.findViewById(R.id.btn_directpurchase).performClick();
        SelectCreditCardActivity screen = AppHost.follow(detail, 5000);
        ensureCard(screen);
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.btn_finish_checkout).getVisibility() == View.VISIBLE, 10000));

        // From here there is no active network, and the purchase must show the purchase error in a
        // snackbar.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_finish_checkout).performClick();
        answerDialog(true);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.message_error_purchase).equals(LoginScreens.snackbar(screen)), 5000));
    }

    @Test
    public void aCardRefusedWithoutAReasonShowsTheConnectionError() {
        SelectCreditCardActivity screen = cartCheckout();
        int saved = cards().size();
        String cardsPath = "api/1.0/vusers/" + AppHost.server().store().user(SHOP + "_tv").get("id") + "/cards/";
        // The cards endpoint now answers 500 with a plain-text body instead of JSON with a detail.
        AppHost.server().fail(cardsPath, 500, "Internal Server Error");
        // Set so that the form's payment step succeeds and the save request reaches the failing
        // endpoint; the field is static, so finally resets it before later tests.
        Stripe.paidForTests = true;
        try {
            addCard(screen, false);
            assertTrue(AppHost.runUntil(() -> screen.getString(R.string.message_connection_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            Stripe.paidForTests = false;
            AppHost.server().fail(cardsPath, null, null);
        }
        // The refused save leaves the stored card count unchanged.
        assertEquals(saved, cards().size());
    }

    /** The cart (with a Taza in it) checked out to this screen. */
    private static SelectCreditCardActivity cartCheckout() {
        BottomNavActivity main = startShop();
        addToCart(main, 1, 0); // Accesorios: Taza
        RecyclerView cart = (RecyclerView) openTab(main, R.id.navigation_cart, R.id.recyclerCart);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(cart) == cartLines().size(), 10000));
        main.findViewById(R.id.btn_checkout).performClick();
        // follow waits for the card screen that the checkout click started and returns it.
        return AppHost.follow(main, 5000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the row sideways across the list, as a finger would. */
    private static void swipe(ListView list, View row) {
        // All events share this down time, as the events of one gesture do.
        long down = SystemClock.uptimeMillis();
        // The touch y is the row's middle in the list's coordinates, since getTop is measured
        // relative to the list.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 50 ms apart, each 20% of the width further; on a 400-pixel list, x goes
            // 90, 170, 250, 330.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 10 + list.getWidth() * 0.2f * i, y, 0));
        }
        // Lifts at 250 ms and 80% of the width, ending the drag where the last move was.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.8f, y, 0));
    }
}
