/*
 * Robolectric tests for My devices, launched with the signed-up User under the "USER" key. addTv
 * registers a second device for the same account through another login. devicesOf reads that
 * user's devices from the stub server's devices table, independent of the screen. confirm taps
 * disassociate and accepts the resulting dialog. The tests check the list rows, the local
 * formatting of the last connection, that disassociating leaves one device, that the button is
 * disabled when only one device exists, and that a refused request keeps both devices and shows an
 * error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My devices, as My account's devices row opens it. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesActivityTest {

    /** The user's account also signed in on a TV, which registered itself. */
    private static void addTv(LoggedInUser user) {
        JsonObject tv = new JsonObject();
        tv.addProperty("id_device", "tv-" + user.username);
        tv.addProperty("device_type", "SAM");
        tv.addProperty("name", "TV salón");
        // Registers through a separate session from loginElsewhere. The TV therefore belongs to
        // the same user but not to the session the screen uses.
        Sessions.call("POST", Globals.API_DEVICES, user.loginElsewhere(), tv);
    }

    /** What MyAccountFragment.showDevicesActivity starts. */
    private static Activity open(LoggedInUser user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDevicesActivity.class);
        intent.putExtra("USER", user.user());
        return AppHost.launch(intent);
    }

    /**
     * The two user ids are compared as the JSON text of both fields, so the number 7 matches 7 but
     * not the string "7".
     */
    private static List<String> devicesOf(LoggedInUser user) {
        return AppHost.server().store().rows("devices").stream()
                .filter(d -> d.get("user").toString().equals(user.row().get("id").toString()))
                .map(d -> d.get("id_device").getAsString()).collect(Collectors.toList());
    }

    private static void confirm(Activity screen) {
        // Accepts the latest dialog, which here is the one the disassociate button just opened.
        screen.findViewById(R.id.disassociate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsTheDevicesAndLogsOutTheOthers() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        addTv(user);
        TimeZone zone = TimeZone.getDefault();
        // The Madrid zone is set only while the activity launches, which is when the rows are
        // formatted. The finally block restores the previous zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid")); // a device outside UTC
        Activity screen;
        try {
            screen = open(user);
        } finally {
            TimeZone.setDefault(zone);
        }
        ListView list = screen.findViewById(R.id.listView);
        // There are two rows: the device from sign-up and the TV. The TV is expected in the second
        // position.
        assertEquals(2, list.getChildCount());
        TextView tvRow = list.getChildAt(1).findViewById(R.id.txt_title_device);
        assertEquals("TV salón", tvRow.getText().toString());
        String lastConnection = ((TextView) list.getChildAt(1).findViewById(R.id.txt_last_connection)).getText().toString();
        String modified = AppHost.server().store().rows("devices").stream()
                .filter(d -> d.get("id_device").getAsString().equals("tv-" + user.username)).findFirst().get().get("modified_at").getAsString();
        // The expected text is the server's UTC modified_at shown in Madrid time as dd-MM-yyyy,
        // HH:mm. For instance, 09:30 UTC reads 10:30 in winter and 11:30 in summer.
        String local = DateTimeFormatter.ofPattern("dd-MM-yyyy, HH:mm").withZone(ZoneId.of("Europe/Madrid")).format(Instant.parse(modified));
        assertEquals(screen.getString(R.string.last_connection) + " " + local, lastConnection);

        confirm(screen);
        // A successful disassociation closes the screen and shows a toast.
        assertTrue(AppHost.runUntil(screen::isFinishing, 10000));
        assertEquals(screen.getString(R.string.message_dissasociate_success), ShadowToast.getTextOfLatestToast());
        // Exactly one device remains, and it is not the TV, so the device kept is the one from
        // sign-up.
        assertEquals(1, devicesOf(user).size());
        assertFalse(devicesOf(user).contains("tv-" + user.username));
    }

    @Test
    public void aSingleDeviceCannotBeLoggedOutAndARefusalIsReported() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // With only the sign-up device registered, the disassociate button starts disabled.
        assertFalse(open(user).findViewById(R.id.disassociate).isEnabled());

        addTv(user);
        Activity screen = open(user);
        // The token is expired on the server only. The app still believes it is valid and sends
        // it, so the request is refused.
        AppHost.server().store().expireAccessToken(user.prefs.getString(Globals.ACCESS_TOKEN, ""));
        confirm(screen);
        assertTrue(AppHost.runUntil(() -> snackbar(screen) != null, 10000));
        assertEquals("Error al desvincular los dispositivos.", snackbar(screen));
        // After the refusal, both devices are still stored.
        assertEquals(2, devicesOf(user).size());
    }
}
