/*
 * Checks the interactivities screen that MainActivity's drawer puts into its content frame, with
 * the stub server as backend. The first test seeds received interactivities through
 * MyInteractivitiesActivityTest.received, opens the drawer item and taps rows, borrowing that
 * class's tap and interactivity helpers and LinkFragmentTest's openMain and shown. The second test
 * drives failures: a failed pull, a failed token renewal on an expired session, and leaving the
 * screen while a slowed request is still pending. Each injected server failure is cleared in a
 * finally so later tests meet a working server.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.ContentScreens;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.ShopScreens;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragment;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragmentTest;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My interactivities from the drawer of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class InteractivitiesFragmentTest {

    @Test
    public void listsTheReceivedInteractivitiesAndOpensTheirPages() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // Ids are recorded in the order given, 7 then 5, so the row order checked below shows the
        // list puts the newest, 5, first.
        MyInteractivitiesActivityTest.received(user, 7, 5);
        MainActivity main = LinkFragmentTest.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_interac, 0);
        assertTrue(LinkFragmentTest.shown(main) instanceof InteractivitiesFragment);
        RecyclerView list = main.findViewById(R.id.recyclerInteract);
        // Waits up to 10 s for both rows; the never-true wait on the next line only spends its 100
        // ms, so row views can bind before findViewHolderForAdapterPosition reads them.
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list) == 2, 10000));
        AppHost.runUntil(() -> false, 100);

        Intent push = MyInteractivitiesActivityTest.tap(main, list, 0);
        // The stored url carries a "{host}/" placeholder that the stub server's base url replaces;
        // row 0 (id 5) must open its url_push and row 1 (id 7) its url_reco.
        assertEquals(MyInteractivitiesActivityTest.interactivity(5).get("url_push").getAsString()
                .replace("{host}/", AppHost.server().baseUrl()), push.getDataString());
        Intent acr = MyInteractivitiesActivityTest.tap(main, list, 1);
        assertEquals(MyInteractivitiesActivityTest.interactivity(7).get("url_reco").getAsString()
                .replace("{host}/", AppHost.server().baseUrl()), acr.getDataString());
    }

    @Test
    public void aFailedLoadOrRenewalStopsTheSpinnersAndLeavingBeforeItIsNoCrash() {
        LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_interac, 0);
        // Nothing was seeded, so this first waits for the empty message and then checks a 500 on
        // pull.
        MyInteractivitiesActivityTest.failedPullShowsTheError(main);

        // Expiring the token while the token endpoint answers 500 makes renewal fail, so reopening
        // the screen checks that both the progress bar and the pull spinner stop on that path.
        ShopScreens.expireToken();
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            drawer.performIdentifierAction(R.id.nav_interac, 0);
            View screen = LinkFragmentTest.shown(main).getView();
            View progress = screen.findViewById(R.id.progressInteract);
            assertTrue(AppHost.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 10000));
            SwipeRefreshLayout renewal = screen.findViewById(R.id.swipeRefreshLayout);
            ContentScreens.pullToRefresh(renewal);
            assertTrue(AppHost.runUntil(() -> !renewal.isRefreshing(), 10000));

            // While the latch holds, requests stall; switching to the link item before the reload
            // answers must leave LinkFragment shown, with no crash, once the finally releases the
            // latch.
            CountDownLatch slow = LinkFragmentTest.slowNetwork(main);
            try {
                drawer.performIdentifierAction(R.id.nav_interac, 0);
                drawer.performIdentifierAction(R.id.nav_link, 0);
                AppHost.runUntil(() -> false, 1000);
            } finally {
                slow.countDown();
            }
            AppHost.runUntil(() -> false, 1000);
            assertTrue(LinkFragmentTest.shown(main) instanceof LinkFragment);
        } finally {
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
    }
}
