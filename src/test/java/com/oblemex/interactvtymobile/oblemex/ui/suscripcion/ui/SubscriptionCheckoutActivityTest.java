/*
 * Covers how SubscriptionCheckoutActivity greets a user of the platform. A logged-in user with no
 * subscription sees plans; a launch with only the platform shows a login form; and a sign-up path
 * leads from that form. loggedOutGate logs the platform account in through Sessions.login,
 * launches the gate with just the PLATFORM extra and waits for btn_login. Success is judged by the
 * activity that AppHost.follow returns next, by the latest toast and by the USER_ID kept in the
 * prefs.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The subscription gate of a subscription platform (OblemexPlus). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckoutActivityTest {

    @Test
    public void pickedPlatformShowsPlansToUserWithoutSubscription() {
        Activity gate = Sessions.pickPlatform(2);
        assertTrue(gate instanceof SubscriptionCheckoutActivity);
        RecyclerView plans = Sessions.plans(gate, 2);
        assertEquals("Mensual", text(plans.getChildAt(0), R.id.tv_susc_name));
        assertEquals("€4.99/mes", text(plans.getChildAt(0), R.id.tv_susc_price));
        assertEquals("Anual", text(plans.getChildAt(1), R.id.tv_susc_name));
        assertEquals(View.VISIBLE, gate.findViewById(R.id.fb_logout).getVisibility());
        // USER_ID is read with 0 as its default, so the assertion needs the id 6 to have been
        // stored.
        assertEquals(6, Sessions.prefs().getInt(Globals.USER_ID, 0));
    }

    @Test
    public void loggedOutGateLogsSubscribedUserInToMainScreen() {
        Activity gate = loggedOutGate();
        EditText pass = gate.findViewById(R.id.edit_pass);
        ((EditText) gate.findViewById(R.id.edit_username)).setText("luis");
        pass.setText("wrong-pass");
        gate.findViewById(R.id.btn_login).performClick();
        // A refused login shows only as the password field being emptied; the gate stays open for
        // the second try.
        assertTrue(AppHost.runUntil(() -> pass.getText().length() == 0, 10000));

        pass.setText("luis-pass");
        gate.findViewById(R.id.btn_login).performClick();
        Activity main = AppHost.follow(gate, 10000);
        assertTrue(main instanceof BottomNavActivity);
        // The platform passed to the main screen is the one the gate was launched for.
        assertEquals("OblemexPlus", ((Platform) main.getIntent().getSerializableExtra(Globals.PLATFORM)).getName());
        assertEquals(gate.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(7, Sessions.prefs().getInt(Globals.USER_ID, 0));
    }

    @Test
    public void registerFragmentSignsUpAndShowsPlans() {
        Activity gate = loggedOutGate();
        gate.findViewById(R.id.txt_register).performClick();
        assertTrue(AppHost.runUntil(() -> gate.findViewById(R.id.btn_register) != null, 5000));
        // The hex of nanoTime makes the user name unique, so later runs against the same store
        // don't clash with an existing account.
        String name = "eva" + Long.toHexString(System.nanoTime());
        type(gate, R.id.regFirstName, "Eva");
        type(gate, R.id.regLastName, "Gil");
        type(gate, R.id.regUserName, name);
        type(gate, R.id.regEmail, name + "@example.com");
        type(gate, R.id.edit_pass, "pass-1234");
        type(gate, R.id.edit_repit_pass, "pass-1234");
        gate.findViewById(R.id.btn_register).performClick();

        Activity again = AppHost.follow(gate, 10000);
        assertTrue(again instanceof SubscriptionCheckoutActivity);
        assertEquals(gate.getString(R.string.success_loggin), ShadowToast.getTextOfLatestToast());
        // The server stores the new account under the platform name, an underscore and the typed
        // user name.
        assertNotNull(AppHost.server().store().user("OblemexPlus_" + name));
        RecyclerView plans = Sessions.plans(again, 2);
    }

    /** The gate as the splash opens it for the platform, before any user of it has logged in. */
    private static Activity loggedOutGate() {
        Platform platform = Sessions.login("OblemexPlus_tv", "platform-pass", false);
        Activity gate = AppHost.launch(new Intent(AppHost.boot(), SubscriptionCheckoutActivity.class)
                .putExtra(Globals.PLATFORM, platform));
        // A login button means the gate is showing its login form rather than plans.
        assertTrue(AppHost.runUntil(() -> gate.findViewById(R.id.btn_login) != null, 5000));
        return gate;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
