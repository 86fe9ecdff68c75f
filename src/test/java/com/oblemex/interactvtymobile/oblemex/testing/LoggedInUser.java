package com.oblemex.interactvtymobile.oblemex.testing;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.net.URLEncoder;

import stubhost.AppHost;

/**
 * The state the app is in once a user has signed up and logged in on this device (what the start-up
 * chain and LoginActivity leave behind): a new user of the platform on the stand-in server, this
 * device registered to the user, and the user's tokens, names and the server URL in the app's
 * preferences. The platform is the one the server gives that user, as the app fetches it.
 */
public final class LoggedInUser {

    public final String username;
    public final Platform platform;
    public final SharedPreferences prefs;

    private LoggedInUser(String username, Platform platform, SharedPreferences prefs) {
        this.username = username;
        this.platform = platform;
        this.prefs = prefs;
    }

    /** A fresh user "PLATFORM_xxxx" (password "pass-1234"), logged in on this device. */
    public static LoggedInUser signUp(String platformName) {
        Context app = AppHost.boot();
        String username = platformName + "_" + Long.toHexString(System.nanoTime());
        String demo = auth(token("demo", "demo-pass"));
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonObject user = new JsonObject();
        for (String[] kv : new String[][]{{"username", username}, {"password", "pass-1234"}, {"email", username + "@example.com"},
                {"first_name", "Ana"}, {"last_name", "Ruiz"}, {"gender", "F"}, {"country2", "1"}}) {
            user.addProperty(kv[0], kv[1]);
        }
        Sessions.call("POST", Globals.API_VUSERS, demo, user);
        LoginResponse token = token(username, "pass-1234");
        JsonObject thisDevice = new JsonObject();
        thisDevice.addProperty("id_device", device);
        thisDevice.addProperty("device_type", "AND");
        thisDevice.addProperty("name", "Robolectric");
        Sessions.call("POST", Globals.API_DEVICES, auth(token), thisDevice);

        SharedPreferences sp = app.getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
        Utils.setPreference(sp, Globals.API_URL_BASE, Globals.URL);
        Utils.saveTokens(sp, token.getAccess_token(), token.getToken_type(), Long.parseLong(token.getExpires_in()),
                token.getRefresh_token(), token.getScope(), true);
        Utils.saveUser(sp, "Ana", "Ruiz");
        JsonObject clients = Sessions.call("GET", Globals.API_CLIENTS, auth(token), null);
        Platform platform = new Gson().fromJson(clients.getAsJsonArray("results").get(0), Platform.class);
        platform.setUrlBase(Globals.API_URL_BASE);
        Utils.setPlatformData(sp, platform);
        return new LoggedInUser(username, platform, sp);
    }

    /** The server's row of this user. */
    public JsonObject row() {
        return AppHost.server().store().user(username);
    }

    /** The Authorization header of the app's session. */
    public String authorization() {
        return prefs.getString(Globals.TOKEN_TYPE, "") + " " + prefs.getString(Globals.ACCESS_TOKEN, "");
    }

    /** The user as the app reads it from the server (what My account hands on under "USER"). */
    public User user() {
        JsonObject users = Sessions.call("GET", Globals.API_VUSERS, authorization(), null);
        return new Gson().fromJson(users.getAsJsonArray("results").get(0), User.class);
    }

    /** The Authorization header of a new login of this user (as on another device). */
    public String loginElsewhere() {
        return auth(token(username, row().get("password").getAsString()));
    }

    private static LoginResponse token(String username, String password) {
        try {
            return new Gson().fromJson(Sessions.call("POST", Globals.API_TOKEN, null,
                    "grant_type=password&client_id=" + Globals.CLIENT_ID_DATA + "&username=" + URLEncoder.encode(username, "UTF-8")
                            + "&password=" + URLEncoder.encode(password, "UTF-8")), LoginResponse.class);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String auth(LoginResponse token) {
        return token.getToken_type() + " " + token.getAccess_token();
    }
}
