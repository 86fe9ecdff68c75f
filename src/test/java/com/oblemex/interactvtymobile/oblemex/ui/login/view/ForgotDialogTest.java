/*
 * Checks the forgot-password dialog that the login screen opens under the fragment tag "PASS".
 * open clicks the link and waits for the dialog, and send types a name and presses send. resets
 * counts the stub server's password_resets rows whose user is 3, and each test compares that count
 * before and after sending.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.openLogin;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The forgot-password dialog of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotDialogTest {

    private static ForgotDialog open(LoginActivity login) {
        login.findViewById(R.id.forgotPass).performClick();
        // The dialog is added asynchronously, so the tag lookup is polled for up to 5 s.
        assertTrue(AppHost.runUntil(() -> login.getSupportFragmentManager().findFragmentByTag("PASS") != null, 5000));
        return (ForgotDialog) login.getSupportFragmentManager().findFragmentByTag("PASS");
    }

    private static void send(ForgotDialog dialog, String name) {
        ((EditText) dialog.getView().findViewById(R.id.edit_username)).setText(name);
        dialog.getView().findViewById(R.id.sendPass).performClick();
    }

    private static long resets() {
        return AppHost.server().store().rows("password_resets").stream().filter(r -> r.get("user").getAsInt() == 3).count();
    }

    @Test
    public void emptyNameIsRefusedAndResetIsSent() {
        LoginActivity login = openLogin();
        ForgotDialog dialog = open(login);
        long before = resets();

        send(dialog, "");
        EditText name = dialog.getView().findViewById(R.id.edit_username);
        // An empty name is refused with an error on the field, and no reset row is added.
        assertEquals(login.getString(R.string.empty_name), name.getError().toString());

        send(dialog, "ana");
        // A sent reset closes the dialog, shows the success toast and adds exactly one row.
        assertTrue(AppHost.runUntil(() -> login.getSupportFragmentManager().findFragmentByTag("PASS") == null, 10000));
        assertEquals(login.getString(R.string.message_ok_forgotpass), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, resets());
    }

    @Test
    public void expiredSessionIsRefreshedThenResetIsSent() {
        LoginActivity login = openLogin();
        ForgotDialog dialog = open(login);
        long before = resets();
        String access = prefs().getString(Globals.ACCESS_TOKEN, "");
        // An expiry of 1 is long past, so sending must first renew the session.
        prefs().edit().putLong(Globals.EXPIRES_DATE, 1).commit();

        send(dialog, "ana");
        assertTrue(AppHost.runUntil(() -> resets() == before + 1, 10000));
        assertTrue(AppHost.runUntil(() -> login.getSupportFragmentManager().findFragmentByTag("PASS") == null, 5000));
        // The stored access token differs afterwards, which shows that renewal replaced it.
        assertTrue(!access.equals(prefs().getString(Globals.ACCESS_TOKEN, "")));
    }
}
