/*
 * Robolectric tests of the Home tab of the main screen, run against the stub server that AppHost
 * exposes. Each test starts from ContentScreens.startApp, which follows the splash into
 * BottomNavActivity and waits until the Home list has rows. A test then either taps cards and
 * follows the screen they start, or pulls to refresh after changing token or server state. An
 * expired session is made by expiring the token in the server's store and, where renewal is
 * wanted, also moving the stored expiry date into the past. A forced server failure is cleared in
 * a finally block so later steps see normal answers.
 */
package com.oblemex.interactvtymobile.oblemex.home.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.comeBack;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.pullToRefresh;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.tapCardWhoseContentDoesNotComeThenAgain;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.tapHomeCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Home tab's rows of root content categories. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Root categories are the store's content_categories rows whose parent field is JSON null. The
     * Home list must show exactly one row per root, and its cards open either a content detail or
     * a category list.
     */
    @Test
    public void rowsOfRootCategoriesOpenContentDetailAndCategoryList() {
        ActivityController<BottomNavActivity> controller = startApp();
        Activity main = controller.get();
        long roots = AppHost.server().store().rows("content_categories").stream()
                .filter(c -> c.get("parent").isJsonNull()).count();
        assertEquals(roots, AppHost.rows(main.findViewById(R.id.recyclerContentVertical)));

        // A card for a single content, "El viaje" under "Destacados", opens MediaContentActivity
        // titled with that content's name.
        tapHomeCard(main, "Destacados", "El viaje");
        // follow gives the activity started from main, waiting at most 10000 ms for it.
        Activity detail = AppHost.follow(main, 10000);
        assertTrue(detail instanceof MediaContentActivity);
        assertEquals("El viaje", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());

        // comeBack runs pause, stop, restart, start and resume on the main screen, as when the
        // user returns from the detail, before the next card is tapped.
        comeBack(controller);
        // A card that is itself a category ("Drama" under "Series") opens ContentListActivity
        // instead, with the category name as its title and two items in the stub data.
        tapHomeCard(main, "Series", "Drama");
        Activity list = AppHost.follow(main, 10000);
        assertTrue(list instanceof ContentListActivity);
        assertEquals("Drama", ((ContentListActivity) list).getSupportActionBar().getTitle().toString());
        assertEquals(2, AppHost.rows(list.findViewById(R.id.recyclerShopProducts)));
    }

    @Test
    public void pullToRefreshRenewsAnExpiredTokenFirst() {
        Activity main = startApp().get();
        SharedPreferences prefs = LoginScreens.prefs();
        // The default "" is used only if no token was stored; startApp leaves one.
        String old = prefs.getString(Globals.ACCESS_TOKEN, "");
        AppHost.server().store().expireAccessToken(old);
        // One millisecond in the past is enough for the app to treat the token as expired; commit
        // writes synchronously, so the value is in place before the pull.
        prefs.edit().putLong(Globals.EXPIRES_DATE, System.currentTimeMillis() - 1).commit();

        pullToRefresh(main.findViewById(R.id.swiperefresh));
        // A stored token that differs from old shows the renewal happened.
        assertTrue(AppHost.runUntil(() -> !old.equals(prefs.getString(Globals.ACCESS_TOKEN, "")), 10000));
        RecyclerView rows = main.findViewById(R.id.recyclerContentVertical);
        // The spinner stops once the content request has answered, so the checks after this see
        // the final list.
        assertTrue(AppHost.runUntil(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh)).isRefreshing(), 10000));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_error).getVisibility());
        // Three rows are the stub data's root categories, the same count the first test reads from
        // the store.
        assertEquals(3, AppHost.rows(rows));
        // The renewal also stored a fresh expiry date later than now.
        assertTrue(prefs.getLong(Globals.EXPIRES_DATE, 0) > System.currentTimeMillis());
    }

    @Test
    public void refusedListShowsTheErrorText() {
        Activity main = startApp().get();
        AppHost.server().store().expireAccessToken(LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));

        pullToRefresh(main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.message_error).getVisibility() == View.VISIBLE, 10000));
        // A refused list leaves no rows, hides the loading spinner and shows error_get_content.
        assertEquals(0, AppHost.rows(main.findViewById(R.id.recyclerContentVertical)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_loading_content).getVisibility());
        assertEquals(main.getString(R.string.error_get_content), ((TextView) main.findViewById(R.id.message_error)).getText().toString());
    }

    @Test
    public void contentThatDoesNotComeLeavesTheCardsTappable() {
        Activity main = startApp().get();
        tapCardWhoseContentDoesNotComeThenAgain(main);
    }

    @Test
    public void failedRenewalShowsTheErrorTextAndPullTriesAgain() {
        Activity main = startApp().get();
        SharedPreferences prefs = LoginScreens.prefs();
        prefs.edit().putLong(Globals.EXPIRES_DATE, System.currentTimeMillis() - 1).commit();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            pullToRefresh(swipe);
            assertTrue(AppHost.runUntil(() -> !swipe.isRefreshing(), 10000));
            assertEquals(View.VISIBLE, main.findViewById(R.id.message_error).getVisibility());
        } finally {
            // A null status and body clear the forced failure, even if an assertion above threw.
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
        pullToRefresh(swipe);
        // Waits for the rows rather than the spinner, since the list fills only after both the
        // renewal and the content request answer.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(main.findViewById(R.id.recyclerContentVertical)) == 3, 10000));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_error).getVisibility());
    }
}
