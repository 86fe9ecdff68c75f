/*
 * Robolectric test that the messaging service stores new push tokens in the server's gcms table,
 * keyed by the device's ANDROID_ID. The app is started once under a fresh device id, so its start
 * registers that device. The first token must then create a row, and the second must change that
 * same row's registration_id without adding another.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Optional;

import stubhost.AppHost;

import static org.junit.Assert.assertTrue;

/** A new push token handed to the service is stored on the server: created first, then updated. */
@RunWith(RobolectricTestRunner.class)
public class CoreFirebaseMessagingServiceTokenTest {

    /**
     * Finds the gcms row whose device_id matches, or returns empty if there is none.
     */
    private static Optional<JsonObject> registration(String device) {
        return AppHost.server().store().rows("gcms").stream()
                .filter(g -> g.get("device_id").getAsString().equals(device)).findFirst();
    }

    @Test
    public void newTokenIsPostedThenPut() {
        // A device the server has not seen yet starts the app (demo session, device registered).
        Intent launcher = AppHost.launcherIntent();
        // A nanoTime-based id the store has not seen, so the first token creates a row.
        String device = "dev" + System.nanoTime();
        // Set before the splash starts, so the app registers under this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Activity splash = AppHost.launch(launcher);
        AppHost.allowPermissions(splash);
        // Waits up to 30000 ms for the splash to move on, so startup has finished before tokens
        // arrive.
        AppHost.follow(splash, 30000);

        CoreFirebaseMessagingService service = Robolectric.setupService(CoreFirebaseMessagingService.class);
        // The first token is stored as a new row for this device.
        service.onNewToken("first-token");
        assertTrue(AppHost.runUntil(() -> registration(device).isPresent(), 10000));
        assertTrue(registration(device).get().get("registration_id").getAsString().equals("first-token"));

        service.onNewToken("second-token");
        // The second token updates the same row's registration_id.
        assertTrue(AppHost.runUntil(() -> registration(device).get().get("registration_id").getAsString().equals("second-token"), 10000));
        // Exactly one row for the device shows that the second token did not create another row.
        assertTrue(AppHost.server().store().rows("gcms").stream().filter(g -> g.get("device_id").getAsString().equals(device)).count() == 1);
    }
}
