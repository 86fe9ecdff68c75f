package com.oblemex.interactvtymobile.oblemex.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubhost.AppHost;

import static org.junit.Assert.assertTrue;

/**
 * Sessions as the app leaves them in its preferences (the server URL, the tokens of the last login,
 * the login flag and the platform's data), users made on the stand-in server, and the platform
 * picker's way into a platform.
 */
public final class Sessions {

    private Sessions() {
    }

    /** Opens the platform picker (the second launcher), taps the platform and follows the splash. */
    public static <T extends Activity> T pickPlatform(int position) {
        Activity picker = AppHost.launch(new Intent(AppHost.boot(), PlatformsActivity.class));
        RecyclerView grid = picker.findViewById(R.id.recyclerPlat);
        assertTrue(AppHost.runUntil(() -> grid.getChildCount() > position, 20000));
        grid.getChildAt(position).performClick();
        Activity splash = AppHost.follow(picker, 10000);
        AppHost.allowPermissions(splash);
        return AppHost.follow(splash, 30000);
    }

    /** The subscription gate's plan list, once it shows this many plans. */
    public static RecyclerView plans(Activity gate, int count) {
        assertTrue(AppHost.runUntil(() -> gate.findViewById(R.id.recyclerSubscriptions) != null
                && ((RecyclerView) gate.findViewById(R.id.recyclerSubscriptions)).getChildCount() == count, 10000));
        return gate.findViewById(R.id.recyclerSubscriptions);
    }

    /**
     * The session after this user's login (isLogin false: the splash's demo login). Returns the
     * platform the server gives the user, as the splash stores it.
     */
    public static Platform login(String username, String password, boolean isLogin) {
        SharedPreferences prefs = prefs();
        JsonObject token = call("POST", Globals.API_TOKEN, null, "grant_type=password&client_id=" + Globals.CLIENT_ID_DATA
                + "&username=" + encode(username) + "&password=" + encode(password));
        Utils.setPreference(prefs, Globals.API_URL_BASE, Globals.URL);
        Utils.saveTokens(prefs, token.get("access_token").getAsString(), token.get("token_type").getAsString(),
                token.get("expires_in").getAsLong(), token.get("refresh_token").getAsString(),
                token.get("scope").getAsString(), isLogin);
        prefs.edit().putBoolean(Globals.USER_DEMO, !isLogin).commit();
        Platform platform = new Gson().fromJson(call("GET", Globals.API_CLIENTS, auth(), null)
                .getAsJsonArray("results").get(0), Platform.class);
        platform.setUrlBase(Globals.API_URL_BASE);
        Utils.setPlatformData(prefs, platform);
        return platform;
    }

    /** The logged-in user as the app fetches it (GET vusers/). */
    public static User user() {
        return new Gson().fromJson(call("GET", Globals.API_VUSERS, auth(), null).getAsJsonArray("results").get(0), User.class);
    }

    /** A new user "PLATFORM_xxxx" with password "pass-1234", registered on this device. */
    public static String signUp(String platformName) {
        AppHost.boot();
        String name = platformName + "_" + Long.toHexString(System.nanoTime());
        JsonObject token = call("POST", Globals.API_TOKEN, null, "grant_type=password&client_id=" + Globals.CLIENT_ID_DATA
                + "&username=demo&password=demo-pass");
        JsonObject user = new JsonObject();
        user.addProperty("username", name);
        user.addProperty("password", "pass-1234");
        user.addProperty("email", name + "@example.com");
        user.addProperty("country2", "1");
        user.addProperty("device", Settings.Secure.getString(AppHost.boot().getContentResolver(), Settings.Secure.ANDROID_ID));
        call("POST", Globals.API_VUSERS, token.get("token_type").getAsString() + " " + token.get("access_token").getAsString(), user);
        return name;
    }

    /** Saves a card for the logged-in user from a token the payment stand-in issues when it is paid. */
    public static String savePaidCard(int userId) {
        JsonObject card = new JsonObject();
        card.addProperty("token", "tok_Visa_4242_12_2030_" + Long.toHexString(System.nanoTime()));
        return call("PUT", "api/1.0/vusers/" + userId + "/cards/", auth(), card).get("id").getAsString();
    }

    /** The Authorization header of the session in the preferences. */
    public static String auth() {
        return prefs().getString(Globals.TOKEN_TYPE, "") + " " + prefs().getString(Globals.ACCESS_TOKEN, "");
    }

    public static SharedPreferences prefs() {
        return AppHost.boot().getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /** One request to the stand-in server (body: a JSON object, or a form string); its JSON reply. */
    public static JsonObject call(String method, String path, String authorization, Object body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Globals.API_URL_BASE + path).openConnection();
            c.setRequestMethod(method);
            if (authorization != null) c.setRequestProperty("Authorization", authorization);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body instanceof JsonObject ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() >= 300) throw new IllegalStateException(method + " " + path + ": " + c.getResponseCode());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            }
            return JsonParser.parseString(reply.size() == 0 ? "{}" : reply.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
