/*
 * Checks paying for a plan of the OblemexPlus platform, from SubscriptionCheckoutActivity through
 * SelectCreditCardActivity. Each test signs up a new user and logs in, then launches the gate with
 * only the PLATFORM extra through gate. It picks a plan row and follows to the card screen, whose
 * pay button becomes visible once a usable card is listed. setOnly_stripe on the Platform chooses
 * between store billing and card payment before the gate is launched. The outcome is read from the
 * next screen, the latest toast or snackbar, and the server's user_subscriptions and charges rows,
 * which rows filters by user.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ShopScreens.expireToken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choosing a plan of the subscription platform and paying for it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckoutFragmentTest {

    @Test
    public void cardPlatformPaysPlanWithSavedCardAfterTheSessionRanOut() {
        String user = Sessions.signUp("OblemexPlus");
        Platform platform = Sessions.login(user, "pass-1234", true);
        int userId = Sessions.user().getId();
        String card = Sessions.savePaidCard(userId);
        Sessions.prefs().edit().putLong(Globals.EXPIRES_DATE, 0).commit(); // the plans load once the session is renewed
        Activity gate = gate(platform);
        RecyclerView plans = Sessions.plans(gate, 2);
        // Row 0 is the monthly plan; the card screen receives its id as the string "1" under
        // SUSBCRIPCION_ID.
        plans.getChildAt(0).performClick();

        SelectCreditCardActivity cards = AppHost.follow(gate, 5000);
        assertEquals("1", cards.getIntent().getStringExtra("SUSBCRIPCION_ID"));
        View pay = cards.findViewById(R.id.btn_finish_checkout);
        // The test waits for the pay button before clicking it; while no card can be used, the
        // button stays INVISIBLE, as the second test shows.
        assertTrue(AppHost.runUntil(() -> pay.getVisibility() == View.VISIBLE, 10000));
        expireToken(); // the payment is made once the session is renewed
        pay.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A successful payment leads on to BottomNavActivity with the success toast.
        Activity main = AppHost.follow(cards, 10000);
        assertTrue(main instanceof BottomNavActivity);
        assertEquals(cards.getString(R.string.success_pay_subscription), ShadowToast.getTextOfLatestToast());
        List<JsonObject> subscriptions = rows("user_subscriptions", userId);
        // The server must hold exactly one subscription row, for plan 1 with pay_type "STR", and a
        // charge of 4.99, the monthly price, on the saved card.
        assertEquals(1, subscriptions.size());
        assertEquals(1, subscriptions.get(0).get("subscription").getAsInt());
        assertEquals("STR", subscriptions.get(0).get("pay_type").getAsString());
        assertEquals(card, rows("charges", userId).get(0).get("card_id").getAsString());
        assertEquals(4.99, rows("charges", userId).get(0).get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void unpaidStandInsLeaveNothingToPayWith() {
        Platform platform = Sessions.login(Sessions.signUp("OblemexPlus"), "pass-1234", true);
        // a platform that sells through the store: the store stand-in has no offerings
        platform.setOnly_stripe(false);
        // With only_stripe false, the gate lists store offerings. The list counts as loaded once
        // it has an adapter, and it has 0 rows because BillingClient.querySkuDetailsAsync, as
        // shown, always answers with an empty list.
        Activity store = gate(platform);
        assertTrue(AppHost.runUntil(() -> store.findViewById(R.id.recyclerSubscriptions) != null
                && ((RecyclerView) store.findViewById(R.id.recyclerSubscriptions)).getAdapter() != null, 10000));
        assertEquals(0, AppHost.rows(store.findViewById(R.id.recyclerSubscriptions)));

        // card payments: no card could be saved while the payment stand-in declines every card
        platform.setOnly_stripe(true);
        Activity gate = gate(platform);
        RecyclerView plans = Sessions.plans(gate, 2);
        // Row 1, the yearly plan, leads to the same card screen.
        plans.getChildAt(1).performClick();
        SelectCreditCardActivity cards = AppHost.follow(gate, 5000);
        View none = cards.findViewById(R.id.txt_no_creditscard);
        assertTrue(AppHost.runUntil(() -> none.getVisibility() == View.VISIBLE, 10000));
        // With no card, the no-cards text shows and the pay button stays INVISIBLE, so no payment
        // can start.
        assertEquals(View.INVISIBLE, cards.findViewById(R.id.btn_finish_checkout).getVisibility());
        assertEquals(0, rows("user_subscriptions", Sessions.user().getId()).size());
    }

    @Test
    public void aPaymentFailingWithoutAReasonShowsThePaymentError() {
        Platform platform = Sessions.login(Sessions.signUp("OblemexPlus"), "pass-1234", true);
        Sessions.savePaidCard(Sessions.user().getId());
        Activity gate = gate(platform);
        Sessions.plans(gate, 2).getChildAt(0).performClick();
        SelectCreditCardActivity cards = AppHost.follow(gate, 5000);
        View pay = cards.findViewById(R.id.btn_finish_checkout);
        assertTrue(AppHost.runUntil(() -> pay.getVisibility() == View.VISIBLE, 10000));

        // From here every pay request gets a 500 answer. The finally block clears this by passing
        // nulls, even when the assertion inside throws, so later tests get normal answers.
        AppHost.server().fail(Globals.API_PAY_SUBSCRIPTION, 500, "Internal Server Error");
        try {
            pay.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppHost.runUntil(() -> cards.getString(R.string.error_pay_subscription).equals(LoginScreens.snackbar(cards)), 10000));
        } finally {
            AppHost.server().fail(Globals.API_PAY_SUBSCRIPTION, null, null);
        }
        // A failed payment leaves no subscription row for the user.
        assertEquals(0, rows("user_subscriptions", Sessions.user().getId()).size());
    }

    /** The gate as the splash opens it for the platform. */
    private static Activity gate(Platform platform) {
        // Only the platform goes into the intent, with no USER extra, unlike the set-up in
        // ShowSuscriptionFragmentTest.
        return AppHost.launch(new Intent(AppHost.boot(), SubscriptionCheckoutActivity.class).putExtra(Globals.PLATFORM, platform));
    }

    private static List<JsonObject> rows(String table, int userId) {
        // Every row of the table needs a numeric "user" field, or getAsInt throws.
        return AppHost.server().store().rows(table).stream()
                .filter(r -> r.get("user").getAsInt() == userId).collect(Collectors.toList());
    }
}
