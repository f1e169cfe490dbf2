package com.obdenex.hobosimulator.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.util.ApplicationStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameOverTest extends GameTestCase {

    @Before
    public void fixDiceAndRunBackgroundTasksAtOnce() throws Exception {
        useRandom(new Random() {
            @Override
            public double nextDouble() {
                return 0.5;
            }

            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Plays a day and a few hours, then sets health to the given value. */
    private static MainActivity streetAfterADay(double health) {
        MainActivity game = openGame(2);
        GameObject gameObject = GameObject.getInstance(game);
        gameObject.getTime().add(Calendar.HOUR_OF_DAY, 27);
        gameObject.setHealth(health);
        return game;
    }

    private static DialogFragment gameOver(MainActivity game) {
        idle();
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game over");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void healthAtZeroShowsTheDeathAndOkStartsOverBackInTheMainMenu() {
        MainActivity game = streetAfterADay(0.05);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();

        Dialog dialog = gameOver(game).getDialog();
        assertEquals("Game over", text(dialog, R.id.dia_game_over_result));
        assertEquals("You survived for:", text(dialog, R.id.dia_game_over_time_caption));
        assertEquals("1 days and 3 hours", text(dialog, R.id.dia_game_over_time));
        assertEquals("2x", text(dialog, R.id.dia_game_over_trick_death_amount_left));
        long survived = 27 * 3600_000L;
        assertEquals(survived, GlobalObject.getInstance().statLongestSurvive);
        assertEquals(Long.valueOf(survived), GlobalObject.getInstance().getLeaderboards().get(Leaderboard.SURVIVAL_TIME));

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertEquals(0.5, GameObject.getInstance(game).getHealth(), 0);
        assertEquals(2, GameObject.getInstance(game).getTrickDeathAmount());
    }

    @Test
    public void trickDeathPlaysTheVideoWhoseRewardRestoresTheStatsAndUsesOneTrick() {
        MainActivity game = streetAfterADay(0.05);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        Button trick = (Button) gameOver(game).getDialog().findViewById(R.id.dia_game_over_btn_trick_death);

        trick.performClick();
        idle();
        idle();

        assertNull(gameOver(game));
        GameObject gameObject = GameObject.getInstance(game);
        assertEquals(1.0, gameObject.getHealth(), 0);
        assertEquals(1.0, gameObject.getHunger(), 0);
        assertEquals(1.0, gameObject.getHappiness(), 0);
        assertEquals(1, gameObject.getTrickDeathAmount());
        assertFalse(game.isFinishing());
    }

    @Test
    public void signedInTheSurvivalTimeIsSubmittedAndOkOpensItsLeaderboard() {
        ApplicationStorage.setIsUserSignedIn(RuntimeEnvironment.getApplication(), true);
        MainActivity game = streetAfterADay(0.05);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();

        ((AlertDialog) gameOver(game).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent leaderboard = shadowOf(game).getNextStartedActivity();
        assertNotNull(leaderboard);
        assertEquals("leaderboard_survival_time", leaderboard.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertFalse(game.isFinishing());
    }

    @Test
    public void buyingTheSpaceStationWins() {
        MainActivity game = openGame(6);
        GameObject.getInstance(game).addMoney(RealEstate.SPACE_STATION.getCost());
        ExpandableListView list = (ExpandableListView) game.findViewById(R.id.fragment_property_list);
        list.expandGroup(1);
        list.setSelectedChild(1, RealEstate.SPACE_STATION.ordinal(), true);
        idle();
        View station = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.fragment_property_item_text);
            if (name != null && "Space station".contentEquals(name.getText())) {
                station = row.findViewById(R.id.fragment_property_item_toggle);
            }
        }
        station.performClick();

        Dialog dialog = gameOver(game).getDialog();
        assertEquals("You beat the game!", text(dialog, R.id.dia_game_over_result));
        assertEquals(View.GONE, dialog.findViewById(R.id.dia_game_over_btn_trick_death).getVisibility());
        assertTrue(GlobalObject.getInstance().getAchievements().contains(com.obdenex.hobosimulator.model.gamestate.Achievement.BEAT_THE_GAME));
        assertEquals(Long.valueOf(0L), GlobalObject.getInstance().getLeaderboards().get(Leaderboard.GAME_BEATEN));
    }
}
