/*
 * Checks linking a TV from the drawer's link screen in MainActivity, and holds helpers that the
 * interactivities, listen and scanner tests call. openMain waits until the media content fragment
 * fills the content frame, shown reads whatever fragment sits there, and slowNetwork stalls Ion's
 * network thread until a latch is released. That stall lets a test leave a screen while its
 * request is still pending. The test that links the TV releases it in a finally, so FREE_CODE
 * stays free across tests.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragment;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Linking a TV by its typed code from the drawer of MainActivity, which then listens. */
@RunWith(RobolectricTestRunner.class)
public class LinkFragmentTest {

    /** MainActivity as a push notification opens it, once it shows its first screen (the platform has come). */
    public static MainActivity openMain() {
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Drawer actions only take effect once this first fragment is in place; the wait lasts up
        // to 10 s.
        assertTrue(AppHost.runUntil(() -> shown(main) instanceof MediaContentFragment, 10000));
        return main;
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A slow network: the app's requests wait until the latch is counted down (which a test does in
     * a finally), so the user can leave a screen before its answer comes.
     */
    public static CountDownLatch slowNetwork(Context context) {
        CountDownLatch latch = new CountDownLatch(1);
        // Ion runs its network work on the single thread behind getServer, so a task that blocks
        // there delays every later request until the latch is counted down.
        Ion.getDefault(context).getServer().post(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the thread's owner can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    @Test
    public void linksTheTvAndStartsListening() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        try {
            MainActivity main = openMain();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_link, 0);
            assertTrue(shown(main) instanceof LinkFragment);
            ((EditText) main.findViewById(R.id.text_code)).setText(LinkTvActivityTest.FREE_CODE);
            main.findViewById(R.id.btn_link).performClick();

            // A successful link replaces the link screen with ListenFragment and shows a success
            // toast; the server row of the code must then name this user.
            assertTrue(AppHost.runUntil(() -> shown(main) instanceof ListenFragment, 10000));
            assertEquals(main.getString(R.string.message_link_success), ShadowToast.getTextOfLatestToast());
            assertEquals(user.row().get("id"), LinkTvActivityTest.link(LinkTvActivityTest.FREE_CODE).get("user"));
            // Lets the listen screen finish filling its texts before they are read.
            AppHost.runUntil(() -> false, 100);
            assertEquals("Ana Ruiz", ((TextView) main.findViewById(R.id.listenWelcome)).getText().toString());
            assertEquals(main.getString(R.string.welcome), ((TextView) main.findViewById(R.id.listenMessage)).getText().toString());
        } finally {
            LinkTvActivityTest.release(user);
        }
    }

    @Test
    public void leavingBeforeAFailedLinkAnswersKeepsTheAppRunning() {
        LoggedInUser.signUp("Oblemex");
        MainActivity main = openMain();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_link, 0);
        ((EditText) main.findViewById(R.id.text_code)).setText(LinkTvActivityTest.FREE_CODE);
        // The links endpoint answers 500, and the slow network holds that answer back until the
        // user has moved to the interactivities screen.
        AppHost.server().fail(Globals.API_LINKS, 500, "{\"detail\": \"x\"}");
        CountDownLatch slow = slowNetwork(main);
        try {
            main.findViewById(R.id.btn_link).performClick();
            drawer.performIdentifierAction(R.id.nav_interac, 0);
            AppHost.runUntil(() -> false, 1000);
            slow.countDown();
            AppHost.runUntil(() -> false, 1000);
            // The late failure must neither crash the app nor pull the user back: the
            // interactivities screen is still shown.
            assertTrue(shown(main) instanceof InteractivitiesFragment);
        } finally {
            // Counting down a latch that is already released does nothing, so this second
            // countDown only matters when the try failed early.
            slow.countDown();
            AppHost.server().fail(Globals.API_LINKS, null, null);
        }
    }
}
