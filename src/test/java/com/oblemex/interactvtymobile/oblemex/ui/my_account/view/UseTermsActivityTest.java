/*
 * Robolectric test for the terms screen, launched as My account's terms row launches it, with the
 * platform's terms URL under "url". It checks three things: the WebView was asked to load that
 * URL, the stub host really serves a terms page there, and the progress bar hides once the page
 * reports it has finished.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms page, as My account's terms row opens it. */
@RunWith(RobolectricTestRunner.class)
public class UseTermsActivityTest {

    @Test
    public void showsThePlatformsTermsPage() throws Exception {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        String terms = user.platform.getTerms_url();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseTermsActivity.class);
        intent.putExtra("url", terms);
        Activity screen = AppHost.launch(intent);
        WebView page = screen.findViewById(R.id.webView);
        // The Robolectric WebView loads nothing itself. Its shadow only records which URL was
        // requested.
        assertEquals(terms, shadowOf(page).getLastLoadedUrl());
        HttpURLConnection served = (HttpURLConnection) new URL(terms).openConnection();
        // The \A delimiter makes the Scanner return the whole body as a single token.
        try (InputStream in = served.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertEquals(200, served.getResponseCode());
            assertTrue(body.next().contains("Condiciones de uso"));
        }

        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        // onPageFinished is called by hand because the shadow WebView never fires it itself.
        shadowOf(page).getWebViewClient().onPageFinished(page, terms); // the page has loaded
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }
}
