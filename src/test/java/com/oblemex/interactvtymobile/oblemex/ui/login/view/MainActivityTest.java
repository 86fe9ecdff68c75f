/*
 * Exercises the drawer screen, MainActivity, in demo, logged-in, shop, expired and platform-less
 * sessions. The drawer helper turns the visibility of the ITEMS menu entries into a string of ones
 * and zeros, and each session type is checked against one expected pattern. openFromNotification
 * launches the screen and waits until the content list has rows, and later steps depend on that
 * list being loaded. Endpoint failures are injected per path and cleared in finally blocks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.testing.ShopScreens;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.item;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer screen the push notifications open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: drawer() writes one character per entry in this order, so "1100000" means
     * only the content and login entries are visible.
     */
    private static final int[] ITEMS = {R.id.nav_content, R.id.nav_login, R.id.nav_account, R.id.nav_interac,
            R.id.nav_link, R.id.nav_shop, R.id.nav_cart};

    /** What a tapped notification opens (CoreFirebaseMessagingService), with its content list shown. */
    private static MainActivity openFromNotification() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity main = AppHost.launch(intent);
        // Both conditions are needed, because the recycler exists before its rows arrive from the
        // server.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.recyclerContentVertical) != null
                && AppHost.rows(main.findViewById(R.id.recyclerContentVertical)) > 0, 10000));
        return main;
    }

    /** Whether the screen shows the content list. */
    private static boolean showsContent(MainActivity main) {
        // True only when the content frame holds a MediaContentFragment and its list already has
        // rows.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MediaContentFragment
                && AppHost.rows(main.findViewById(R.id.recyclerContentVertical)) > 0;
    }

    /** The visibility of each drawer item of ITEMS, as "1" (shown) or "0". */
    private static String drawer(Activity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        StringBuilder shown = new StringBuilder();
        for (int item : ITEMS) {
            // Menu.findItem returns null for an id the menu lacks, so such an id would throw here.
            shown.append(menu.findItem(item).isVisible() ? '1' : '0');
        }
        return shown.toString();
    }

    @Test
    public void demoSessionGetsContentSearchesInThePopupLogsInFromTheDrawerAndExits() {
        startApp();
        MainActivity main = openFromNotification();
        // In the demo session only the content and login entries are shown.
        assertEquals("1100000", drawer(main));
        assertEquals(3, AppHost.rows(main.findViewById(R.id.recyclerContentVertical)));

        shadowOf(main).clickMenuItem(R.id.action_search);
        // The search UI is a PopupWindow, so it is reached through the application's shadow rather
        // than the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View search = popup.getContentView();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("costa", true);
        RecyclerView results = search.findViewById(R.id.recycler_search_content);
        // The query "costa" must match exactly one item, and the wait also requires the results
        // list to become visible.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(results) == 1 && results.getVisibility() == View.VISIBLE, 10000));
        View row = item(results, R.id.txt_content_category, "El viaje");
        int text = ((TextView) row.findViewById(R.id.txt_content_category)).getCurrentTextColor();
        // The row's text colour must differ from the popup's background colour, or the result text
        // would not show against it.
        assertNotEquals(text, ((ColorDrawable) ((View) results.getParent()).getBackground()).getColor());
        row.performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped result travels as a Content extra under Globals.CATEGORY.
        assertEquals(1, ((Content) detail.getSerializableExtra(Globals.CATEGORY)).getId());
        // Opening a result also dismisses the popup.
        assertFalse(popup.isShowing());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login, 0);
        // Choosing the login entry puts the login form inside this same activity, and its
        // btn_login view marks that it is ready.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.btn_login) != null, 2000));
        LoginScreens.logIn(main, "ana", "ana-pass");
        assertTrue(AppHost.runUntil(main::isFinishing, 10000));
        // A successful login finishes this activity, and follow obtains the MainActivity started
        // after it.
        MainActivity logged = AppHost.follow(main, 5000);
        // Logged in without a shop, content, account, interactions and link are shown, and login,
        // shop and cart are hidden.
        assertTrue(AppHost.runUntil(() -> drawer(logged).equals("1011100"), 10000));

        logged.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button is labelled with the yes string.
        assertEquals(main.getString(R.string.yes), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(logged::isFinishing, 2000));
    }

    @Test
    public void loggedInShopUserGetsAccountShopAndCartItems() {
        LoggedInUser.signUp("OblemexShop");
        MainActivity main = openFromNotification();
        // A shop platform adds the shop and cart entries to the logged-in pattern "1011100".
        assertEquals("1011111", drawer(main));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        // A fixed wait lets the fragment transaction commit before the fragment manager is
        // queried.
        AppHost.runUntil(() -> false, 300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyAccountFragment);
    }

    @Test
    public void expiredSessionOffersTheLogin() {
        LoggedInUser.signUp("Oblemex");
        // With the stored token expired, launching must end on the login form rather than the
        // content.
        ShopScreens.expireToken();
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.btn_login) != null, 10000));
    }

    @Test
    public void withoutItsPlatformTheScreenOffersTheLoginAndRegisterForms() {
        startApp();
        // With the clients endpoint failing, the platform cannot be loaded, so the screen must
        // offer the login form and a link to register.
        AppHost.server().fail(Globals.API_CLIENTS, 500, "{\"detail\": \"x\"}");
        try {
            MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.txt_register) != null, 10000));
            main.findViewById(R.id.txt_register).performClick();
            assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.btn_register) != null, 2000));
        } finally {
            AppHost.server().fail(Globals.API_CLIENTS, null, null);
        }
    }

    /** A restart with the same intent (as after a sign-up): the old screen stops after the new one started. */
    @Test
    public void restartedScreenShowsTheContent() {
        // Both controllers share one intent that carries the platform returned by signUp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(Globals.PLATFORM, LoggedInUser.signUp("Oblemex").platform);
        ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, intent).create().start();
        // The new screen is created and started, then the old one pauses and stops before the new
        // one resumes, and the content must still load in the new screen.
        old.pause().stop();
        restarted.resume().visible();
        assertTrue(AppHost.runUntil(() -> showsContent(restarted.get()), 10000));
    }
}
