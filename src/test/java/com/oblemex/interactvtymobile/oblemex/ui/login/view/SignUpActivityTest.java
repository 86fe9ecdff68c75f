/*
 * Reaches SignUpActivity by tapping the register link on a fresh login screen, fills the form with
 * type, and checks both local validation and the server's answers. refused taps register and
 * expects an error and focus on one field. failed taps register and waits for a snackbar
 * containing a given text. User names and emails get a System.nanoTime suffix so repeated runs do
 * not collide with rows already in the server store. Endpoint failures are cleared in finally
 * blocks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.openLogin;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign up from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static SignUpActivity openSignUp() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.txt_register).performClick();
        // The generic follow returns the activity the register link started, typed as
        // SignUpActivity here.
        return AppHost.follow(login, 5000);
    }

    /**
     * Each call overwrites all six fields, so an empty string clears a field left over from an
     * earlier fill.
     */
    private static void fill(SignUpActivity s, String first, String last, String email, String user, String pass, String repeat) {
        type(s, R.id.regFirstName, first);
        type(s, R.id.regLastName, last);
        type(s, R.id.regEmail, email);
        type(s, R.id.regUserName, user);
        type(s, R.id.edit_pass, pass);
        type(s, R.id.edit_repit_pass, repeat);
    }

    /** Taps register: the field shows the message and has the focus. */
    private static void refused(SignUpActivity s, int field, int message) {
        s.findViewById(R.id.btn_register).performClick();
        EditText view = s.findViewById(field);
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(s.getString(message), String.valueOf(view.getError()));
        assertTrue(view.isFocused());
    }

    @Test
    public void signUpRegistersThenLogsIn() {
        SignUpActivity signUp = openSignUp();
        // The nanoTime suffix keeps the user name new on each run.
        String name = "eva" + System.nanoTime();
        fill(signUp, "Eva", "Ruiz", name + "@example.com", name, "eva-pass", "eva-pass");
        type(signUp, R.id.edit_age, "30");
        signUp.findViewById(R.id.select_woman).performClick();
        signUp.findViewById(R.id.btn_register).performClick();

        assertTrue(AppHost.runUntil(signUp::isFinishing, 10000));
        assertEquals(signUp.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
        // The server stores the user name with a platform prefix and an underscore ahead of the
        // typed name.
        JsonObject user = AppHost.server().store().user("Oblemex_" + name);
        assertEquals("Eva", user.get("first_name").getAsString());
        assertEquals(name + "@example.com", user.get("email").getAsString());
        // Tapping select_woman is stored as gender F.
        assertEquals("F", user.get("gender").getAsString());
        assertEquals(30, user.get("age").getAsInt());
        assertEquals(1, user.get("country2").getAsInt());
        assertTrue(prefs().getBoolean(Globals.IS_LOGIN, false));
        // The access token saved locally must belong to a server token row of the new user.
        assertTrue(AppHost.server().store().rows("tokens").stream().anyMatch(t ->
                t.get("user").equals(user.get("id")) && t.get("access_token").getAsString().equals(prefs().getString(Globals.ACCESS_TOKEN, ""))));
    }

    @Test
    public void fieldsAreCheckedInOrderThenTheServerRefusesATakenName() {
        SignUpActivity signUp = openSignUp();
        // Every refusal below must leave this user count unchanged.
        int users = AppHost.server().store().rows("users").size();

        // The checks run in the order first name, last name, email, user name, empty password,
        // then mismatch, and each fill makes exactly the next check fail.
        refused(signUp, R.id.regFirstName, R.string.message_name_error);
        fill(signUp, "Ana", "", "not-an-email", "", "", "");
        refused(signUp, R.id.regLastName, R.string.message_lastname_error);
        fill(signUp, "Ana", "Gil", "not-an-email", "", "", "");
        refused(signUp, R.id.regEmail, R.string.message_email_error);
        fill(signUp, "Ana", "Gil", "ana.gil@example.com", "", "", "");
        refused(signUp, R.id.regUserName, R.string.message_username_error);
        // The password is empty while the repeat is "x", so the empty-password message wins over
        // the mismatch.
        fill(signUp, "Ana", "Gil", "ana.gil@example.com", "ana", "", "x");
        refused(signUp, R.id.edit_pass, R.string.message_pass_empty);
        fill(signUp, "Ana", "Gil", "ana.gil@example.com", "ana", "one", "two");
        refused(signUp, R.id.edit_pass, R.string.message_pass_error);
        // A mismatch clears the repeat field.
        assertEquals("", ((EditText) signUp.findViewById(R.id.edit_repit_pass)).getText().toString());
        AppHost.runUntil(() -> false, 300);
        // After the wait, no snackbar means no request reached the server.
        assertNull(snackbar(signUp));
        assertEquals(users, AppHost.server().store().rows("users").size());

        // "ana" is taken on this platform: the server's answer is shown and nothing is stored.
        fill(signUp, "Ana", "Gil", "ana.gil@example.com", "ana", "pass", "pass");
        // "ana" passes every local check, so only the server can refuse it.
        signUp.findViewById(R.id.btn_register).performClick();
        assertTrue(AppHost.runUntil(() -> snackbar(signUp) != null, 10000));
        assertTrue(snackbar(signUp).contains("Ya existe un usuario"));
        assertFalse(signUp.isFinishing());
        assertEquals(users, AppHost.server().store().rows("users").size());
    }

    /** Taps register: the snackbar shows the text, and the form stays. */
    private static void failed(SignUpActivity s, String text) {
        s.findViewById(R.id.btn_register).performClick();
        // contains is used, so only part of the snackbar text has to match.
        assertTrue(AppHost.runUntil(() -> snackbar(s) != null && snackbar(s).contains(text), 10000));
        assertFalse(s.isFinishing());
    }

    @Test
    public void aRefusedEmailAndServerFailuresAreShown() {
        SignUpActivity signUp = openSignUp();
        // The user name is unique, so the email is the only thing the server can refuse.
        fill(signUp, "Ana", "Gil", "ana@example.com", "anagil" + System.nanoTime(), "pass", "pass");
        failed(signUp, "El correo electrónico introducido está duplicado");

        // A fresh email makes the next failures come from the injected endpoint answers alone.
        type(signUp, R.id.regEmail, "ana.gil" + System.nanoTime() + "@example.com");
        // Status 0 with no body must be reported as the connection error message.
        AppHost.server().fail(Globals.API_VUSERS, 0, null);
        try {
            failed(signUp, signUp.getString(R.string.message_connection_error));
            AppHost.server().fail(Globals.API_VUSERS, 500, "Server Error");
            // A 500 answer is shown starting with its status code and a dash.
            failed(signUp, "500-");
        } finally {
            AppHost.server().fail(Globals.API_VUSERS, null, null);
        }
    }
}
