/*
 * Robolectric test of the More tab's rows as the login state changes. It starts the app, opens the
 * More tab and checks that only the login row shows. Logging in through that row makes the account
 * rows visible, each opening its screen, and a logout from My account hides them again. comeBack
 * runs the main screen through pause and resume after each change, and row visibility is checked
 * only after that.
 */
package com.oblemex.interactvtymobile.oblemex.more.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.MyInteractivitiesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkTvActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.comeBack;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's rows, by login state, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * These rows show only while a user is logged in; the login row shows only while none is.
     */
    private static final int[] ACCOUNT_ROWS = {R.id.accountRow, R.id.interactivitiesRow, R.id.linkTvRow};

    /** Taps the row and opens the screen it asks for. */
    private static Activity open(Activity main, int row, Class<?> screen) {
        // The tap only records the start request; nothing runs the new screen until it is launched
        // below.
        main.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails if the row started a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = AppHost.launch(intent);
        // The launched screen must not finish at once.
        assertFalse(opened.isFinishing());
        return opened;
    }

    @Test
    public void logInFromTheLoginRowThenTheAccountRowsOpenTheirScreensUntilALogout() {
        ActivityController<BottomNavActivity> controller = startApp();
        Activity main = controller.get();
        openTab(main, R.id.navigation_more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginRow).getVisibility());
        for (int row : ACCOUNT_ROWS) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }

        Activity login = open(main, R.id.loginRow, LoginActivity.class);
        // The login screen receives the platform named "Oblemex" as its PLATFORM extra.
        assertEquals("Oblemex", ((Platform) login.getIntent().getSerializableExtra(Globals.PLATFORM)).getName());
        logIn(login, "ana", "ana-pass");
        // The login screen finishes itself once the server accepts the user.
        assertTrue(AppHost.runUntil(login::isFinishing, 10000));

        // The rows change only after the main screen goes through stop and resume again.
        comeBack(controller);
        assertEquals(View.GONE, main.findViewById(R.id.loginRow).getVisibility());
        for (int row : ACCOUNT_ROWS) {
            assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        }
        Activity account = open(main, R.id.accountRow, MyAccountActivity.class);
        assertEquals("Oblemex", ((Platform) account.getIntent().getSerializableExtra(Globals.PLATFORM)).getName());
        // These two screens are only checked to open; the account screen is kept for the logout
        // below.
        open(main, R.id.interactivitiesRow, MyInteractivitiesActivity.class);
        open(main, R.id.linkTvRow, LinkTvActivity.class);

        // A logout in My account takes the rows away again.
        account.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account screen finishes once the logout is confirmed in its dialog.
        assertTrue(AppHost.runUntil(account::isFinishing, 5000));
        comeBack(controller);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginRow).getVisibility());
        for (int row : ACCOUNT_ROWS) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
    }
}
