/*
 * Robolectric tests of the app's push message handling. deliver builds a RemoteMessage from
 * key/value pairs and passes it to a fresh CoreFirebaseMessagingService. next waits until the
 * shadow notification manager holds the expected total, then returns the one notification not seen
 * before. A message's type picks the target: WEB and RES are looked up by id or resource, any
 * other type is an interactivity opened through MainActivity, and a message without a type uses
 * the channel name as its title. Targets the lookups cannot find give no notification.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered to the app's messaging service become notifications. */
@RunWith(RobolectricTestRunner.class)
public class CoreFirebaseMessagingServiceTest {

    /**
     * Shadow of the app's NotificationManager, read by next and by the drop test.
     */
    private ShadowNotificationManager notifications;
    /**
     * Notifications already returned by next, so each call returns only the newest.
     */
    private final List<Notification> seen = new ArrayList<>();

    /** The session the app's start leaves (the demo user), as when a push arrives. */
    @Before
    public void session() {
        // A logged-in demo session is set up before each test.
        Sessions.login("demo", "demo-pass", false);
        notifications = shadowOf((NotificationManager) AppHost.boot().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void webResourcePlainAndOtherTypedMessagesBecomeNotifications() {
        // The title is not in the message; "Mira el making of" and the page it opens come from the
        // web resource with id 1.
        deliver("type", "WEB", "id", "1", "text", "Mira esto", Globals.LOGOURL, Globals.API_URL_BASE + "media/logo.png");
        Notification web = next(1);
        assertEquals("Mira el making of", web.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Mira esto", web.extras.getString(Notification.EXTRA_TEXT));
        // The content intent views the resource's URL, which ends in /media/promo.html.
        Intent opens = shadowOf(web.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertTrue(opens.getDataString().endsWith("/media/promo.html"));

        // Resource 103 yields a product titled "Camiseta oficial", sent to ProductDetailActivity
        // as the Product with id 1.
        deliver("type", "RES", "resource", "103", "text", "Ya a la venta", Globals.LOGOURL, Globals.API_URL_BASE + "media/logo.png");
        Notification product = next(2);
        assertEquals("Camiseta oficial", product.extras.getString(Notification.EXTRA_TITLE));
        opens = shadowOf(product.contentIntent).getSavedIntent();
        assertEquals(ProductDetailActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, ((Product) opens.getSerializableExtra(Globals.PRODUCT_DIRECT)).getId());

        // Any other type names an interactivity, which MainActivity is opened with.
        deliver("type", "INFO", "id", "4", "text", "Participa");
        Notification info = next(3);
        assertEquals("Quiz", info.extras.getString(Notification.EXTRA_TITLE));
        opens = shadowOf(info.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The interactivity id from the message, 4, travels as the int extra NOTIFICATION_ID.
        assertEquals(4, opens.getIntExtra("NOTIFICATION_ID", 0));

        // With no type key, the notification takes channel_name as its title and the message text
        // as its body, and it opens MainActivity.
        deliver("message", "Nuevo episodio disponible");
        Notification plain = next(4);
        assertEquals(AppHost.boot().getString(R.string.channel_name), plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nuevo episodio disponible", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messagesForUnknownTargetsAreDropped() {
        // None of these three yields a notification. There is no event to wait for, so the loop
        // just lets queued work run for 2000 ms before the check.
        deliver("type", "WEB", "id", "999", "text", "x", Globals.LOGOURL, Globals.API_URL_BASE + "media/logo.png");
        deliver("type", "RES", "resource", "101", "text", "x", Globals.LOGOURL, Globals.API_URL_BASE + "media/logo.png");
        deliver("type", "RES", "resource", "999", "text", "x", Globals.LOGOURL, Globals.API_URL_BASE + "media/logo.png");
        AppHost.runUntil(() -> false, 2000);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void aLogoThatIsNoImageStillGivesTheNotification() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, data that is no image decodes to null
        // The logo URL points at an HTML page, which does not decode; the notification must still
        // be posted with its text.
        deliver("type", "WEB", "id", "1", "text", "Mira esto", Globals.LOGOURL, Globals.API_URL_BASE + "media/promo.html");
        assertEquals("Mira esto", next(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void eachNotificationOpensItsOwnInteractivity() {
        // The first notification must still carry 4 after the second is posted with 7, so the
        // second does not overwrite the first's intent.
        deliver("type", "INFO", "id", "4", "text", "Participa");
        Notification first = next(1);
        deliver("type", "INFO", "id", "7", "text", "Participa");
        Notification second = next(2);
        assertEquals(4, shadowOf(first.contentIntent).getSavedIntent().getIntExtra("NOTIFICATION_ID", 0));
        assertEquals(7, shadowOf(second.contentIntent).getSavedIntent().getIntExtra("NOTIFICATION_ID", 0));
    }

    /** Hands a message to the service as the push service does. */
    private static void deliver(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Even indices are keys and odd ones their values; a repeated key keeps its last value,
        // and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        // A new service instance handles each message, called directly as the push service would
        // call it.
        Robolectric.setupService(CoreFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** The notification that the last message added, once the service has posted it. */
    private Notification next(int count) {
        // count is the running total within the test: 1 after the first message, 2 after the
        // second, and so on.
        assertTrue(AppHost.runUntil(() -> notifications.size() == count, 10000));
        // Picks the first notification not yet returned; with one new notification per call, this
        // is the one just added.
        Notification added = notifications.getAllNotifications().stream().filter(n -> !seen.contains(n)).findFirst().get();
        seen.add(added);
        return added;
    }
}
