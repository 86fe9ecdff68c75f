/*
 * Robolectric tests for logging out from My account, reached through the More tab of a running
 * BottomNavActivity. logOut drives the whole path: it opens the account screen, taps log out,
 * checks the dialog, accepts it, waits for the screen to finish, asserts that the stored session
 * is cleared, and returns the intent started next. The two tests differ only in how the session
 * began, through a normal login or as a platform session, and therefore in which screen logout
 * leads to.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.logIn;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.openFromMoreTab;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.startApp;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.startPlatform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from My account, back to the splash, or to the platform picker in a platform session. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountLogoutTest {


    /** Opens My account from the More tab, taps log out and confirms; returns the screen started next. */
    private static Intent logOut(BottomNavActivity main) {
        main.findViewById(R.id.navigation_home).performClick();
        MyAccountActivity account = openFromMoreTab(main, R.id.accountRow);
        account.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message is shown in its title view, so the text is read from AppCompat's
        // alertTitle id.
        assertEquals(account.getString(R.string.action_logout_message), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the prefs are only checked once the account screen is
        // finishing.
        assertTrue(AppHost.runUntil(account::isFinishing, 5000));
        // The default is true, so this passes only if the flag is stored and false, not merely
        // missing.
        assertFalse(prefs().getBoolean(Globals.IS_LOGIN, true));
        assertFalse(prefs().contains(Globals.ACCESS_TOKEN));
        // The default is null, so the first name must be reset to an empty string rather than
        // removed.
        assertEquals("", prefs().getString(Globals.FIRST_NAME, null));
        // Where logout leads is read from the intent started next, not from the finishing screen.
        return shadowOf(account).getNextStartedActivity();
    }

    @Test
    public void logoutReturnsToTheSplash() {
        BottomNavActivity main = startApp();
        LoginActivity login = openFromMoreTab(main, R.id.loginRow);
        // Logs in through the More tab's login row and waits for that screen to close, so main
        // holds a normal, non-platform session.
        logIn(login, "ana", "ana-pass");
        assertTrue(AppHost.runUntil(login::isFinishing, 10000));

        assertEquals(SplashActivity.class.getName(), logOut(main).getComponent().getClassName());
    }

    @Test
    public void platformLogoutReturnsToThePicker() {
        // Starts a platform session directly. Logging out of it must lead to the platform picker
        // instead of the splash.
        BottomNavActivity main = startPlatform("Shop");

        assertEquals(PlatformsActivity.class.getName(), logOut(main).getComponent().getClassName());
    }
}
