package com.oblemex.interactvtymobile.oblemex.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stubhost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** How a user moves through the content screens: the main screen's tabs and the cards of its lists. */
public final class ContentScreens {

    private ContentScreens() {
    }

    /**
     * Starts the app from its icon and follows the splash to the main screen with the Home tab
     * filled. The controller lets a test leave and come back to the main screen (pause, resume).
     */
    public static ActivityController<BottomNavActivity> startApp() {
        Activity splash = AppHost.launch(AppHost.launcherIntent());
        AppHost.allowPermissions(splash);
        assertTrue(AppHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNavActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<BottomNavActivity> main = Robolectric.buildActivity(BottomNavActivity.class, next).setup();
        RecyclerView home = main.get().findViewById(R.id.recyclerContentVertical);
        assertTrue(AppHost.runUntil(() -> AppHost.rows(home) > 0, 30000));
        return main;
    }

    /** The user leaves the screen for another one and comes back to it. */
    public static void comeBack(ActivityController<? extends Activity> screen) {
        screen.pause().stop().restart().start().resume();
        AppHost.runUntil(() -> false, 100);
    }

    /** Taps the card of the Home tab's row with this title. */
    public static void tapHomeCard(Activity main, String row, String card) {
        RecyclerView rows = main.findViewById(R.id.recyclerContentVertical);
        RecyclerView cards = item(rows, R.id.title, row).findViewById(R.id.inner_recyclerView);
        item(cards, R.id.txt_category, card).performClick();
    }

    /**
     * Taps Destacados' "El viaje" while its content answers with no body: the error snackbar shows,
     * and the card, tapped again once the content comes, opens the detail screen.
     */
    public static void tapCardWhoseContentDoesNotComeThenAgain(Activity main) {
        AppHost.server().fail(Globals.API_CONTENT + "1/", 200, "");
        try {
            tapHomeCard(main, "Destacados", "El viaje");
            assertTrue(AppHost.runUntil(() -> main.getString(R.string.error_get_content).equals(LoginScreens.snackbar(main)), 10000));
        } finally {
            AppHost.server().fail(Globals.API_CONTENT + "1/", null, null);
        }
        tapHomeCard(main, "Destacados", "El viaje");
        assertTrue(AppHost.follow(main, 10000) instanceof MediaContentActivity);
    }

    /** The row of the list whose text view (textId) shows this text, scrolled into view. */
    public static View item(RecyclerView list, int textId, String text) {
        for (int i = 0; i < AppHost.rows(list); i++) {
            int position = i;
            list.scrollToPosition(position);
            assertTrue(AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("the list shows no \"" + text + "\"");
    }

    /** Taps a tab of the main screen's bottom bar. */
    public static void openTab(Activity main, int tab) {
        main.findViewById(tab).performClick();
        AppHost.runUntil(() -> false, 100);
    }

    /**
     * The user pulls the list down until it refreshes. The widget calls its listener when the
     * spinner's animation ends, which needs drawn frames; the test calls it as the widget would.
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        assertTrue(swipe.isEnabled());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
