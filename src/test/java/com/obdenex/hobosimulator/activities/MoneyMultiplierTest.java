/*
 * Tests the money multiplier, which doubles income once a video is "watched" through the dialog
 * behind the header's multiplier icon. Random rolls are fixed, and AsyncTask work is queued in
 * mBackground instead of run, so a test decides when the advertising id arrives by calling
 * runBackground. Each test opens MainActivity on a tab, opens the dialog by tag, confirms it, then
 * compares the header countdown with the dialog's. Both countdowns use the form
 * days.hours:minutes:seconds.
 */
package com.obdenex.hobosimulator.activities;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MoneyMultiplierTest extends GameTestCase {

    /**
     * The default zone is captured when the test instance is built, so restoreZone can undo a
     * setDefault; otherwise later tests would run in the changed zone.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private final List<Runnable> mBackground = new ArrayList<>();

    @Before
    public void fixDiceAndHoldBackgroundTasks() throws Exception {
        // Fixed rolls keep the game's random outcomes, and so amounts such as the 16.00 sale
        // below, the same on every run.
        useRandom(new Random() {
            @Override
            public double nextDouble() {
                return 0.75;
            }

            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        // Every AsyncTask handed to the executor lands in mBackground and runs only when
        // runBackground is called.
        ShadowPausedAsyncTask.overrideExecutor(mBackground::add);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** The game screen on the street tab once the advertising id has arrived. */
    private MainActivity street() {
        MainActivity game = openGame(2);
        runBackground();
        return game;
    }

    private void runBackground() {
        // Iterating a copy lets a running task add to mBackground without disturbing the loop.
        for (Runnable task : new ArrayList<>(mBackground)) {
            task.run();
        }
        mBackground.clear();
        // Idling the main looper delivers whatever the finished tasks posted back to the UI
        // thread.
        idle();
    }

    private static Dialog openMultiplier(MainActivity game) {
        game.findViewById(R.id.ic_multiplier).performClick();
        idle();
        // The cast fails with a NullPointerException if no fragment carries the tag, for example
        // when the click did not open the dialog.
        return ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("multiplier dialog")).getDialog();
    }

    private static void watchVideo(MainActivity game) {
        openMultiplier(game).findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
    }

    private static String timeLeft(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dia_multiplier_txt_time)).getText().toString();
    }

    @Test
    public void theVideoDoublesIncomeFor50DaysLessAnHourAndTheDialogWaitsTillThen() {
        MainActivity game = street();
        GameObject.getInstance(game).addBottles(100);
        Dialog dialog = openMultiplier(game);
        // No multiplier is running yet, so the dialog shows zero remaining time.
        assertEquals("0.0:00:00", timeLeft(dialog));
        dialog.findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // Fifty days less an hour reads as 49 days and 23 hours, and the header shows it as soon
        // as the dialog closes.
        assertEquals("49.23:00:00", text(game, R.id.activity_main_txt_multiplier_time));
        game.findViewById(R.id.fragment_street_btn_sell_all).performClick();
        // Selling the 100 bottles while the multiplier runs yields 16.00.
        assertEquals("You earned 16.00.", snackbar(game));

        dialog = openMultiplier(game);
        // The sale advanced the game clock by one hour, so 49.23:00:00 has dropped to 49.22:00:00.
        assertEquals("49.22:00:00", timeLeft(dialog));
        // While a multiplier runs, the watch button stays disabled.
        assertFalse(dialog.findViewById(R.id.dia_alert_txt_positive).isEnabled());
    }

    @Test
    public void beforeTheAdvertisingIdArrivesConfirmingOnlyClosesTheDialog() {
        MainActivity game = openGame(2);
        // The background task has not run, so there is no advertising id yet.
        watchVideo(game);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("multiplier dialog"));
        // Without the id, confirming only closed the dialog and no end time was stored.
        assertNull(GameObject.getInstance(game).getMoneyMultiplierTime());

        // Once the queued task has run, the same steps start the multiplier.
        runBackground();
        watchVideo(game);
        assertEquals("49.23:00:00", text(game, R.id.activity_main_txt_multiplier_time));
    }

    @Test
    public void theHeaderAgreesWithTheDialogInAnyTimeZoneAndBothShowTheEnd() {
        // A non-UTC zone checks that the header and the dialog compute the same remaining time
        // when local time is not UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        MainActivity game = street();
        Calendar time = GameObject.getInstance(game).getTime();
        // This works because getTime hands back the game's own Calendar, so setting it moves the
        // game clock.
        time.set(2030, Calendar.JANUARY, 10, 12, 0);
        watchVideo(game);

        assertEquals("49.23:00:00", text(game, R.id.activity_main_txt_multiplier_time));
        Dialog dialog = openMultiplier(game);
        assertEquals("49.23:00:00", timeLeft(dialog));
        dialog.findViewById(R.id.dia_alert_txt_negative).performClick();
        idle();

        // 49 × 24 + 22 = 1198 hours leaves one hour; the trip to the city centre then uses that
        // hour, after which both countdowns read zero and watching is enabled again.
        time.add(Calendar.HOUR_OF_DAY, 49 * 24 + 22);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        assertEquals("0.0:00:00", text(game, R.id.activity_main_txt_multiplier_time));
        dialog = openMultiplier(game);
        assertEquals("0.0:00:00", timeLeft(dialog));
        assertTrue(dialog.findViewById(R.id.dia_alert_txt_positive).isEnabled());
    }
}
