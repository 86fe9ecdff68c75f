/*
 * Drives the login screen through the LoginScreens helpers and checks what each outcome leaves
 * behind: saved preferences, the latest toast or snackbar, whether the activity finishes, and rows
 * in the store of AppHost's server. Each test opens a fresh LoginActivity and types credentials
 * with logIn. It then polls with AppHost.runUntil, because the login, the refresh and the push
 * token registration all complete asynchronously. Tests that make an endpoint fail clear that
 * failure in a finally block, so later tests get normal answers.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.logIn;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.openLogin;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in from the More tab; the push token the login registers. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The gcms row is looked up by this device id, and findFirst().get() throws if no row carries
     * it.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";

    @Test
    public void loginLoadsUserAndRegistersPushToken() {
        LoginActivity login = openLogin();
        logIn(login, "ana", "ana-pass");

        // Finishing the activity is the sign of a successful login, and the preference checks
        // below hold only once it has happened.
        assertTrue(AppHost.runUntil(login::isFinishing, 10000));
        assertEquals(login.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
        // Defaults of 0 and an empty string make a missing key fail; 3 and Ana are the server's
        // data for user ana.
        assertEquals(3, prefs().getInt(Globals.USER_ID, 0));
        assertEquals("Ana", prefs().getString(Globals.FIRST_NAME, ""));
        assertTrue(prefs().getBoolean(Globals.IS_LOGIN, false));
        // The default is true, so a USER_DEMO flag that was never written fails; a real login must
        // store false.
        assertFalse(prefs().getBoolean(Globals.USER_DEMO, true));

        // The device's push token is stored for Ana (created, or updated when the device had one).
        assertTrue(AppHost.runUntil(() -> prefs().getBoolean("sentTokenToServer", false), 5000));
        // The token the instance id reports now must be the one the server stored, so a stale
        // registration fails this comparison.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        JsonObject gcm = AppHost.server().store().rows("gcms").stream()
                .filter(g -> g.get("device_id").getAsString().equals(DEVICE)).findFirst().get();
        assertEquals(token, gcm.get("registration_id").getAsString());
        assertEquals(3, gcm.get("user").getAsInt());
    }

    @Test
    public void emptyOrWrongPasswordKeepsTheForm() {
        LoginActivity login = openLogin();

        logIn(login, "ana", "");
        // runUntil with a condition that never holds is only a short wait that lets queued work
        // run; an empty password must open no progress dialog in that time.
        AppHost.runUntil(() -> false, 300);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());

        logIn(login, "ana", "wrong-pass");
        assertTrue(AppHost.runUntil(() -> snackbar(login) != null, 10000));
        assertEquals("Contraseña incorrecta", snackbar(login));
        // A refused password also clears the password field.
        assertEquals("", ((EditText) login.findViewById(R.id.edit_pass)).getText().toString());
        // The progress dialog shown during the request must be dismissed once the refusal arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(Globals.IS_LOGIN, false));
    }

    @Test
    public void serverErrorOnTheLoginIsShown() {
        LoginActivity login = openLogin();
        // The token endpoint answers 500 with a JSON detail until fail is called again with nulls.
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            logIn(login, "ana", "ana-pass");
            assertTrue(AppHost.runUntil(() -> snackbar(login) != null, 10000));
        } finally {
            // Runs even when the wait above fails, so the 500 does not carry over into other
            // tests.
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
        assertEquals("Error al intentar loguear", snackbar(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredSessionIsRefreshedBeforeTheLogin() {
        LoginActivity login = openLogin();
        // The working refresh token is kept so the second attempt can restore it.
        String refresh = prefs().getString(Globals.REFRESH_TOKEN, "");
        // An expiry of 1 lies far before System.currentTimeMillis, which forces a refresh before
        // the login, and the revoked refresh token makes that refresh fail.
        prefs().edit().putLong(Globals.EXPIRES_DATE, 1).putString(Globals.REFRESH_TOKEN, "revoked").commit();

        // A refused refresh says so and stops there.
        logIn(login, "ana", "ana-pass");
        assertTrue(AppHost.runUntil(() -> login.getString(R.string.error_refresh).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(login.isFinishing());

        // A good one is followed by the login.
        prefs().edit().putString(Globals.REFRESH_TOKEN, refresh).commit();
        // The same credentials are used again, so the only difference from the first attempt is
        // the restored refresh token.
        logIn(login, "ana", "ana-pass");
        assertTrue(AppHost.runUntil(login::isFinishing, 10000));
        assertEquals(3, prefs().getInt(Globals.USER_ID, 0));
        // The new session counts as fresh, so the next screen uses it without renewing it.
        assertTrue(prefs().getLong(Globals.EXPIRES_DATE, 0) > System.currentTimeMillis());
        // The refresh consumed the old refresh token, so no server token row may still hold it.
        assertTrue(AppHost.server().store().rows("tokens").stream()
                .noneMatch(t -> t.get("refresh_token").getAsString().equals(refresh)));
    }
}
