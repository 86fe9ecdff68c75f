package com.oblemex.interactvtymobile.oblemex.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;

import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;

import static org.junit.Assert.assertTrue;

/** How a user reaches the session screens: the launcher icons, the platform picker and the More tab's rows. */
public final class LoginScreens {

    private LoginScreens() {
    }

    /** Starts the app from its launcher icon and follows the splash to the main screen. */
    public static BottomNavActivity startApp() {
        Activity splash = AppHost.launch(AppHost.launcherIntent());
        AppHost.allowPermissions(splash);
        return AppHost.follow(splash, 30000);
    }

    /** Opens the More tab of the main screen and taps one of its rows. */
    public static <T extends Activity> T openFromMoreTab(BottomNavActivity main, int row) {
        main.findViewById(R.id.navigation_more).performClick();
        assertTrue(AppHost.runUntil(() -> main.findViewById(row) != null && main.findViewById(row).isShown(), 5000));
        main.findViewById(row).performClick();
        return AppHost.follow(main, 5000);
    }

    /** The login screen as the More tab opens it, after a fresh start (demo session). */
    public static <T extends Activity> T openLogin() {
        return openFromMoreTab(startApp(), R.id.loginRow);
    }

    /** Types the user name and password into the login screen and taps its button. */
    public static void logIn(Activity login, String user, String pass) {
        type(login, R.id.edit_username, user);
        type(login, R.id.edit_pass, pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    public static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The platform picker as its launcher icon (the app's second one) starts it. */
    public static PlatformsActivity openPicker() {
        Context app = AppHost.boot();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String picker = app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .map(r -> r.activityInfo.name).filter(PlatformsActivity.class.getName()::equals).findFirst().get();
        return AppHost.launch(launcher.setClassName(app, picker));
    }

    /** Searches the picker's grid for the text, taps the one platform found and returns the splash it opens. */
    public static SplashActivity pick(PlatformsActivity picker, String search) {
        RecyclerView grid = picker.findViewById(R.id.recyclerPlat);
        int all = AppHost.server().store().rows("platforms").size();
        assertTrue(AppHost.runUntil(() -> AppHost.rows(grid) == all, 10000));
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        assertTrue(AppHost.runUntil(() -> toolbar.getMenu().findItem(R.id.search) != null, 5000));
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(search, false);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(grid) == 1 && grid.findViewHolderForAdapterPosition(0) != null, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return AppHost.follow(picker, 10000);
    }

    /** A platform session: picker, platform, splash, main screen. Callers reset Globals.ISPLATAFORMA and PLATFNAME. */
    public static BottomNavActivity startPlatform(String search) {
        SplashActivity splash = pick(openPicker(), search);
        AppHost.allowPermissions(splash);
        return AppHost.follow(splash, 30000);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Globals.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }
}
