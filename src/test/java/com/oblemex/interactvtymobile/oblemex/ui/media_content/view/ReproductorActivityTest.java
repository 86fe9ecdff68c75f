/*
 * Robolectric tests of ReproductorActivity opened on content 1 through the PlayerTrip helpers,
 * which advance playback with play(ms), find banners by title and expose the current Player. The
 * tests follow its timeline: a pre-roll countdown that Back can't skip, content banners that add
 * to the cart, open a web page, ask for login, send mail or switch video, and a post-roll that
 * closes the player. Effects are checked in the stub server's tables: cartLines joins the user's
 * carts to cart_lines, and the mail test reads emails. Logs tagged ReproductorActivity show that
 * an interactivity is logged once and that nothing is logged after destroy.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.testing.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.banner;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.demoSession;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.openPlayer;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.play;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.playing;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.skipPreRoll;
import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player, as the content detail screen's play button opens it (content 1 and its interactivities). */
@RunWith(RobolectricTestRunner.class)
public class ReproductorActivityTest {

    @Test
    public void preRollCountdownThenContentWithBannersThenPostRollCloses() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        ActivityController<ReproductorActivity> controller = openPlayer(1);
        ReproductorActivity player = controller.get();

        // After 1000 ms of pre-roll the countdown is visible and reads 4.
        play(1000);
        TextView countdown = player.findViewById(R.id.text_countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("4", countdown.getText().toString());
        player.onBackPressed(); // the pre-roll cannot be skipped before its timeout
        // Back during the pre-roll leaves the player open.
        assertFalse(player.isFinishing());
        // 30000 ms after opening, the content is playing.
        play(29000); // the pre-roll ends and the content starts

        // banner waits for the banner with this title; its price shows in notify_extra_text.
        View cart = banner(player, "Camiseta oficial");
        assertEquals("19.90", ((TextView) player.findViewById(R.id.notify_extra_text)).getText().toString());
        cart.performClick();
        // Polls up to 5000 ms, since the add goes through the stub server before the success
        // snackbar shows.
        assertTrue(AppHost.runUntil(() -> player.getString(R.string.product_add_success).equals(snackbar(player)), 5000));
        // One line: product 1, quantity 1.
        List<JsonObject> lines = cartLines(user);
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).get("product").getAsInt());
        assertEquals(1, lines.get(0).get("quantity").getAsInt());
        // each feature of the product with its first value
        assertEquals("[{\"feature\":1,\"selected_value\":1},{\"feature\":2,\"selected_value\":4}]",
                lines.get(0).get("features").toString());

        View site = banner(player, "Web oficial");
        // The link banner has no price, so its extra text is empty.
        assertEquals("", ((TextView) player.findViewById(R.id.notify_extra_text)).getText().toString()); // no price
        site.performClick();
        // getNextStartedActivity returns the intent the click started: an ACTION_VIEW for a page
        // under API_URL_BASE.
        Intent web = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Globals.API_URL_BASE + "media/promo.html", web.getDataString());
        // Pausing and resuming stands for the trip to the browser; afterwards the content must
        // still reach its end.
        controller.pause().resume(); // back from the browser, the content plays on

        // 6000 ms later the content has ended; the post-roll plays with its countdown shown.
        play(6000); // the content ends and the post-roll starts with its countdown
        assertTrue(playing(player).getPlayWhenReady());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // After 30000 ms more the post-roll is over and the player finishes itself.
        play(30000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void loginGateOpensModalLoginThenRunsTheInteractivity() {
        // In the session demoSession sets up, the cart banner starts ModalLoginActivity for a
        // result instead of adding to the cart.
        demoSession();
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);

        banner(player, "Camiseta oficial").performClick();
        // The started intent carries REQUEST_MODAL_LOGIN as request code and the platform
        // "Oblemex"; playback is paused meanwhile.
        ShadowActivity.IntentForResult login = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(ModalLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ReproductorActivity.REQUEST_MODAL_LOGIN, login.requestCode);
        assertEquals("Oblemex", ((Platform) login.intent.getSerializableExtra(Globals.PLATFORM)).getName());
        assertFalse(playing(player).getPlayWhenReady());

        // A cancelled login adds nothing to the cart.
        shadowOf(player).receiveResult(login.intent, android.app.Activity.RESULT_CANCELED, null);
        LoggedInUser user = LoggedInUser.signUp("Oblemex"); // what the modal login leaves
        assertTrue(cartLines(user).isEmpty());
        // RESULT_SUCCESS_MODAL_LOGIN, after signUp has left a session, makes the player run the
        // pending cart interactivity: one line appears.
        shadowOf(player).receiveResult(login.intent, ReproductorActivity.RESULT_SUCCESS_MODAL_LOGIN, null);
        assertTrue(AppHost.runUntil(() -> cartLines(user).size() == 1, 5000));

        // The mail banner must make the stub server store an email to this user's address with the
        // banner's title as subject.
        String email = user.row().get("email").getAsString();
        banner(player, "Recíbelo por correo").performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.server().store().rows("emails").stream()
                .anyMatch(m -> m.get("to").getAsString().equals(email)
                        && m.get("subject").getAsString().equals("Recíbelo por correo")), 5000));
    }

    @Test
    public void nextVideoBannerSwitchesVideoAndBackGoesThroughPostRoll() {
        demoSession();
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);
        assertEquals(View.GONE, player.findViewById(R.id.text_countdown).getVisibility());

        // Keeps the current Player so the test can show the banner replaces it with a new one that
        // plays from the start (at most 500 ms in after play(500)).
        Player content = playing(player);
        banner(player, "Mira el making of").performClick();
        play(500);
        assertNotSame(content, playing(player));
        assertTrue(playing(player).getPlayWhenReady() && playing(player).getCurrentPosition() <= 500);
        play(9000); // the making-of has no interactivities: no banner comes at 10 s
        // The notify banner stays INVISIBLE, since the new video brings no banner.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.notify).getVisibility());

        // Back starts the post-roll; 2000 ms in, a second Back is ignored; after 4000 ms more, so
        // 6000 ms in, Back closes the player.
        player.onBackPressed(); // Back plays the post-roll, which cannot be skipped before its timeout
        play(2000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.text_countdown).getVisibility());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        play(4000);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void refusedCartAddResumesWithoutMessage() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);
        // Expiring the access token on the server makes the cart add fail; the player then resumes
        // without a snackbar and the cart stays empty.
        AppHost.server().store().expireAccessToken(user.prefs.getString(Globals.ACCESS_TOKEN, ""));

        banner(player, "Camiseta oficial").performClick();
        assertTrue(AppHost.runUntil(() -> playing(player).getPlayWhenReady(), 5000));
        assertNull(snackbar(player));
        assertTrue(cartLines(user).isEmpty());
    }

    @Test
    public void eachBannerComesOnce() {
        demoSession();
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);
        banner(player, "Camiseta oficial");
        // Over the 2000 ms after the banner shows, the log line for interactor 2 must appear
        // exactly once.
        play(2000);
        assertEquals(1, ShadowLog.getLogsForTag("ReproductorActivity").stream()
                .filter(l -> l.msg.equals("INTERACTOR ID:2")).count());
    }

    @Test
    public void closedPlayerStopsWatchingForInteractivities() {
        demoSession();
        ActivityController<ReproductorActivity> controller = openPlayer(1);
        skipPreRoll(controller.get());
        play(2000);
        // After the full lifecycle down to destroy, logs are cleared and 3000 ms more playback
        // must log nothing under the activity's tag.
        controller.pause().stop().destroy();
        ShadowLog.clear();
        play(3000);
        assertTrue(ShadowLog.getLogsForTag("ReproductorActivity").isEmpty());
    }

    @Test
    public void contentWithoutAVideoOpensAnEmptyPlayerThatBackCloses() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        JsonObject json = Sessions.call("GET", Globals.API_CONTENT + "4/", user.authorization(), null);
        JsonObject resource = json.getAsJsonArray("content_resources").get(0).getAsJsonObject();
        // Nulls every video URL of content 4's first resource, then builds the player intent by
        // hand, because openPlayer starts from the detail screen.
        for (String url : new String[]{"file", "direct_url", "url_app_web"}) resource.add(url, JsonNull.INSTANCE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReproductorActivity.class)
                .putExtra("CONTENT", new Gson().fromJson(json, Content.class)).putExtra(Globals.PLATFORM, user.platform);
        ReproductorActivity player = Robolectric.buildActivity(ReproductorActivity.class, intent).setup().get();
        play(2000);
        // With no URL the player stays STATE_IDLE, and Back closes it at once.
        assertEquals(Player.STATE_IDLE, playing(player).getPlaybackState());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * Collects the ids of the user's carts, then the cart_lines rows that belong to any of them;
     * empty when the user has no cart.
     */
    private static List<JsonObject> cartLines(LoggedInUser user) {
        String id = user.row().get("id").getAsString();
        List<String> carts = AppHost.server().store().rows("carts").stream().filter(c -> c.get("user").getAsString().equals(id))
                .map(c -> c.get("id").getAsString()).collect(Collectors.toList());
        return AppHost.server().store().rows("cart_lines").stream()
                .filter(l -> carts.contains(l.get("cart").getAsString())).collect(Collectors.toList());
    }
}
