/*
 * Starts a platform session and reaches MainActivity the way a user would: a push message is
 * delivered to CoreFirebaseMessagingService, and the intent saved in the resulting notification is
 * launched. It then confirms that the exit dialog's positive button ends the session. The access
 * token is read before logout so the server store can be checked for its removal, and empty
 * preferences show that the local session was cleared too.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.service.fmc.CoreFirebaseMessagingService;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.prefs;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.startPlatform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In a platform session, leaving the drawer screen through its exit dialog logs out on the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLogoutTest {


    @Test
    public void exitDialogLogsOutAndClearsTheSession() {
        startPlatform("Shop");
        // Read before logout, because afterwards this preference is gone.
        String token = prefs().getString(Globals.ACCESS_TOKEN, "");

        // A push message arrives and the user taps its notification, which opens the drawer screen.
        CoreFirebaseMessagingService service = Robolectric.setupService(CoreFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Hola")));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Takes the first posted notification, so the message above must have produced one.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, so the
        // launch below matches a tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = AppHost.launch(tap);
        // Waiting for the content fragment makes sure the screen is set up before back is pressed.
        assertTrue(AppHost.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MediaContentFragment.TAG) != null, 10000));

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is identified by its title, read from appcompat's alert title view.
        assertEquals(main.getString(R.string.action_exit), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.runUntil(main::isFinishing, 10000));
        assertTrue(AppHost.server().store().rows("tokens").stream().noneMatch(t -> t.get("access_token").getAsString().equals(token)));
        // Logout must wipe every preference, not only the token keys.
        assertTrue(prefs().getAll().isEmpty());
    }
}
