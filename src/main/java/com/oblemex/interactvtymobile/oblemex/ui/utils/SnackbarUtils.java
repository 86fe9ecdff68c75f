package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars shown on a given view of the calling activity.
 */
public class SnackbarUtils {

    private static final String RETRY = "Reintentar";

    /**
     * Shows the message for a long while.
     */
    public static void snackBarShow(Activity activity, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the message until the user retries or another snackbar replaces it; the retry action
     * runs the given listener.
     */
    public static void retryShow(Activity activity, View view, String message, View.OnClickListener retry) {
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(RETRY, retry)
                .show();
    }
}
