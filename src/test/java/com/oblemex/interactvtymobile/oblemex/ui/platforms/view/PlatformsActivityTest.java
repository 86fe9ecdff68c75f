/*
 * Robolectric tests for the platform picker. When opened, the picker logs in as the admin user and
 * keeps that token under Globals.TOKEN. Picking a platform revokes the token, marks the app as a
 * platform session, switches the client id and hands the Platform to the splash. The splash then
 * logs in as the platform's final user and registers the push token. The stub server's tables are
 * read to check tokens and registrations. Its password and failure switches set up the error cases
 * and are reset in finally.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.openPicker;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.pick;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The platform picker, the app's second launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class PlatformsActivityTest {


    @Test
    public void pickedPlatformStartsWithItsBrandingAndLogin() {
        PlatformsActivity picker = openPicker();
        // The admin login is asynchronous, and its token must also be present in the server's
        // tokens table.
        assertTrue(AppHost.runUntil(() -> prefs().contains(Globals.TOKEN), 10000));
        String admin = prefs().getString(Globals.TOKEN, "");
        assertTrue(AppHost.server().store().rows("tokens").stream().anyMatch(t -> t.get("access_token").getAsString().equals(admin)));
        // The picker's "Shop" entry stands for the OblemexShop platform, as the check on the
        // splash's extra shows.
        SplashActivity splash = pick(picker, "Shop");

        // The admin token is revoked, and the splash takes the platform's branding and client.
        assertTrue(AppHost.server().store().rows("tokens").stream().noneMatch(t -> t.get("access_token").getAsString().equals(admin)));
        assertEquals("OblemexShop", ((Platform) splash.getIntent().getSerializableExtra("oblemex")).getName());
        // Globals.ISPLATAFORMA is a static field, so the platform choice is seen process-wide.
        assertTrue(Globals.ISPLATAFORMA);
        assertEquals("oblemex-platform", prefs().getString(Globals.CLIENT_ID, ""));
        ImageView logo = splash.findViewById(R.id.imgSplash);
        // The platform's logo loads into the splash image asynchronously.
        assertTrue(AppHost.runUntil(() -> logo.getDrawable() != null, 10000));

        // It logs in as the platform's final user, whose push token it registers, and shows the shop tabs.
        AppHost.allowPermissions(splash);
        // Once the permission prompt is answered, follow waits up to 30 s for the splash to start
        // its next screen.
        Activity main = AppHost.follow(splash, 30000);
        assertTrue(main instanceof BottomNavActivity);
        assertTrue(main.findViewById(R.id.navigation_shop).getVisibility() == View.VISIBLE);
        // The final user is the account named after the platform with a "_tv" suffix. The stored
        // access token must belong to that account.
        int finalUser = AppHost.server().store().user("OblemexShop_tv").get("id").getAsInt();
        assertTrue(AppHost.server().store().rows("tokens").stream().anyMatch(t -> t.get("user").getAsInt() == finalUser
                && t.get("access_token").getAsString().equals(prefs().getString(Globals.ACCESS_TOKEN, ""))));
        // The device's push token must end up registered for that same final user.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertTrue(AppHost.runUntil(() -> AppHost.server().store().rows("gcms").stream().anyMatch(g ->
                g.get("registration_id").getAsString().equals(token) && g.get("user").getAsInt() == finalUser), 10000));
    }

    @Test
    public void refusedAdminLoginShowsTheError() {
        // The changed admin password makes the picker's login fail. Restoring "admin-pass" in
        // finally keeps the remaining tests working.
        AppHost.server().store().setPassword("admin", "changed");
        try {
            PlatformsActivity picker = openPicker();
            assertTrue(AppHost.runUntil(() -> picker.findViewById(R.id.error_platform).getVisibility() == View.VISIBLE, 10000));
            // When the admin login is refused, no platforms are listed.
            assertEquals(0, AppHost.rows(picker.findViewById(R.id.recyclerPlat)));
        } finally {
            AppHost.server().store().setPassword("admin", "admin-pass");
        }
    }

    @Test
    public void serverErrorsShowTheErrorOrLetThePickGoOn() {
        // A 500 from the token endpoint also brings up the error view.
        AppHost.server().fail(Globals.API_TOKEN, 500, "{\"detail\": \"x\"}");
        try {
            PlatformsActivity picker = openPicker();
            assertTrue(AppHost.runUntil(() -> picker.findViewById(R.id.error_platform).getVisibility() == View.VISIBLE, 10000));
        } finally {
            AppHost.server().fail(Globals.API_TOKEN, null, null);
        }
        // A failed revoke of the admin token still goes on to the chosen platform.
        AppHost.server().fail(Globals.API_LOGOUT, 500, "{\"detail\": \"x\"}");
        try {
            // The pick still reaches the splash with the chosen platform, even though the logout
            // endpoint fails.
            SplashActivity splash = pick(openPicker(), "Shop");
            assertEquals("OblemexShop", ((Platform) splash.getIntent().getSerializableExtra("oblemex")).getName());
        } finally {
            AppHost.server().fail(Globals.API_LOGOUT, null, null);
        }
    }
}
