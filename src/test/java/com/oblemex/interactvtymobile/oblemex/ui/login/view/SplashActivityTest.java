/*
 * Launches the app from the launcher intent, grants the runtime permissions, and follows
 * SplashActivity to its outcome. A successful start must reach BottomNavActivity with one Home row
 * per root content category and must register this device on the server. The other two tests break
 * the demo login, one by changing its password and one with a 500 from the token endpoint, and
 * check the message each case shows. Each server change is undone in a finally block.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher's start-up chain, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherReachesHomeTabWithServerCategories() {
        Activity splash = AppHost.launch(AppHost.launcherIntent());
        assertTrue(splash instanceof SplashActivity);
        // Granted right after launch so the start-up can go on past the permission request.
        AppHost.allowPermissions(splash);

        Activity main = AppHost.follow(splash, 30000);
        assertTrue(main instanceof BottomNavActivity);
        // Root categories are those whose parent is JSON null, and the Home list must show exactly
        // that many rows.
        long roots = AppHost.server().store().rows("content_categories").stream()
                .filter(c -> c.get("parent").isJsonNull()).count();
        assertTrue(AppHost.runUntil(() -> AppHost.rows(main.findViewById(R.id.recyclerContentVertical)) == roots, 30000));
        // The first stored device row must carry this device's id.
        assertEquals("a1b2c3d4e5f60718",
                AppHost.server().store().rows("devices").get(0).get("id_device").getAsString());
    }

    @Test
    public void refusedDemoLoginShowsErrorAndLeaves() {
        // The changed demo password makes the demo login fail, and the finally block sets it back.
        AppHost.server().store().setPassword("demo", "changed");
        try {
            Activity splash = AppHost.launch(AppHost.launcherIntent());
            AppHost.allowPermissions(splash);
            assertTrue(AppHost.runUntil(splash::isFinishing, 30000));
            assertEquals(splash.getString(R.string.message_error_platform), ShadowToast.getTextOfLatestToast());
        } finally {
            AppHost.server().store().setPassword("demo", "demo-pass");
        }
    }

    @Test
    public void serverErrorOnTheDemoLoginShowsTheNetworkError() {
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            Activity splash = AppHost.launch(AppHost.launcherIntent());
            AppHost.allowPermissions(splash);
            // The error is read from a snackbar rather than a toast, and the activity is not
            // expected to finish here.
            assertTrue(AppHost.runUntil(() -> splash.getString(R.string.error_network).equals(snackbar(splash)), 30000));
        } finally {
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
    }
}
