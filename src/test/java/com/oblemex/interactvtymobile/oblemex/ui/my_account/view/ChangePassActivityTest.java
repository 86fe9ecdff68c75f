/*
 * Tests ChangePassActivity, launched with the user as the Edit account screen sends it; send fills
 * both fields and taps the action_settings menu item. Local checks run before any request: a
 * mismatch sets an error and clears the first field, and a matching but too short password gets a
 * length error and keeps its text, while the server row keeps the sign-up password "pass-1234". A
 * request that the server refuses still finishes the screen, with a failure toast.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, opened from Edit account. */
@RunWith(RobolectricTestRunner.class)
public class ChangePassActivityTest {

    /** What EditAccountActivity.showChangePassActivity starts. */
    private static Activity open(LoggedInUser user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePassActivity.class);
        intent.putExtra("USER", user.user());
        return AppHost.launch(intent);
    }

    private static void send(Activity screen, String pass, String repeated) {
        ((TextView) screen.findViewById(R.id.txt_change_pass)).setText(pass);
        ((TextView) screen.findViewById(R.id.txt_change_pass_rep)).setText(repeated);
        shadowOf(screen).clickMenuItem(R.id.action_settings);
        // A condition that is always false just runs the main looper for 100 ms, so the click's
        // work settles before the caller checks.
        AppHost.runUntil(() -> false, 100);
    }

    private static TextView first(Activity screen) {
        return screen.findViewById(R.id.txt_change_pass);
    }

    @Test
    public void changesThePassword() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        Activity screen = open(user);
        send(screen, "nueva-clave", "nueva-clave");
        // Success finishes the screen, shows message_pass_changed and stores the new password on
        // the server.
        assertTrue(AppHost.runUntil(screen::isFinishing, 10000));
        assertEquals(screen.getString(R.string.message_pass_changed), ShadowToast.getTextOfLatestToast());
        assertEquals("nueva-clave", user.row().get("password").getAsString());
    }

    @Test
    public void refusesMismatchedOrShortPasswordsAndReportsARejectedRequest() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        Activity screen = open(user);
        // "abcd" against "abce" gets the mismatch error, not the length error, so the mismatch
        // check comes first.
        send(screen, "abcd", "abce");
        assertEquals(screen.getString(R.string.message_pass_error), first(screen).getError());
        assertEquals("", first(screen).getText().toString());
        send(screen, "abcd", "abcd");
        assertEquals(screen.getString(R.string.message_error_lenght), first(screen).getError());
        // The length error keeps the typed text, unlike the mismatch error, which cleared it.
        assertEquals("abcd", first(screen).getText().toString());
        assertEquals("pass-1234", user.row().get("password").getAsString());

        // The server no longer takes the session's token.
        AppHost.server().store().expireAccessToken(user.prefs.getString(Globals.ACCESS_TOKEN, ""));
        // Five matching characters pass the local checks, so the request is sent; the server
        // refuses it and the screen still finishes, with message_pass_changed_error.
        send(screen, "abcde", "abcde");
        assertTrue(AppHost.runUntil(screen::isFinishing, 10000));
        assertEquals(screen.getString(R.string.message_pass_changed_error), ShadowToast.getTextOfLatestToast());
        assertEquals("pass-1234", user.row().get("password").getAsString());
    }
}
