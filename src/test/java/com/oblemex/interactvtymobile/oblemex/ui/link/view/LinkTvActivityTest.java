/*
 * Checks LinkTvActivity, the More tab's screen for linking a TV by a typed code, against the stub
 * server's seeded links. FREE_CODE, link and release are package-visible and shared with
 * LinkFragmentTest and QRReaderFragmentTest. release undoes a link through a second login, so the
 * next test finds the code free.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Linking a TV by its typed code, from the More tab's link row. */
@RunWith(RobolectricTestRunner.class)
public class LinkTvActivityTest {

    /** The free TV's code in the server's seed. */
    static final String FREE_CODE = "TV1234";

    /** The server's row of the code. */
    static JsonObject link(String code) {
        // findFirst().get() throws NoSuchElementException when no row has the code.
        return AppHost.server().store().rows("links").stream()
                .filter(l -> l.get("code").getAsString().equals(code)).findFirst().get();
    }

    /** The TV is unlinked again (as its owner does), so the code is free for the next test. */
    static void release(LoggedInUser user) {
        JsonObject unlink = new JsonObject();
        unlink.addProperty("is_link", false);
        // The PUT goes to the code's own path under API_LINKS, with a trailing slash, and sets
        // is_link to false.
        Sessions.call("PUT", Globals.API_LINKS + FREE_CODE + "/", user.loginElsewhere(), unlink);
    }

    /** What MoreFragment.openLinkTvActivity starts. */
    private static Activity open() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LinkTvActivity.class));
    }

    @Test
    public void linksTheTvByItsCode() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        try {
            Activity screen = open();
            ((EditText) screen.findViewById(R.id.text_code)).setText(FREE_CODE);
            screen.findViewById(R.id.btn_link).performClick();
            assertTrue(AppHost.runUntil(() -> snackbar(screen) != null, 10000));
            assertEquals(screen.getString(R.string.message_link_success), snackbar(screen));
            assertEquals(user.row().get("id"), link(FREE_CODE).get("user"));
            // A success shows a snackbar, writes the user's id into the code's row and marks that
            // row linked.
            assertTrue(link(FREE_CODE).get("is_link").getAsBoolean());
        } finally {
            release(user);
        }
    }

    @Test
    public void emptyCodeIsRefusedAndAnUnknownOneReported() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // An expiry of 0 makes the stored session already expired before the screen opens.
        user.prefs.edit().putLong(Globals.EXPIRES_DATE, 0).commit();
        Activity screen = open();
        EditText code = screen.findViewById(R.id.text_code);
        screen.findViewById(R.id.btn_link).performClick();
        // An empty code is refused locally with a field error.
        assertEquals(screen.getString(R.string.message_codelink_error), code.getError());

        // Typed, then sent with the keyboard's Done key, after renewing the expired session.
        code.setText("XX0000");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(AppHost.runUntil(() -> snackbar(screen) != null, 10000));
        assertEquals(screen.getString(R.string.message_link_error), snackbar(screen));
        // XX0000 is not in the seed, so the server reports an unknown code; the stored expiry now
        // lies in the future, which shows the session was renewed before the request went out.
        assertTrue(user.prefs.getLong(Globals.EXPIRES_DATE, 0) > System.currentTimeMillis());
    }
}
