package com.oblemex.interactvtymobile.oblemex.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ReproductorActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubhost.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the player: the session the splash's demo login leaves (or a LoggedInUser), the content
 * detail screen opened with the content and platform the lists hand it, and its play button.
 */
public final class PlayerTrip {

    private PlayerTrip() {
    }

    /** What the splash's demo login leaves in the app's preferences. */
    public static void demoSession() {
        Context app = AppHost.boot();
        JsonObject form = new JsonObject();
        form.addProperty("grant_type", Globals.gran_type_pass);
        form.addProperty("client_id", Globals.CLIENT_ID_DATA);
        form.addProperty("username", Globals.USERNAME_DATA);
        form.addProperty("password", Globals.PASS_DATA);
        JsonObject token = Sessions.call("POST", Globals.API_TOKEN, null, form);
        SharedPreferences prefs = app.getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(Globals.URL, Globals.API_URL_BASE).putBoolean(Globals.USER_DEMO, true).commit();
        Utils.saveTokens(prefs, token.get("access_token").getAsString(), token.get("token_type").getAsString(),
                token.get("expires_in").getAsLong(), token.get("refresh_token").getAsString(),
                token.get("scope").getAsString(), Globals.login);
    }

    /** Opens this content's detail screen as the lists do, taps play and starts the player it asks for. */
    public static ActivityController<ReproductorActivity> openPlayer(int contentId) {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String auth = prefs.getString(Globals.TOKEN_TYPE, "") + " " + prefs.getString(Globals.ACCESS_TOKEN, "");
        Gson gson = new Gson();
        Content content = gson.fromJson(Sessions.call("GET", Globals.API_CONTENT + contentId + "/", auth, null), Content.class);
        Platform platform = gson.fromJson(Sessions.call("GET", Globals.API_CLIENTS, auth, null)
                .getAsJsonArray("results").get(0), Platform.class);
        platform.setUrlBase(Globals.API_URL_BASE);
        Activity detail = AppHost.launch(new Intent(app, MediaContentActivity.class)
                .putExtra(Globals.CATEGORY, content).putExtra(Globals.PLATFORM, platform));
        // the screen asks the server for its pre-roll and post-roll; play is tapped once both came
        assertTrue(AppHost.runUntil(() -> ShadowLog.getLogsForTag("MediaContentActivity").stream()
                .filter(l -> l.msg.startsWith("SUCCESS GET P")).count() == 2, 10000));
        detail.findViewById(R.id.play_circle).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertTrue(next != null && next.getComponent().getClassName().equals(ReproductorActivity.class.getName()));
        return Robolectric.buildActivity(ReproductorActivity.class, next).setup();
    }

    /** Lets the clock, and so the playback, run on by this many milliseconds. */
    public static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Watches the pre-roll past its 5 s timeout, then skips it with Back. */
    public static void skipPreRoll(Activity player) {
        play(6000);
        player.onBackPressed();
    }

    /** The player the screen shows. */
    public static Player playing(Activity player) {
        return ((PlayerView) player.findViewById(R.id.simpleExoPlayerView)).getPlayer();
    }

    /** Plays on until the banner of this interactivity (by its name) is up, and returns it. */
    public static View banner(Activity player, String name) {
        View notify = player.findViewById(R.id.notify);
        TextView title = player.findViewById(R.id.notify_description);
        for (int i = 0; i < 400 && !(notify.getVisibility() == View.VISIBLE && name.contentEquals(title.getText())); i++) {
            play(100);
        }
        assertTrue("no banner " + name, notify.getVisibility() == View.VISIBLE && name.contentEquals(title.getText()));
        return notify;
    }
}
