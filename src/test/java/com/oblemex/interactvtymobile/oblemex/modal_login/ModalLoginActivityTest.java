/*
 * Robolectric tests of the modal login screen, opened over a demo session as the player's gate
 * opens it. Before each test the demo user is logged in through Sessions.login, and
 * ModalLoginActivity is launched with the returned Platform as its extra. Tests fill fields with
 * type, tap the login or register button and wait for the server's answer. Success finishes the
 * activity with result code 1 and leaves the new user as the session user, whose server name
 * carries the "Oblemex_" prefix. Refusals leave the modal open with a field error or a snackbar.
 */
package com.oblemex.interactvtymobile.oblemex.modal_login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The modal login that the player's login gate opens over a demo session (log in, or sign up and log in). */
@RunWith(RobolectricTestRunner.class)
public class ModalLoginActivityTest {

    /**
     * Set anew by openGate before each test, so every test starts on a fresh modal.
     */
    private ModalLoginActivity modal;

    /** The app as the demo start leaves it, and the modal login opened as the player's gate opens it. */
    @Before
    public void openGate() {
        // Sessions.login returns the Platform that the modal needs as its PLATFORM extra.
        Platform platform = Sessions.login("demo", "demo-pass", false);
        modal = AppHost.launch(new Intent(AppHost.boot(), ModalLoginActivity.class).putExtra(Globals.PLATFORM, platform));
    }

    @Test
    public void loginAnswersResultOne() {
        type(R.id.edit_username, "ana");
        type(R.id.edit_pass, "ana-pass");
        modal.findViewById(R.id.btn_login).performClick();
        // The modal finishes itself only after the server accepts the login, so this waits up to
        // 10000 ms.
        assertTrue(AppHost.runUntil(modal::isFinishing, 10000));
        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0).
        assertEquals(1, shadowOf(modal).getResultCode());
        assertEquals(modal.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferencesManager.Companion.isUserLogged());
        // The typed name "ana" is stored and reported as "Oblemex_ana".
        assertEquals("Oblemex_ana", Sessions.user().getUsername());
    }

    @Test
    public void signUpCreatesUserAndLogsIn() {
        // nanoTime in hex gives a name that no earlier run has registered; for example, 255 gives
        // "modalff".
        String name = "modal" + Long.toHexString(System.nanoTime());
        // Tapping the register text switches the modal to its signup panel.
        modal.findViewById(R.id.txt_register).performClick();
        assertEquals(View.VISIBLE, modal.findViewById(R.id.ll_modal_signup).getVisibility());
        type(R.id.regUserName, name);
        type(R.id.regEmail, name + "@example.com");
        type(R.id.regPassword, "pass-1234");
        type(R.id.regFirstName, "Eva");
        modal.findViewById(R.id.btn_register).performClick();
        assertTrue(AppHost.runUntil(modal::isFinishing, 10000));
        assertEquals(1, shadowOf(modal).getResultCode());
        // The store keeps the user under the prefixed name, with the first name typed in the form.
        assertEquals("Eva", AppHost.server().store().user("Oblemex_" + name).get("first_name").getAsString());
        assertEquals("Oblemex_" + name, Sessions.user().getUsername());
    }

    @Test
    public void refusedLoginAndSignUpErrors() {
        // An empty username is rejected on its field before any password check, and the errors are
        // checked in that order.
        modal.findViewById(R.id.btn_login).performClick();
        assertEquals(modal.getString(R.string.empty_name), ((EditText) modal.findViewById(R.id.edit_username)).getError());
        type(R.id.edit_username, "ana");
        modal.findViewById(R.id.btn_login).performClick();
        assertEquals(modal.getString(R.string.message_pass_empty), ((EditText) modal.findViewById(R.id.edit_pass)).getError());
        type(R.id.edit_pass, "wrong");
        modal.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the server; the snackbar helper returns null until a snackbar
        // shows.
        assertTrue(AppHost.runUntil(() -> snackbar(modal) != null, 10000));
        assertEquals(modal.getString(R.string.invalid_pass), snackbar(modal));
        // The refused password is cleared from its field and the modal stays open.
        assertEquals("", ((EditText) modal.findViewById(R.id.edit_pass)).getText().toString());
        assertFalse(modal.isFinishing());

        modal.findViewById(R.id.txt_register).performClick();
        // "ana" already exists, so signup fails with a username error on that field.
        type(R.id.regUserName, "ana");
        type(R.id.regEmail, "new" + System.nanoTime() + "@example.com");
        type(R.id.regPassword, "pass-1234");
        modal.findViewById(R.id.btn_register).performClick();
        EditText username = modal.findViewById(R.id.regUserName);
        assertTrue(AppHost.runUntil(() -> username.getError() != null, 10000));
        assertEquals(modal.getString(R.string.message_username_error), username.getError());

        // A fresh name with ana's stored email gets past the username check and fails on the
        // duplicate email instead.
        type(R.id.regUserName, "fresh" + Long.toHexString(System.nanoTime()));
        type(R.id.regEmail, AppHost.server().store().user("Oblemex_ana").get("email").getAsString());
        modal.findViewById(R.id.btn_register).performClick();
        EditText email = modal.findViewById(R.id.regEmail);
        assertTrue(AppHost.runUntil(() -> email.getError() != null, 10000));
        assertEquals(modal.getString(R.string.message_email_duplicated), email.getError());
        assertFalse(modal.isFinishing());
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(int id, String text) {
        ((EditText) modal.findViewById(id)).setText(text);
    }
}
