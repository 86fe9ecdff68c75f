/*
 * Checks how ListenFragment handles a recognised program, fed straight to setInfo as the
 * recogniser's JSON. listen swaps a new ListenFragment into MainActivity's content frame and
 * grants permissions, program builds the JSON from key/value pairs, statistics reads the user's
 * recognition rows from the stub server, and nextStarted returns the next started activity. A WEB
 * program opens its url in a browser and a RES program opens the matching product's detail screen;
 * in both cases one statistic is recorded. A resource answer without a product opens nothing.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkFragmentTest;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Listen, as a linked TV leaves it in MainActivity; recognised programs reach it through setInfo. */
@RunWith(RobolectricTestRunner.class)
public class ListenFragmentTest {

    /** MainActivity showing ListenFragment, as LinkFragment.onSuccessLink puts it there. */
    private static ListenFragment listen(MainActivity main) {
        ListenFragment fragment = new ListenFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Waits up to 5 s for the fragment to resume before granting permissions, so its
        // permission requests have already been made.
        assertTrue(AppHost.runUntil(fragment::isResumed, 5000));
        AppHost.allowPermissions(main);
        return fragment;
    }

    /** The program as the recogniser reports it. */
    private static JSONObject program(String... keysAndValues) throws Exception {
        JSONObject program = new JSONObject();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) program.put(keysAndValues[i], keysAndValues[i + 1]);
        return program;
    }

    /** The recognition statistics the server holds for the user. */
    private static List<JsonObject> statistics(LoggedInUser user) {
        return AppHost.server().store().rows("statistics").stream()
                .filter(s -> s.get("user").equals(user.row().get("id"))).collect(Collectors.toList());
    }

    /** The next activity the app asked for, past the system's permission prompts. */
    private static Intent nextStarted(MainActivity main) {
        Intent[] next = new Intent[1];
        // Each pass drains started intents, skipping the permission-request intents the fragment
        // fires, and stops at the first other intent; if none comes within 5 s, next[0] stays
        // null, which resourceAnswerWithoutAProductOpensNothing relies on.
        AppHost.runUntil(() -> {
            do {
                next[0] = shadowOf(main).getNextStartedActivity();
            } while (next[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
            return next[0] != null;
        }, 5000);
        return next[0];
    }

    @Test
    public void welcomesTheUserAndOpensARecognisedProgramsPage() throws Exception {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        ListenFragment fragment = listen(main);
        assertEquals("Ana Ruiz", ((TextView) main.findViewById(R.id.listenWelcome)).getText().toString());
        assertEquals(main.getString(R.string.welcome), ((TextView) main.findViewById(R.id.listenMessage)).getText().toString());

        String page = Globals.API_URL_BASE + "media/promo.html";
        // A WEB program with id 5 must open its page with ACTION_VIEW and record one statistic of
        // type ACR that carries id 5 and the device value below.
        fragment.setInfo(program(Globals.PARAM_TYPE, "WEB", Globals.PARAM_URL, page, Globals.PARAM_ID, "5"));
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(page, browser.getDataString());
        assertTrue(AppHost.runUntil(() -> statistics(user).size() == 1, 10000));
        JsonObject statistic = statistics(user).get(0);
        assertEquals(5, statistic.get("interactivity_id").getAsInt());
        assertEquals(Globals.ACR, statistic.get("type").getAsString());
        assertEquals("a1b2c3d4e5f60718", statistic.get("device").getAsString());
    }

    @Test
    public void opensTheProductOfARecognisedResource() throws Exception {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        ListenFragment fragment = listen(main);
        // A RES program with image 103 must open ProductDetailActivity for the product with id 1,
        // passed as a Serializable under PRODUCT_DIRECT, and record the statistic for id 2.
        fragment.setInfo(program(Globals.PARAM_TYPE, "RES", Globals.PARAM_IMAGEN, "103", Globals.PARAM_ID, "2"));
        Intent detail = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        Product product = (Product) detail.getSerializableExtra(Globals.PRODUCT_DIRECT);
        assertEquals(1, product.getId());
        assertTrue(AppHost.runUntil(() -> statistics(user).size() == 1, 10000));
        assertEquals(2, statistics(user).get(0).get("interactivity_id").getAsInt());
        // Launching the detail intent checks that the passed product is enough to load related
        // products and show its name.
        ProductDetailActivity shown = AppHost.launch(detail);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(shown.findViewById(R.id.recycler_related_product)) > 0, 5000));
        assertEquals(product.getName(), ((TextView) shown.findViewById(R.id.prodDetail_title)).getText().toString());
    }

    @Test
    public void resourceAnswerWithoutAProductOpensNothing() throws Exception {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        MainActivity main = LinkFragmentTest.openMain();
        ListenFragment fragment = listen(main);
        // The resources endpoint answers 200 with an empty object, so no product can be built from
        // it.
        AppHost.server().fail(Globals.API_RESOURCES, 200, "{}");
        try {
            fragment.setInfo(program(Globals.PARAM_TYPE, "RES", Globals.PARAM_IMAGEN, "103", Globals.PARAM_ID, "2"));
            // The statistic is still recorded; waiting for it first lets the lookup finish before
            // the check that nothing opened.
            assertTrue(AppHost.runUntil(() -> statistics(user).size() == 1, 10000));
            assertNull(nextStarted(main));
        } finally {
            AppHost.server().fail(Globals.API_RESOURCES, null, null);
        }
    }
}
