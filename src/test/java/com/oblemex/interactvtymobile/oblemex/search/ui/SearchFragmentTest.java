/*
 * Robolectric tests of the Search tab on the main screen, against the stub server's content.
 * searchTab starts the app and opens the tab; search submits a query and waits until the spinner
 * hides and the delayed search has run; tapResult taps a result by its text and returns the intent
 * it started. Content results open MediaContentActivity with the content and platform as extras,
 * and category results open ContentListActivity. A query with no matches and a query refused by
 * the server both show the same empty text.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.testing.LoginScreens;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.item;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.openTab;
import static com.oblemex.interactvtymobile.oblemex.testing.ContentScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Each call starts the app anew and taps the search tab.
     */
    private static Activity searchTab() {
        Activity main = startApp().get();
        openTab(main, R.id.navigation_search);
        return main;
    }

    /** Types the query and submits it, then waits until the spinner is gone. */
    private static void search(Activity main, String query) {
        ((SearchView) main.findViewById(R.id.searchView)).setQuery(query, true);
        // Waits up to 10000 ms for the spinner to stop showing.
        assertTrue(AppHost.runUntil(() -> main.findViewById(R.id.pb_search_content).getVisibility() != View.VISIBLE, 10000));
        AppHost.runUntil(() -> false, 1200); // the search typed text starts a second later
    }

    /**
     * Only peeks until a start request exists, then takes it, so the next tap's request is the
     * next one found.
     */
    private static Intent tapResult(Activity main, String name) {
        item(main.findViewById(R.id.recycler_search_content), R.id.txt_content_category, name).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void resultsOpenContentDetailOrCategoryList() {
        Activity main = searchTab();
        search(main, "drama");
        RecyclerView results = main.findViewById(R.id.recycler_search_content);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(3, AppHost.rows(results)); // "La casa", "La casa 2" and the category "Drama"
        TextView title = item(results, R.id.txt_content_category, "La casa").findViewById(R.id.txt_content_category);
        // The result title's text color must differ from the color of the list's parent
        // background.
        assertNotEquals(title.getCurrentTextColor(), ((ColorDrawable) ((View) results.getParent()).getBackground()).getColor());

        Intent detail = tapResult(main, "La casa");
        assertEquals(MediaContentActivity.class.getName(), detail.getComponent().getClassName());
        // The content sent to the detail screen is "La casa", id 4 in the stub data.
        assertEquals(4, ((Content) detail.getSerializableExtra(Globals.CATEGORY)).getId());
        assertEquals("Oblemex", ((Platform) detail.getSerializableExtra(Globals.PLATFORM)).getName());

        // The category result's intent is launched to check the list it opens.
        ContentListActivity list = AppHost.launch(tapResult(main, "Drama"));
        assertEquals("Drama", list.getSupportActionBar().getTitle().toString());
        assertEquals(2, AppHost.rows(list.findViewById(R.id.recyclerShopProducts)));
    }

    @Test
    public void noResultAndRefusedSearchShowTheEmptyText() {
        Activity main = searchTab();
        // "zzz" matches nothing, so the empty text shows and the list is hidden.
        search(main, "zzz");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_searched_content).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recycler_search_content).getVisibility());

        // A matching query hides the empty text again.
        search(main, "viaje");
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_no_searched_content).getVisibility());
        // With the token expired on the server, the same query is refused, and the tab shows the
        // empty text as it does for no results.
        AppHost.server().store().expireAccessToken(LoginScreens.prefs().getString(Globals.ACCESS_TOKEN, ""));
        search(main, "viaje");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_searched_content).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.recycler_search_content).getVisibility());
    }
}
