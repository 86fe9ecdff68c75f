package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.testing.LoggedInUser;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.LoginScreens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Linking a TV by scanning its code. Nothing in the app puts the scanner on screen, so it is
 * shown where the app shows its other link screen, MainActivity's content; the camera hands each
 * scanned code to the fragment's handleResult.
 */
@RunWith(RobolectricTestRunner.class)
public class QRReaderFragmentTest {

    private static void scan(QRReaderFragment scanner, String code) {
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void linksTheTvOfAScannedCodeAndReportsAnUnknownOne() {
        LoggedInUser user = LoggedInUser.signUp("Oblemex");
        try {
            MainActivity main = LinkFragmentTest.openMain();
            QRReaderFragment scanner = new QRReaderFragment();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, scanner).commit();
            assertTrue(AppHost.runUntil(scanner::isResumed, 5000));
            AppHost.allowPermissions(main);

            scan(scanner, "XX0000");
            assertTrue(AppHost.runUntil(() -> snackbar(main) != null, 10000));
            assertEquals(main.getString(R.string.message_link_error), snackbar(main));

            AppHost.runUntil(() -> false, 2100); // the scanner resumes after two seconds
            scan(scanner, LinkTvActivityTest.FREE_CODE);
            assertTrue(AppHost.runUntil(() -> main.getString(R.string.message_link_success)
                    .equals(snackbar(main)), 10000));
            assertEquals(user.row().get("id"), LinkTvActivityTest.link(LinkTvActivityTest.FREE_CODE).get("user"));
        } finally {
            LinkTvActivityTest.release(user);
        }
    }
}
