/*
 * Tests EditAccountActivity against the stub server. openEdit builds the intent My account sends
 * and can zero EXPIRES_DATE first to force a renewal. type focuses a field and sets its text. save
 * resets ShadowDialog, taps the menu item, runs the looper for 100 ms and answers yes to the
 * confirmation when one shows, so false means a field check stopped it first. The tests cover the
 * round trip back to My account, the order of the field checks, the delivery zones of a shop
 * platform, launches without the platform or the user, and zones that fail to load.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit account, as My account's edit row opens it, and the user it hands back. */
@RunWith(RobolectricTestRunner.class)
public class EditAccountActivityTest {

    /** What MyAccountFragment.showEditAccountActivity starts; with expired, the session has run out. */
    static Activity openEdit(LoggedInUser user, boolean expired) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class);
        intent.putExtra("USER", user.user());
        intent.putExtra(Globals.PLATAFORMA, user.platform);
        // The expiry is set before launch, so the screen's first request meets an expired session.
        if (expired) user.prefs.edit().putLong(Globals.EXPIRES_DATE, 0).commit();
        return AppHost.launch(intent);
    }

    private static void type(Activity edit, int id, String text) {
        edit.findViewById(id).requestFocus();
        ((EditText) edit.findViewById(id)).setText(text);
    }

    /** Taps save; true when the confirmation came up (and was answered yes). */
    private static boolean save(Activity edit) {
        // The reset keeps an earlier save's dialog from passing as a new confirmation.
        ShadowDialog.reset();
        shadowOf(edit).clickMenuItem(R.id.action_settings);
        AppHost.runUntil(() -> false, 100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // No dialog: a field check failed and set an error instead.
        if (confirm == null) return false;
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }

    private static CharSequence error(Activity edit, int id) {
        return ((EditText) edit.findViewById(id)).getError();
    }

    @Test
    public void savesTheEditedDataAndReturnsTheUser() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // Opening through My account makes the edit row start the screen with its real intent; the
        // name "Ana Ruiz" shows the user has loaded.
        Activity account = MyAccountActivityTest.open(user.platform);
        TextView name = account.findViewById(R.id.user_name);
        assertTrue(AppHost.runUntil(() -> name.getText().toString().equals("Ana Ruiz"), 10000));
        account.findViewById(R.id.btn_edit).performClick();
        // Gets the Edit account screen that My account started, waiting up to 5000 ms.
        Activity edit = AppHost.follow(account, 5000);
        assertEquals("Ana", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("España", ((EditText) edit.findViewById(R.id.edit_country)).getText().toString());
        type(edit, R.id.edit_name, "Lucía");
        type(edit, R.id.edit_age, "31");
        type(edit, R.id.edit_phone, "+34 600 111 222");
        type(edit, R.id.edit_town, "Sevilla");
        // The man choice is stored as gender "M".
        edit.findViewById(R.id.select_man).performClick();
        assertTrue(save(edit));

        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertEquals(edit.getString(R.string.message_change_user), ShadowToast.getTextOfLatestToast());
        JsonObject row = user.row();
        assertEquals("Lucía", row.get("first_name").getAsString());
        assertEquals(31, row.get("age").getAsInt());
        assertEquals("+34 600 111 222", row.get("phone").getAsString());
        assertEquals("Sevilla", row.get("city").getAsString());
        assertEquals("M", row.get("gender").getAsString());
        // country2 keeps the signed-up user's value, 1, since the country field was not edited.
        assertEquals(1, row.get("country2").getAsInt());
        // The screen returns RESULT_OK with the saved User under Globals.USER, and FIRST_NAME in
        // the preferences is updated too.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Lucía", ((User) shadowOf(edit).getResultIntent().getSerializableExtra(Globals.USER)).getFirst_name());
        assertEquals("Lucía", user.prefs.getString(Globals.FIRST_NAME, ""));

        // My account shows the user that comes back.
        shadowOf(account).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Lucía Ruiz", name.getText().toString());
    }

    @Test
    public void checksFieldsInTheirOrderAndReportsARefusedSave() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        Activity edit = openEdit(user, false);
        // Every field starts wrong; each save then fails on one field only, and fixing it exposes
        // the next: NIF length, name, last name, required e-mail, e-mail format, phone.
        type(edit, R.id.edit_nif, "1234567890");
        type(edit, R.id.edit_name, "");
        type(edit, R.id.edit_lastname, "");
        type(edit, R.id.edit_email, "");
        type(edit, R.id.edit_phone, "12-ab");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_nif_max_error), error(edit, R.id.edit_nif));
        type(edit, R.id.edit_nif, "12345678Z");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_username_error), error(edit, R.id.edit_name));
        type(edit, R.id.edit_name, "Ana");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_lastname_error), error(edit, R.id.edit_lastname));
        type(edit, R.id.edit_lastname, "Ruiz");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_email_error_required), error(edit, R.id.edit_email));
        type(edit, R.id.edit_email, "ana.example.com");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_email_error), error(edit, R.id.edit_email));
        type(edit, R.id.edit_email, "demo@example.com");
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_phone_error), error(edit, R.id.edit_phone));
        // An empty phone passes the checks, so the phone is optional.
        type(edit, R.id.edit_phone, "");

        // Another user's e-mail: the server refuses the save and the screen stays.
        assertTrue(save(edit));
        assertTrue(AppHost.runUntil(() -> edit.getString(R.string.message_change_user_error)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused save leaves the screen open and the stored e-mail unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(user.username + "@example.com", user.row().get("email").getAsString());
    }

    @Test
    public void shopPlatformLoadsDeliveryZonesAfterRenewingTheSessionAndSavesTheChosenOne() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        // A shop platform with an expired session: the zones load only after renewal, one adapter
        // entry for each row of the zones table.
        Activity edit = openEdit(user, true);
        Spinner zones = edit.findViewById(R.id.sp_zones);
        assertTrue(AppHost.runUntil(() -> zones.getAdapter() != null, 10000));
        assertEquals(AppHost.server().store().rows("zones").size(), zones.getAdapter().getCount());
        // The short looper run lets the selection take effect before saving; entry 1 is stored as
        // delivery_zone "BAL".
        zones.setSelection(1);
        AppHost.runUntil(() -> false, 100);
        assertTrue(save(edit));
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertEquals("BAL", user.row().get("delivery_zone").getAsString());
    }

    @Test
    public void withoutAPlatformTheScreenOpensAndSavesKeepingTheCountry() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // Without PLATAFORMA the NIF container is GONE, and saving still keeps country2 at 1.
        Activity edit = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class)
                .putExtra("USER", user.user()));
        assertEquals(View.GONE, edit.findViewById(R.id.edit_nif_container).getVisibility());
        type(edit, R.id.edit_name, "Lucía");
        assertTrue(save(edit));
        assertTrue(AppHost.runUntil(edit::isFinishing, 10000));
        assertEquals("Lucía", user.row().get("first_name").getAsString());
        assertEquals(1, user.row().get("country2").getAsInt());
    }

    @Test
    public void withoutTheUserTheShopScreenOpensAndRefusesTheSave() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        // Without USER the shop screen still loads its zones; the filled fields pass the checks,
        // but the server refuses the save and the screen stays.
        Activity edit = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class)
                .putExtra(Globals.PLATAFORMA, user.platform));
        Spinner zones = edit.findViewById(R.id.sp_zones);
        assertTrue(AppHost.runUntil(() -> zones.getAdapter() != null, 10000));
        type(edit, R.id.edit_name, "Ana");
        type(edit, R.id.edit_lastname, "Ruiz");
        type(edit, R.id.edit_email, "ana@example.com");
        assertTrue(save(edit));
        assertTrue(AppHost.runUntil(() -> edit.getString(R.string.message_change_user_error)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deliveryFieldsAreRequiredWhenTheScreenAsksForThem() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAccountActivity.class)
                .putExtra("USER", user.user()).putExtra(Globals.PLATAFORMA, user.platform).putExtra(Globals.DELIVERY, true);
        Activity edit = AppHost.launch(intent);
        Spinner zones = edit.findViewById(R.id.sp_zones);
        assertTrue(AppHost.runUntil(() -> zones.getAdapter() != null, 10000));
        assertFalse(save(edit));
        assertEquals(edit.getString(R.string.message_username_error), error(edit, R.id.edit_address));
    }

    @Test
    public void deliveryZonesThatFailToLoadAreReported() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        // The zones endpoint answers 500 so loading fails and the error toast shows; the finally
        // block lifts the failure afterwards.
        AppHost.server().fail(Globals.API_ZONES, 500, "{\"detail\": \"x\"}");
        try {
            Activity edit = openEdit(user, false);
            assertTrue(AppHost.runUntil(() -> edit.getString(R.string.message_delivery_zones_error)
                    .equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            AppHost.server().fail(Globals.API_ZONES, null, null);
        }
    }
}
