/*
 * Overrides Resources color lookup so that two named colors come from runtime settings instead of
 * the APK. colorAccent uses Globals.COLOR_URL first, then the stored COLOR1, then gray.
 * colorPrimary uses the stored COLOR2 or black. All other colors come from the base resources.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;

import javax.inject.Inject;

public class Res extends Resources {
    private Context context;
    @Inject
    SharedPreferences sharedPreferences;

    /**
     * It copies the assets, display metrics and configuration of base. The context must be an
     * OblemexApp, or the cast throws ClassCastException.
     */
    public Res(Resources base, Context context) {
        super(base.getAssets(), base.getDisplayMetrics(),
                base.getConfiguration());
        // The context must be the OblemexApp instance, because it is cast to that class for
        // injection.
        this.context = context;
        ((OblemexApp) (context)).getComponent().inject(this);
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Sending the one-argument call through the two-argument one, with a null theme, makes
        // both lookups use the same name check.
        return getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        int color;
        // Colors are matched by entry name alone; an unknown id makes getResourceEntryName throw
        // NotFoundException.
        String entryNameColor = getResourceEntryName(id);
        switch (entryNameColor) {
            case "colorAccent":
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a malformed stored color makes the lookup fail instead of falling back.
                if (!Globals.COLOR_URL.isEmpty())
                    return Color.parseColor(Globals.COLOR_URL);
                else if (!Utils.getPreferencesString(sharedPreferences, Globals.COLOR1).isEmpty())
                    return Color.parseColor(Utils.getPreferencesString(sharedPreferences, Globals.COLOR1));
                else
                    return Color.GRAY;
            case "colorPrimary":
                if (!Utils.getPreferencesString(sharedPreferences, Globals.COLOR2).isEmpty())
                    return Color.parseColor(Utils.getPreferencesString(sharedPreferences, Globals.COLOR2));
                else
                    return Color.BLACK;
            default:
                // The theme-aware super call needs API 23 (M) or later; older devices use the
                // one-argument form and ignore the theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = super.getColor(id, theme);
                } else {
                    color = super.getColor(id);
                }

                break;
        }

        return color;
    }
}
