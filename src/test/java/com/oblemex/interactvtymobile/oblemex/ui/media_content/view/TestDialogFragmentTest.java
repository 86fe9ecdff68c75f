/*
 * Tests the info dialog and the quiz that banners raise in ReproductorActivity, reaching content 1
 * through PlayerTrip with the pre-roll skipped. The info banner shows an AlertDialog that keeps
 * playback paused until its positive button is pressed. The quiz is a DialogFragment under the tag
 * "SIZE" that openQuiz finds in the fragment manager after the server sends it. answer taps one of
 * its three buttons by text, and each test then checks the toast and that the fragment is removed.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.oblemex.interactvtymobile.oblemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.AppHost;

import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.banner;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.demoSession;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.openPlayer;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.playing;
import static com.oblemex.interactvtymobile.oblemex.testing.PlayerTrip.skipPreRoll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The info dialog and the quiz the player's banners open (content 1: plain 1 at 15 s, test 1 at 20 s). */
@RunWith(RobolectricTestRunner.class)
public class TestDialogFragmentTest {

    @Test
    public void infoDialogThenQuizRightAnswer() {
        demoSession();
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);

        banner(player, "Sabías que...").performClick();
        // The dialog comes after the click is handled, so the test polls up to 5000 ms for the
        // latest dialog.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sabías que...", ((TextView) info.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("El viaje se rodó en doce días a lo largo de la costa.",
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // The dialog pauses playback; its positive button resumes it within 2000 ms.
        assertFalse(playing(player).getPlayWhenReady());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> playing(player).getPlayWhenReady(), 2000));

        DialogFragment quiz = openQuiz(player);
        View view = quiz.requireView();
        assertEquals("¿Cuánto sabes?", ((TextView) view.findViewById(R.id.title_test)).getText().toString());
        assertEquals("¿En qué año se rodó El viaje?", ((TextView) view.findViewById(R.id.text_test)).getText().toString());
        // "2018" is the right answer: a "¡Correcto!" toast, the quiz removed and playback running.
        answer(quiz, "2018");
        assertEquals("¡Correcto!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.runUntil(() -> !quiz.isAdded(), 2000));
        assertTrue(playing(player).getPlayWhenReady());
    }

    @Test
    public void quizWrongAnswer() {
        demoSession();
        ReproductorActivity player = openPlayer(1).get();
        skipPreRoll(player);

        DialogFragment quiz = openQuiz(player);
        // A wrong answer shows its own toast, and the quiz is removed as well.
        answer(quiz, "2015");
        assertEquals("Respuesta incorrecta.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.runUntil(() -> !quiz.isAdded(), 2000));
    }

    /** Taps the quiz banner and waits for the quiz the server sends. */
    private static DialogFragment openQuiz(ReproductorActivity player) {
        banner(player, "Quiz").performClick();
        // The fragment shows up only once the server's quiz arrives, hence the poll of up to 5000
        // ms on its tag.
        assertTrue(AppHost.runUntil(() -> player.getSupportFragmentManager().findFragmentByTag("SIZE") != null, 5000));
        DialogFragment quiz = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("SIZE");
        // The result is not asserted: the dialog check below fails if the view never came.
        AppHost.runUntil(() -> quiz.getView() != null, 2000);
        Dialog dialog = quiz.getDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return quiz;
    }

    /** Taps the answer button with this text. */
    private static void answer(DialogFragment quiz, String text) {
        ViewGroup answers = quiz.requireView().findViewById(R.id.resp_test);
        // Requires exactly three answers, and each child is cast to Button.
        assertEquals(3, answers.getChildCount());
        for (int i = 0; i < answers.getChildCount(); i++) {
            Button b = (Button) answers.getChildAt(i);
            // contentEquals compares the String with the button's CharSequence text.
            if (text.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        // No button with this text fails the test.
        throw new AssertionError("no answer " + text);
    }
}
