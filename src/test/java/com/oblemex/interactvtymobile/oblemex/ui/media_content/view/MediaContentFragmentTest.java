/*
 * Robolectric tests that drive MainActivity's content list for a user signed up against the
 * AppHost stub server, polling with AppHost.runUntil until the vertical recycler holds the three
 * rows the tests expect. One test backdates the session's expiry and makes the token endpoint
 * answer 401, so the first load's renewal is refused; it then checks the error text and that
 * pull-to-refresh loads the list once the failure is lifted. Another builds a MediaContentFragment
 * by hand from the child categories that Sessions fetches for category 2. The server failure is
 * lifted in a finally block, so the later pull and the other tests meet a working endpoint.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragmentTest;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.pullToRefresh;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.tapCardWhoseContentDoesNotComeThenAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drawer screen's content categories (MediaContentFragment in MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class MediaContentFragmentTest {

    /**
     * Counts the adapter rows of the vertical content recycler through AppHost.rows; each test
     * waits for this to reach 3.
     */
    private static int rows(MainActivity main) {
        return AppHost.rows(main.findViewById(R.id.recyclerContentVertical));
    }

    @Test
    public void contentThatDoesNotComeLeavesTheCardsTappable() {
        LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        // Waits up to 10000 ms for the list to load, because tapping a card needs the cards to be
        // on screen.
        assertTrue(AppHost.runUntil(() -> rows(main) == 3, 10000));
        tapCardWhoseContentDoesNotComeThenAgain(main);
    }

    @Test
    public void refusedRenewalAtFirstLoadShowsTheErrorTextAndPullTriesAgain() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // An expiry one millisecond in the past makes the stored session count as expired, so
        // opening the screen goes through the renewal that the next call makes fail.
        user.prefs.edit().putLong(Globals.EXPIRES_DATE, System.currentTimeMillis() - 1).commit();
        MainActivity main;
        // The token endpoint answers 401 with invalid_grant, so the renewal is refused.
        AppHost.server().fail(Globals.API_TOKEN, 401, "{\"error\": \"invalid_grant\"}");
        try {
            main = LinkFragmentTest.openMain();
            assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.message_error).getVisibility() == View.VISIBLE, 10000));
            // The spinner must be INVISIBLE rather than GONE once the error is shown.
            assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_loading_content).getVisibility());
        } finally {
            // Passing nulls lifts the injected failure; being in finally, it runs even when an
            // assertion above throws.
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
        // With renewal working again, the pull reloads the list: three rows come and the error
        // text is hidden.
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh));
        assertTrue(AppHost.runUntil(() -> rows(main) == 3, 10000));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.message_error).getVisibility());
    }

    @Test
    public void showsTheChildCategoriesItIsGiven() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        // Reads category 2 straight from the stub server with the user's authorization and parses
        // it with Gson, so the fragment gets the child list the server holds.
        ContentCategory series = new Gson().fromJson(Sessions.call("GET", Globals.API_CATEGORY_CONTENT + "2/", user.authorization(), null), ContentCategory.class);
        Bundle arguments = new Bundle();
        arguments.putSerializable(Globals.PLATAFORMA, user.platform);
        // Copying into an ArrayList gives putSerializable a Serializable list whatever type
        // getChild_categories returns.
        arguments.putSerializable(Globals.CHILDCAT, new ArrayList<>(series.getChild_categories()));
        MediaContentFragment children = new MediaContentFragment();
        children.setArguments(arguments);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, children).commit();

        // getView stays null until the replaced fragment has created its view, so it is checked
        // before reading the recycler.
        assertTrue(AppHost.runUntil(() -> children.getView() != null
                && AppHost.rows(children.getView().findViewById(R.id.recyclerContentVertical)) == 3, 10000));
    }
}
