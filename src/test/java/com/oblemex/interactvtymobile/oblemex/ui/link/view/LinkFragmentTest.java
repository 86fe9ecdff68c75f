package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31: linking a TV by its typed code from the drawer of MainActivity, which then listens. */
@RunWith(RobolectricTestRunner.class)
public class LinkFragmentTest {

    /** MainActivity as a push notification opens it, once it shows its first screen (the platform has come). */
    public static MainActivity openMain() {
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(AppHost.runUntil(() -> shown(main) instanceof MediaContentFragment, 10000));
        return main;
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void linksTheTvAndStartsListening() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        try {
            MainActivity main = openMain();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_link, 0);
            assertTrue(shown(main) instanceof LinkFragment);
            ((EditText) main.findViewById(R.id.text_code)).setText(LinkTvActivityTest.FREE_CODE);
            main.findViewById(R.id.btn_link).performClick();

            assertTrue(AppHost.runUntil(() -> shown(main) instanceof ListenFragment, 10000));
            assertEquals(main.getString(R.string.message_link_success), ShadowToast.getTextOfLatestToast());
            assertEquals(user.row().get("id"), LinkTvActivityTest.link(LinkTvActivityTest.FREE_CODE).get("user"));
            AppHost.runUntil(() -> false, 100);
            assertEquals("Ana Ruiz", ((TextView) main.findViewById(R.id.listenWelcome)).getText().toString());
            assertEquals(main.getString(R.string.welcome), ((TextView) main.findViewById(R.id.listenMessage)).getText().toString());
        } finally {
            LinkTvActivityTest.release(user);
        }
    }
}
