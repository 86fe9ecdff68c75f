/*
 * Robolectric tests for the My account screen, each launched as the More tab launches it, with a
 * Platform under Globals.PLATFORM. The open helper starts the activity through AppHost, which has
 * a stub server behind it. AppHost.runUntil polls until a condition holds or the timeout passes.
 * The tests check the profile fields, which rows each platform shows, the intents those rows
 * start, session renewal before the profile loads, and how a failed renewal or a failed profile
 * load is reported.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account, opened from the More tab's account row. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    /** What MoreFragment.openMyAccountActivity starts. */
    static Activity open(Platform platform) {
        // The screen reads its platform from this extra. The last test passes null here, so the
        // screen starts without one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class);
        intent.putExtra(Globals.PLATFORM, platform);
        return AppHost.launch(intent);
    }

    @Test
    public void showsTheUserAndOpensTheAccountScreens() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        Activity account = open(user.platform);
        TextView name = account.findViewById(R.id.user_name);
        // The name only appears after the profile request has answered, so the test polls for up
        // to 10 s instead of reading it right after launch.
        assertTrue(AppHost.runUntil(() -> name.getText().toString().equals("Ana Ruiz"), 10000));
        // The version row is the version string resource, one space, then the app version.
        assertEquals(account.getString(R.string.version) + " 1.0", ((TextView) account.findViewById(R.id.version)).getText().toString());
        // On the base Oblemex platform both the subscription row and the saved-cards row are
        // hidden.
        assertEquals(View.GONE, account.findViewById(R.id.btn_suscription).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.btn_my_pays).getVisibility());

        account.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(account).getNextStartedActivity();
        assertEquals(EditAccountActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the User under the plain "USER" key and the platform under
        // Globals.PLATAFORMA, not Globals.PLATFORM. The user's id must match the server's row.
        assertEquals(user.row().get("id").getAsInt(), ((User) edit.getSerializableExtra("USER")).getId());
        assertEquals("Oblemex", ((Platform) edit.getSerializableExtra(Globals.PLATAFORMA)).getName());

        account.findViewById(R.id.btn_my_devices).performClick();
        assertEquals(MyDevicesActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.btn_use_terms).performClick();
        // The terms row passes the platform's terms URL as the "url" extra.
        assertEquals(user.platform.getTerms_url(), shadowOf(account).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void rowsFollowThePlatformAndOpenSubscriptionAndCards() {
        LoggedInUser shopUser = LoggedInUser.signUp("OblemexShop");
        Activity shop = open(shopUser.platform);
        // The condition is never true, so this only runs queued work for the full 200 ms. The row
        // visibility checked next is expected without waiting for the profile.
        AppHost.runUntil(() -> false, 200);
        assertEquals(View.GONE, shop.findViewById(R.id.btn_suscription).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_my_pays).getVisibility());

        LoggedInUser plusUser = LoggedInUser.signUp("OblemexPlus");
        Activity plus = open(plusUser.platform);
        TextView name = plus.findViewById(R.id.user_name);
        // Waiting for a non-empty name makes sure the profile has loaded before the subscription
        // row is tapped, because that intent carries the loaded User.
        assertTrue(AppHost.runUntil(() -> name.getText().length() > 0, 10000));
        assertEquals(View.VISIBLE, plus.findViewById(R.id.btn_suscription).getVisibility());
        assertEquals(View.VISIBLE, plus.findViewById(R.id.btn_my_pays).getVisibility());
        plus.findViewById(R.id.btn_suscription).performClick();
        Intent subscription = shadowOf(plus).getNextStartedActivity();
        assertEquals("OblemexPlus", ((Platform) subscription.getSerializableExtra(Globals.PLATFORM)).getName());
        assertEquals(plusUser.username, ((User) subscription.getSerializableExtra(Globals.USER)).getUsername());
        plus.findViewById(R.id.btn_my_pays).performClick();
        // The cards row passes the user's numeric id under Globals.ID. A 0 here would only be the
        // getIntExtra default, returned when the extra is absent.
        assertEquals(plusUser.row().get("id").getAsInt(), shadowOf(plus).getNextStartedActivity().getIntExtra(Globals.ID, 0));
    }

    @Test
    public void expiredSessionIsRenewedFirstAndARefusedRenewalIsReported() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        String oldRefresh = user.prefs.getString(Globals.REFRESH_TOKEN, "");
        // An expiry of 0 lies in the past, so the screen must renew the session before it asks for
        // the profile. The changed refresh token then proves that the renewal happened.
        user.prefs.edit().putLong(Globals.EXPIRES_DATE, 0).commit();
        Activity account = open(user.platform);
        TextView name = account.findViewById(R.id.user_name);
        assertTrue(AppHost.runUntil(() -> name.getText().toString().equals("Ana Ruiz"), 10000));
        assertNotEquals(oldRefresh, user.prefs.getString(Globals.REFRESH_TOKEN, ""));

        // The old refresh token was used up by that renewal.
        user.prefs.edit().putLong(Globals.EXPIRES_DATE, 0).putString(Globals.REFRESH_TOKEN, oldRefresh).commit();
        // With the used-up refresh token restored and the expiry at 0 again, the screen attempts a
        // second renewal, and the server refuses it.
        Activity again = open(user.platform);
        assertTrue(AppHost.runUntil(() -> snackbar(again) != null, 10000));
        assertEquals(again.getString(R.string.error_refresh), snackbar(again));
        // After a refused renewal the profile is never loaded, so the name stays empty.
        assertEquals("", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aFailedProfileIsReportedAndTheSavedCardsStillOpen() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        // The stub server answers the profile endpoint with HTTP 500 until the finally block
        // clears the failure by passing nulls. The clearing runs even if an assertion throws.
        AppHost.server().fail(Globals.API_VUSERS, 500, "{\"detail\": \"x\"}");
        try {
            Activity account = open(user.platform);
            // message_account becomes visible once the profile load has failed.
            assertTrue(AppHost.runUntil(() -> account.findViewById(R.id.message_account).getVisibility() == View.VISIBLE, 10000));
            // Even without a profile, the saved-cards row still opens the card picker.
            account.findViewById(R.id.btn_my_pays).performClick();
            assertEquals(SelectCreditCardActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppHost.server().fail(Globals.API_VUSERS, null, null);
        }
    }

    @Test
    public void aPlatformWithoutItsSubscriptionFlagShowsTheCardsRowAndOneWithoutTermsHidesTheirs() {
        LoggedInUser user = LoggedInUser.signUp("OblemexShop");
        // A platform whose subscription flag is null must still show both the cards row and the
        // terms row.
        user.platform.setIs_subscriptions(null);
        Activity shop = open(user.platform);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_my_pays).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btn_use_terms).getVisibility());
        // Without a platform extra the screen has no terms URL, so the terms row is hidden.
        assertEquals(View.GONE, open(null).findViewById(R.id.btn_use_terms).getVisibility());
    }
}
