/*
 * Covers MediaContentActivity opened from a Home card: its texts and related lists, the share,
 * play and related taps, favourites for a signed-up user, the locked premium state and answers
 * that lack content. openFromHome starts the app, taps a card, follows to the detail and waits
 * briefly so the screen's requests can land. started waits for the next launched intent and
 * removes it from the queue, so each tap is followed by one call to it. Overridden answers for a
 * content id are restored in finally blocks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.item;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.tapHomeCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content detail screen, opened from a Home card. */
@RunWith(RobolectricTestRunner.class)
public class MediaContentActivityTest {

    private static MediaContentActivity openFromHome(String row, String card) {
        Activity main = startApp().get();
        tapHomeCard(main, row, card);
        MediaContentActivity detail = AppHost.follow(main, 10000);
        // A fixed wait rather than a condition, because several views are filled by separate
        // requests.
        AppHost.runUntil(() -> false, 500);
        return detail;
    }

    private static Menu menu(Activity detail) {
        // The toolbar id comes from the carnaval R class, not the app's main R.
        return ((Toolbar) detail.findViewById(com.oblemex.interactvtymobile.oblemex.carnaval.R.id.toolbar)).getMenu();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * peek leaves the intent queued and get then removes it, so the next call waits for a newer
     * start.
     */
    private static Intent started(Activity activity) {
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsInfoRelatedItemsAndSharesPlaysAndOpensRelated() {
        MediaContentActivity detail = openFromHome("Destacados", "El viaje");
        assertEquals("El viaje", text(detail, R.id.titleTextView));
        assertEquals("Un viaje por la costa con contenidos interactivos.", text(detail, R.id.descriptionTextView));
        assertEquals("#oblemex", text(detail, R.id.hashtagTextView));
        assertEquals("600 min", text(detail, R.id.durationTextView));
        // The month name depends on the locale, so only the day and the year are fixed.
        assertTrue(text(detail, R.id.createdDateTextView).matches("11 de .+ de 2020"));
        assertEquals(2, AppHost.rows(detail.findViewById(R.id.recycler_related_content)));
        assertEquals(1, AppHost.rows(detail.findViewById(R.id.recycler_related_product)));
        // For free content the buy button is hidden and a player is attached.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());
        assertNotNull(((PlayerView) detail.findViewById(R.id.videoView1)).getPlayer());
        assertFalse("the demo session has no favourites", menu(detail).findItem(R.id.action_favorite).isVisible());

        menu(detail).performIdentifierAction(R.id.action_share, 0);
        Intent share = started(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("El viaje", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text ends with the content's web path for id 1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/#/content/content-view/1?share"));

        detail.findViewById(R.id.play_circle).performClick();
        Intent player = started(detail);
        assertEquals(ReproductorActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, ((Content) player.getSerializableExtra("CONTENT")).getId());

        item(detail.findViewById(R.id.recycler_related_product), R.id.txt_category, "Camiseta oficial").performClick();
        Intent product = started(detail);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The related product travels as a products_cart extra under the key "PRODUCT".
        assertEquals(1, ((products_cart) product.getSerializableExtra("PRODUCT")).getProduct().getId());

        item(detail.findViewById(R.id.recycler_related_content), R.id.txt_category, "Making of").performClick();
        Intent related = started(detail);
        assertEquals(2, ((Content) related.getSerializableExtra(Globals.CATEGORY)).getId());
        // Opening related content also finishes the current detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aCreationTimeWithMicrosecondsShowsTheDayOfItsUtcInstant() {
        // Copies the intent of a normally opened detail so that only the creation time differs.
        Intent intent = new Intent(openFromHome("Destacados", "El viaje").getIntent());
        Content content = (Content) intent.getSerializableExtra(Globals.CATEGORY);
        // Six fractional digits, more precision than milliseconds.
        content.setCreatedAt("2020-01-11T23:59:00.999999Z");
        MediaContentActivity detail = AppHost.launch(intent.putExtra(Globals.CATEGORY, content));
        AppHost.runUntil(() -> false, 500);
        // The expected day is that UTC instant in the JVM's default zone: for 23:59 UTC on the
        // 11th, a zone behind UTC still gives 11, while a zone ahead gives 12.
        int day = Instant.parse("2020-01-11T23:59:00.999Z").atZone(ZoneId.systemDefault()).getDayOfMonth();
        assertTrue(text(detail, R.id.createdDateTextView).matches(day + " de .+ de 2020"));
    }

    @Test
    public void loggedInUserAddsAndRemovesAFavouriteAndSeesARefusal() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        // The server's id for the new user filters the favourite rows below.
        int userId = user.row().get("id").getAsInt();
        MediaContentActivity detail = openFromHome("Destacados", "El viaje");
        assertTrue(menu(detail).findItem(R.id.action_favorite).isVisible());

        menu(detail).performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(AppHost.runUntil(() -> favourites(userId).size() == 1, 10000));
        // The result of this wait is ignored, and the assertion on the next line reports any
        // mismatch.
        AppHost.runUntil(() -> detail.getString(R.string.success_set_favorite).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(detail.getString(R.string.success_set_favorite), ShadowToast.getTextOfLatestToast());
        assertEquals(1, favourites(userId).get(0).get("content").getAsInt());
        // A favourite change sets RESULT_OK on the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        menu(detail).performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(AppHost.runUntil(() -> favourites(userId).isEmpty(), 10000));
        AppHost.runUntil(() -> detail.getString(R.string.success_delete_favorite).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(detail.getString(R.string.success_delete_favorite), ShadowToast.getTextOfLatestToast());

        // Expiring the access token on the server makes the third toggle fail, which must show the
        // error and store no favourite.
        AppHost.server().store().expireAccessToken(LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));
        menu(detail).performIdentifierAction(R.id.action_favorite, 0);
        assertTrue(AppHost.runUntil(() -> detail.getString(R.string.error_set_favorite).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(favourites(userId).isEmpty());
    }

    @Test
    public void unpaidPremiumContentOffersItsPriceAndStaysLockedWhenTheStoreDoesNotPay() {
        MediaContentActivity detail = openFromHome("Premium", "Concierto exclusivo");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
        // Locked content hides play as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.play_circle).getVisibility());
        // The label is the buy string, "por" and a price written as 1.99 or 1,99 depending on the
        // locale.
        assertTrue(text(detail, R.id.btn_buy).matches(detail.getString(R.string.buy) + " por .*1[.,]99.*"));

        detail.findViewById(R.id.btn_buy).performClick();
        AppHost.runUntil(() -> false, 1000);
        // After the tap no purchase row may exist for content 7, and the screen stays locked.
        assertTrue(AppHost.server().store().rows("purchases").stream().noneMatch(p -> p.has("content") && p.get("content").getAsInt() == 7));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.play_circle).getVisibility());
    }

    @Test
    public void contentWithoutNameOrResourcesShowsItsDescription() {
        // Fetches the server's answer for content 1 with a signed-up user's authorization, then
        // blanks the name and empties the resources.
        JsonObject content = Sessions.call("GET", Globals.API_CONTENT + "1/", LoggedInUser.signUp("Oblemex").authorization(), null);
        content.addProperty("name", "");
        content.add("content_resources", new JsonArray());
        // A 200 override serves the edited body in place of the server's own answer.
        AppHost.server().fail(Globals.API_CONTENT + "1/", 200, content.toString());
        try {
            MediaContentActivity detail = openFromHome("Destacados", "El viaje");
            assertEquals("", text(detail, R.id.titleTextView));
            assertEquals("Un viaje por la costa con contenidos interactivos.", text(detail, R.id.descriptionTextView));
        } finally {
            AppHost.server().fail(Globals.API_CONTENT + "1/", null, null);
        }
    }

    @Test
    public void relatedContentThatDoesNotComeLeavesTheScreenAsItWas() {
        MediaContentActivity detail = openFromHome("Destacados", "El viaje");
        // Content 2 is the Making of item tapped below, and its request succeeds with an empty
        // body.
        AppHost.server().fail(Globals.API_CONTENT + "2/", 200, "");
        try {
            item(detail.findViewById(R.id.recycler_related_content), R.id.txt_category, "Making of").performClick();
            assertTrue(AppHost.runUntil(() -> detail.getString(R.string.error_get_content).equals(LoginScreens.snackbar(detail)), 10000));
        } finally {
            AppHost.server().fail(Globals.API_CONTENT + "2/", null, null);
        }
        menu(detail).performIdentifierAction(R.id.action_share, 0);
        // Sharing still uses El viaje, so the failed load left the screen on its first content.
        assertEquals("El viaje", started(detail).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static List<JsonObject> favourites(int userId) {
        List<JsonObject> rows = AppHost.server().store().rows("favorites");
        // Filters the returned list in place to the favourites of the given user.
        rows.removeIf(f -> f.get("user").getAsInt() != userId);
        return rows;
    }
}
