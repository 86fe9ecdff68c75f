package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragmentTest;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32: My interactivities from the drawer of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class InteractivitiesFragmentTest {

    @Test
    public void listsTheReceivedInteractivitiesAndOpensTheirPages() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        MyInteractivitiesActivityTest.received(user, 7, 5);
        MainActivity main = LinkFragmentTest.openMain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_interac, 0);
        assertTrue(LinkFragmentTest.shown(main) instanceof InteractivitiesFragment);
        RecyclerView list = main.findViewById(R.id.recyclerInteract);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(list) == 2, 10000));
        AppHost.runUntil(() -> false, 100);

        Intent push = MyInteractivitiesActivityTest.tap(main, list, 0);
        assertEquals(MyInteractivitiesActivityTest.interactivity(5).get("url_push").getAsString()
                .replace("{host}/", AppHost.server().baseUrl()), push.getDataString());
        Intent acr = MyInteractivitiesActivityTest.tap(main, list, 1);
        assertEquals(MyInteractivitiesActivityTest.interactivity(7).get("url_reco").getAsString()
                .replace("{host}/", AppHost.server().baseUrl()), acr.getDataString());
    }
}
