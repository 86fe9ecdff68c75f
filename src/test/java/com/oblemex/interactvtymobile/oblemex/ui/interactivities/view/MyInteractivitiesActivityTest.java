/*
 * Checks MyInteractivitiesActivity, the stand-alone list of interactivities the user received,
 * against the stub server. received seeds the server by posting recognition statistics,
 * interactivity reads seeded rows, tap clicks a row and returns the intent it started, and
 * failedPullShowsTheError checks the failing pull-to-refresh path. All four are package-visible,
 * and InteractivitiesFragmentTest reuses them on the drawer version of the same list. The tests
 * open the activity directly with open, so any seeding has to happen before that call.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.ContentScreens;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.testing.ShopScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My interactivities, from the More tab's interactivities row. */
@RunWith(RobolectricTestRunner.class)
public class MyInteractivitiesActivityTest {

    /** The user got these interactivities (the app records each as a statistic, oldest first). */
    static void received(LoggedInUser user, int... ids) {
        // Each id becomes one POST with the signed-up user's authorization; the order of the ids
        // is the order of recording, and the list shows the newest first.
        for (int id : ids) {
            JsonObject statistic = new JsonObject();
            statistic.addProperty("device", "a1b2c3d4e5f60718");
            statistic.addProperty("type", Globals.ACR);
            statistic.addProperty("use", "USE");
            statistic.addProperty("interactivity_id", String.valueOf(id));
            Sessions.call("POST", Globals.API_INTERACTIVITY_STATISTIC, user.authorization(), statistic);
        }
    }

    /** The interactivity's row on the server. */
    static JsonObject interactivity(int id) {
        // findFirst().get() throws NoSuchElementException if the seed has no row with that id.
        return AppHost.server().store().rows("interactivities").stream()
                .filter(i -> i.get("id").getAsInt() == id).findFirst().get();
    }

    /** Taps the list's row at position and returns the activity that tap started, or null. */
    static Intent tap(Activity screen, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait for the rows first; the intent is then read from Robolectric's record of started
        // activities, which getNextStartedActivity consumes.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Once the list has loaded, a pull answered with a 500 stops the spinner and shows the error text. */
    static void failedPullShowsTheError(Activity screen) {
        TextView message = screen.findViewById(R.id.txt_no_interac);
        // The message must already be visible before the pull, so that the refresh, not the first
        // load, meets the 500.
        assertTrue(AppHost.runUntil(() -> message.getVisibility() == View.VISIBLE, 10000));
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        AppHost.server().fail(Globals.API_PUSH_ACR, 500, "{\"detail\": \"x\"}");
        try {
            ContentScreens.pullToRefresh(swipe);
            assertTrue(AppHost.runUntil(() -> !swipe.isRefreshing(), 10000));
            assertEquals(screen.getString(R.string.message_interac_error), message.getText().toString());
        } finally {
            // Clears the injected failure even when an assertion fails.
            AppHost.server().fail(Globals.API_PUSH_ACR, null, null);
        }
    }

    /** What MoreFragment.openInteractivitiesActivity starts. */
    private static Activity open() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MyInteractivitiesActivity.class));
    }

    @Test
    public void listsTheReceivedInteractivitiesAndOpensTheirPages() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // With 5, 6 and 7 seeded, 7 is the newest and sits in row 0; row 1 is 6, whose tap starts
        // nothing, and row 2 is 5.
        received(user, 5, 6, 7);
        Activity screen = open();
        RecyclerView list = screen.findViewById(R.id.recyclerInteract);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list) == 3, 10000));
        AppHost.runUntil(() -> false, 100);
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_interact);
        assertEquals(interactivity(7).get("name").getAsString(), newest.getText().toString());

        Intent acr = tap(screen, list, 0);
        assertEquals(Intent.ACTION_VIEW, acr.getAction());
        assertTrue(acr.getDataString().endsWith("/media/promo.html"));
        assertNull(tap(screen, list, 1)); // by e-mail: nothing to open
        assertTrue(tap(screen, list, 2).getDataString().endsWith("/media/promo.html"));
    }

    @Test
    public void showsWhenThereIsNoneAndWhenTheListCannotLoad() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        Activity empty = open();
        TextView message = empty.findViewById(R.id.txt_no_interac);
        assertTrue(AppHost.runUntil(() -> message.getVisibility() == View.VISIBLE, 10000));
        assertEquals(empty.getString(R.string.no_interactivities), message.getText().toString());

        // Expiring the stored access token on the server makes the list request refused, which
        // must show the error text and hide the progress bar.
        AppHost.server().store().expireAccessToken(user.prefs.getString(Globals.ACCESS_TOKEN, ""));
        Activity refused = open();
        TextView error = refused.findViewById(R.id.txt_no_interac);
        assertTrue(AppHost.runUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(refused.getString(R.string.message_interac_error), error.getText().toString());
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.progressInteract).getVisibility());
    }

    @Test
    public void aFailedRefreshOrRenewalStopsTheSpinners() {
        LoggedInUser.signUp("Oblemex");
        Activity screen = open();
        failedPullShowsTheError(screen);

        // This is the same renewal-failure path as in the drawer test, checked on a freshly opened
        // activity.
        ShopScreens.expireToken();
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            Activity renewing = open();
            View progress = renewing.findViewById(R.id.progressInteract);
            assertTrue(AppHost.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 10000));
            SwipeRefreshLayout renewal = renewing.findViewById(R.id.swipeRefreshLayout);
            ContentScreens.pullToRefresh(renewal);
            assertTrue(AppHost.runUntil(() -> !renewal.isRefreshing(), 10000));
        } finally {
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
    }
}
