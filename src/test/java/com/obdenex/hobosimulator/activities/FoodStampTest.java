package com.obdenex.hobosimulator.activities;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Checks that an earning action on the street tab can turn up food stamps. With every random draw
 * forced to its lowest value, one click on the city center button must do three things: show the
 * food stamp dialog, raise the header's count to 1, and add one to the signed-in player's event
 * count on the local Play Games server. Pressing the dialog's positive button must then remove it.
 */
public class FoodStampTest extends GameTestCase {

    /** How often the local Play Games server counted the event, for the signed-in player. */
    private static long eventCount(String eventId) throws Exception {
        // Reaches the server's private singleton and its count map by reflection. An event that
        // was never logged has no entry and reads as 0.
        Class<?> server = Class.forName("com.google.android.gms.games.LocalGamesServer");
        Field instance = server.getDeclaredField("INSTANCE");
        Field counts = server.getDeclaredField("mEventCounts");
        instance.setAccessible(true);
        counts.setAccessible(true);
        Long count = ((Map<String, Long>) counts.get(instance.get(null))).get(eventId);
        return count == null ? 0 : count;
    }

    @Test
    public void anEarningActionMayFindFoodStampsWhichTheHeaderCountsAndPlayGamesLogs() throws Exception {
        // Every roll comes out lowest, so the 1% food stamp chance hits.
        useRandom(new Random() {
            @Override
            public double nextDouble() {
                return 0;
            }

            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        // Signing in first connects the client, so the event reaches the server. The count is
        // taken before the click, so the check is relative to whatever was logged earlier.
        signIn();
        MainActivity game = openGame(2);
        assertTrue(game.getGoogleApiClient().isConnected());
        long counted = eventCount("event_got_free_food_stamp");

        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        idle();

        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("food stamp dialog");
        assertEquals("Lucky you! Someone dropped their food stamps. You picked up 1.",
                ((TextView) dialog.getDialog().findViewById(R.id.dia_alert_message)).getText().toString());
        assertEquals("1", ((TextView) game.findViewById(R.id.activity_main_txt_foodStamps)).getText().toString());
        assertEquals(counted + 1, eventCount("event_got_free_food_stamp"));

        dialog.getDialog().findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }
}
