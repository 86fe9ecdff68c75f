/*
 * Walks the nested category lists opened from Home cards. startApp and tapHomeCard open a
 * top-level list, tap clicks the row with a given name, and AppHost.follow picks up each list or
 * detail screen that gets started. In a demo session premium rows are refused with a toast and
 * start nothing. A user whose purchase of the category was posted to the server can open it down
 * to its content. The last test makes one content request return an empty body and checks that the
 * row still opens once the failure is cleared.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.item;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.tapHomeCard;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category lists, nested, that refuse unpaid premium items. */
@RunWith(RobolectricTestRunner.class)
public class ContentListActivityTest {

    /** Home tab, row "Series", card "Especiales": the list of its sub-categories. */
    private static ContentListActivity openEspeciales() {
        // get() takes the activity out of the controller that startApp returns.
        Activity main = startApp().get();
        tapHomeCard(main, "Series", "Especiales");
        return AppHost.follow(main, 10000);
    }

    private static void tap(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerShopProducts);
        // item finds the row whose txt_content_category text equals the name, in the list of this
        // screen.
        item(rows, R.id.txt_content_category, name).performClick();
    }

    @Test
    public void nestedListsOpenAndRefuseUnpaidPremiumItems() {
        ContentListActivity especiales = openEspeciales();
        assertEquals("Especiales", especiales.getSupportActionBar().getTitle().toString());
        // Especiales shows two rows, Palco VIP and Conciertos.
        assertEquals(2, AppHost.rows(especiales.findViewById(R.id.recyclerShopProducts)));

        tap(especiales, "Palco VIP");
        AppHost.runUntil(() -> false, 300);
        // The refusal shows the pay_content_not toast, and no activity may be queued.
        assertEquals(especiales.getString(R.string.pay_content_not), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(especiales).peekNextStartedActivity());

        tap(especiales, "Conciertos");
        ContentListActivity conciertos = AppHost.follow(especiales, 10000);
        assertEquals("Conciertos", conciertos.getSupportActionBar().getTitle().toString());
        assertEquals(2, AppHost.rows(conciertos.findViewById(R.id.recyclerShopProducts)));

        // The reset makes the next check see a new toast rather than the identical one left from
        // Palco VIP.
        ShadowToast.reset();
        tap(conciertos, "Concierto exclusivo");
        AppHost.runUntil(() -> false, 300);
        assertEquals(conciertos.getString(R.string.pay_content_not), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(conciertos).peekNextStartedActivity());

        tap(conciertos, "Entrevista");
        assertTrue(AppHost.runUntil(() -> shadowOf(conciertos).peekNextStartedActivity() != null, 10000));
        Intent detail = shadowOf(conciertos).getNextStartedActivity();
        assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the content, id 3, and the platform of the list it came from.
        assertEquals(3, ((Content) detail.getSerializableExtra(Globals.CATEGORY)).getId());
        assertEquals("Oblemex", ((Platform) detail.getSerializableExtra(Globals.PLATFORM)).getName());
    }

    @Test
    public void paidPremiumCategoryOpensDownToItsContent() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // The store confirmed an earlier purchase of the "Palco VIP" category (the receipt form of
        // a paid purchase of the store stand-in).
        JsonObject purchase = new JsonObject();
        purchase.addProperty("type", "CAT");
        purchase.addProperty("category", 8);
        purchase.addProperty("pay_type", "GOW");
        purchase.addProperty("receipt", "token-palco-vip");
        // The authorization header is the token type, a space and the access token, both taken
        // from the signed-up user's preferences.
        Sessions.call("POST", Globals.API_PURCHASE, user.prefs.getString(Globals.TOKEN_TYPE, "") + " "
                + user.prefs.getString(Globals.ACCESS_TOKEN, ""), purchase);

        ContentListActivity especiales = openEspeciales();
        tap(especiales, "Palco VIP");
        ContentListActivity palco = AppHost.follow(especiales, 10000);
        tap(palco, "Concierto exclusivo");
        Activity detail = AppHost.follow(palco, 10000);
        AppHost.runUntil(() -> false, 300);
        // Bought content hides the buy button and shows play.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.play_circle).getVisibility());
    }

    @Test
    public void contentThatDoesNotComeLeavesTheRowsTappable() {
        Activity main = startApp().get();
        tapHomeCard(main, "Series", "Drama");
        ContentListActivity drama = AppHost.follow(main, 10000);
        // A 200 with an empty body means the request succeeds but brings no content.
        AppHost.server().fail(Globals.API_CONTENT + "4/", 200, "");
        try {
            tap(drama, "La casa");
            assertTrue(AppHost.runUntil(() -> drama.getString(R.string.error_get_content).equals(snackbar(drama)), 10000));
        } finally {
            AppHost.server().fail(Globals.API_CONTENT + "4/", null, null);
        }
        // After the failure is cleared the same row opens the detail, so the failure did not leave
        // the list unusable.
        tap(drama, "La casa");
        assertTrue(AppHost.follow(drama, 10000) instanceof MediaContentActivity);
    }
}
