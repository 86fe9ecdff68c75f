/*
 * Checks the screen that SubscriptionCheckoutActivity shows to a user who already has a
 * subscription, and the cancelling of that subscription. subscribedUserOpensSubscription sets this
 * up through the API alone: it signs up, logs in, pays plan 1 and then launches the activity with
 * PLATFORM and USER extras. It also stores username, which status needs to find the user's row in
 * the server's user_subscriptions table, so it must run before status. cancel clicks the cancel
 * button and confirms the dialog. Results are read from the screen's snackbar and from that row,
 * where "CAN" marks a cancelled subscription.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current subscription, shown from My account, and its cancellation. */
@RunWith(RobolectricTestRunner.class)
public class ShowSuscriptionFragmentTest {

    private String username;

    @Test
    public void showsSubscriptionAndCancelsIt() {
        Activity screen = subscribedUserOpensSubscription();
        assertEquals("Mensual", text(screen, R.id.tv_susc_name));
        assertEquals("€4.99/mes", text(screen, R.id.tv_susc_price));
        assertEquals("7 días de prueba gratis", text(screen, R.id.tv_subsc_days));
        assertEquals("Hasta 2 dispositivos", text(screen, R.id.tv_subsc_devices));
        // Only the start of the expiry line is fixed, so the date itself can vary.
        assertTrue(text(screen, R.id.tv_susc_time).startsWith("Expira el: 20"));

        cancel(screen);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.suscripton_canceled).equals(snackbar(screen)), 10000));
        // A successful cancel hides the whole cancel container, not only the button.
        assertEquals(View.GONE, screen.findViewById(R.id.cancel_suscription_container).getVisibility());
        assertEquals("CAN", status());
    }

    @Test
    public void cancelAfterTokenExpiryRefreshesFirst() {
        Activity screen = subscribedUserOpensSubscription();
        String expired = Sessions.prefs().getString(Globals.ACCESS_TOKEN, "");
        // Both sides now treat the session as over: the server store drops the access token, and
        // the expiry in the prefs is set 1 ms in the past.
        AppHost.server().store().expireAccessToken(expired);
        Sessions.prefs().edit().putLong(Globals.EXPIRES_DATE, System.currentTimeMillis() - 1).commit();

        cancel(screen);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.suscripton_canceled).equals(snackbar(screen)), 10000));
        assertEquals("CAN", status());
        // A new token in the prefs shows that the cancel was sent only after a refresh.
        assertNotEquals(expired, Sessions.prefs().getString(Globals.ACCESS_TOKEN, ""));
    }

    @Test
    public void cancelAnsweredAfterTheUserLeftStillCancels() {
        Activity screen = subscribedUserOpensSubscription();
        cancel(screen);
        shadowOf(Looper.getMainLooper()).idle(); // the request is sent; its answer waits in the queue
        // The activity is taken through pause, stop and destroy by hand while the cancel answer
        // still waits in the main looper queue.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // The server row changing to "CAN" shows the cancel was applied even though its screen is
        // gone.
        assertTrue(AppHost.runUntil(() -> "CAN".equals(status()), 10000));
        AppHost.runUntil(() -> false, 1000); // the answer reaches the screen that is gone
    }

    @Test
    public void cancelRefusedByServerKeepsOffer() {
        Activity screen = subscribedUserOpensSubscription();
        JsonObject plan = new JsonObject();
        // This is the plan the set-up paid for, sent here as a number and as the string "1" in the
        // payment.
        plan.addProperty("id_subscription", 1);
        Sessions.call("POST", Globals.API_CANCEL_SUSCRIPTION, Sessions.auth(), plan); // cancelled on another device

        cancel(screen);
        assertTrue(AppHost.runUntil(() -> screen.getString(R.string.error_cancel_sus).equals(snackbar(screen)), 10000));
        // After the refusal the cancel container stays visible, so the offer to cancel remains.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cancel_suscription_container).getVisibility());
    }

    /**
     * A new user of the subscription platform who paid the monthly plan, logged in, opens the
     * subscription from My account (which passes the platform and the user it fetched).
     */
    private Activity subscribedUserOpensSubscription() {
        username = Sessions.signUp("OblemexPlus");
        Platform platform = Sessions.login(username, "pass-1234", true);
        // Paying over the API with plan "1", total 4.99 (the "€4.99/mes" plan), the saved card and
        // the device's ANDROID_ID gives the user a subscription without going through the checkout
        // screens.
        JsonObject pay = new JsonObject();
        pay.addProperty("id_subscription", "1");
        pay.addProperty("total", 4.99);
        pay.addProperty("card_id", Sessions.savePaidCard(Sessions.user().getId()));
        pay.addProperty("device", Settings.Secure.getString(AppHost.boot().getContentResolver(), Settings.Secure.ANDROID_ID));
        Sessions.call("POST", Globals.API_PAY_SUBSCRIPTION, Sessions.auth(), pay);
        Activity screen = AppHost.launch(new Intent(AppHost.boot(), SubscriptionCheckoutActivity.class)
                .putExtra(Globals.PLATFORM, platform).putExtra(Globals.USER, Sessions.user()));
        // The subscription name view exists only once the screen has filled in its content, so the
        // test waits for it.
        assertTrue(AppHost.runUntil(() -> screen.findViewById(R.id.tv_susc_name) != null, 5000));
        return screen;
    }

    private static void cancel(Activity screen) {
        screen.findViewById(R.id.cancel_suscription).performClick();
        // getLatestDialog returns the last dialog shown; the cast fails the test if the click
        // showed anything other than an appcompat AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.action_cancel_suscription), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String title(AlertDialog dialog) {
        // alertTitle is appcompat's id for the title view inside an AlertDialog.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    private String status() {
        // Only the user's first subscription row is read; if the user has none, Optional.get
        // throws and the test fails.
        int id = AppHost.server().store().user(username).get("id").getAsInt();
        return AppHost.server().store().rows("user_subscriptions").stream()
                .filter(r -> r.get("user").getAsInt() == id).findFirst().get().get("status").getAsString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
