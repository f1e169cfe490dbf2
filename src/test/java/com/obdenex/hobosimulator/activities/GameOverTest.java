package com.obdenex.hobosimulator.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.model.properties.RealEstate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the game to its end through the game screen and checks the game over dialog for both
 * death and victory. It checks the dialog's texts, the trick death button, the records in the
 * global object, scores and achievements on the local Play Games server, and what OK does. Each
 * game runs 27 hours before an ordinary action ends it. After OK, a death finishes the activity
 * and wipes older saves, while a signed-in player first sees the matching leaderboard.
 */
public class GameOverTest extends GameTestCase {

    /**
     * 27 hours in milliseconds: 27 × 3,600,000 = 97,200,000. This is the span aDayIn adds, and the
     * value the records must hold afterwards.
     */
    private static final long A_DAY_AND_3_HOURS = 27 * 3600_000L;

    @Before
    public void fixDiceAndRunBackgroundTasksAtOnce() throws Exception {
        // nextDouble fixed at 0.5 and nextInt at 0 make every roll come out the same in every test
        // of this class.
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
        // Any AsyncTask the game starts runs on the calling thread, so its work is finished within
        // the click that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The game screen on a tab, a day and three hours into the game. */
    private static MainActivity aDayIn(int tab) {
        MainActivity game = openGame(tab);
        // Adding to the returned Calendar is what moves the game clock. The dialogs rely on this
        // when they show 1 days and 3 hours.
        GameObject.getInstance(game).getTime().add(Calendar.HOUR_OF_DAY, 27);
        return game;
    }

    /** Collects bottles in the city with the given health left. */
    private static Dialog cityCenterWith(MainActivity game, double health) {
        // With this little health, the city center action ends the game. The dialog is then
        // fetched by its fragment tag, so when no game over happened, getDialog is called on null
        // and the test fails there.
        GameObject.getInstance(game).setHealth(health);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        idle();
        return ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game over")).getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Long bestScore(GoogleApiClient client, Leaderboard leaderboard) {
        List<Long> best = new ArrayList<>();
        // The leaderboard id is built from the enum name: SURVIVAL_TIME gives
        // leaderboard_survival_time. The player's entry arrives by callback, which the idle lets
        // run, and an empty list is returned as null, meaning no score.
        Games.Leaderboards.loadPlayerCenteredScores(client, "leaderboard_" + leaderboard.name().toLowerCase(),
                0, 0, 1, false).setResultCallback(result -> {
            for (int i = 0; i < result.getScores().getCount(); i++) {
                best.add(result.getScores().get(i).getRawScore());
            }
        });
        idle();
        return best.isEmpty() ? null : best.get(0);
    }

    @Test
    public void healthAtZeroShowsTheDeathAndOkStartsANewGameBackInTheMainMenu() {
        MainActivity game = aDayIn(2);
        Dialog dialog = cityCenterWith(game, 0.05);

        assertEquals("You died", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Game over", text(dialog, R.id.dia_game_over_result));
        assertEquals("You survived for:", text(dialog, R.id.dia_game_over_time_caption));
        // 27 hours shows as one full day plus 3 hours.
        assertEquals("1 days and 3 hours", text(dialog, R.id.dia_game_over_time));
        // A fresh game offers two trick deaths, shown with an x suffix.
        assertEquals("2x", text(dialog, R.id.dia_game_over_trick_death_amount_left));
        // Both the longest-survival stat and the locally kept leaderboard value take the 27-hour
        // span.
        assertEquals(A_DAY_AND_3_HOURS, GlobalObject.getInstance().statLongestSurvive);
        assertEquals(Long.valueOf(A_DAY_AND_3_HOURS), GlobalObject.getInstance().getLeaderboards().get(Leaderboard.SURVIVAL_TIME));

        // an older save, shadowed by this game's, goes with it
        SharedPreferences v2 = game.getSharedPreferences("game_object_v2", Context.MODE_PRIVATE);
        // commit writes synchronously, so the key is stored before OK runs.
        v2.edit().putLong("s_key_1", 1).commit();
        ok(dialog);
        assertTrue(game.isFinishing());
        assertFalse(v2.contains("s_key_1"));
        // a shorter life in the next game keeps the longest survival
        cityCenterWith(openGame(2), 0.05);
        assertEquals(A_DAY_AND_3_HOURS, GlobalObject.getInstance().statLongestSurvive);
        SharedPreferences save = game.getSharedPreferences("game_object_v4", Context.MODE_PRIVATE);
        // The new save keeps doubles as their raw long bits, so the value is turned back into a
        // double before comparing.
        assertEquals(0.5, Double.longBitsToDouble(save.getLong("s_9", 0)), 0);
        // The differing defaults, 0 and 1, keep this check from passing when both keys are
        // missing.
        assertEquals(save.getLong("s_key_1", 0), save.getLong("s_key_2", 1));
    }

    @Test
    public void aDeathThatLeavesARemainderJustAboveZeroAlsoStartsANewGameOnOk() {
        MainActivity game = aDayIn(2);
        // 0.20 less four hungry hours of 0.05 leaves about 1e-17, below the death threshold of 0.001
        GameObject.getInstance(game).setHealth(0.20);
        GameObject.getInstance(game).setHunger(0);
        // Each sell-all click spends one hungry hour. Four of them bring health to the tiny
        // remainder, which OK must still treat as a death that finishes the activity.
        for (int hour = 0; hour < 4; hour++) {
            game.findViewById(R.id.fragment_street_btn_sell_all).performClick();
            idle();
        }
        ok(((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game over")).getDialog());
        assertTrue(game.isFinishing());
    }

    @Test
    public void dyingOfHungerAndSadnessAtOnceIsOneDeath() {
        MainActivity game = aDayIn(2);
        GameObject.getInstance(game).setHunger(0);
        GameObject.getInstance(game).setHappiness(0);
        cityCenterWith(game, 0.10);

        // Hunger, happiness and health all reach zero in the same action, yet exactly one fragment
        // tagged game over may be added.
        int deaths = 0;
        for (Fragment fragment : game.getSupportFragmentManager().getFragments()) {
            deaths += "game over".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, deaths);
    }

    @Test
    public void eachTrickDeathPlaysTheVideoWhoseRewardRestoresTheStatsTillNoneIsLeft() {
        MainActivity game = aDayIn(2);
        // One pass per trick death. Each click on the button must close the dialog, refill health,
        // hunger and happiness to 1.0, and lower the remaining count by one.
        for (int left = 2; left > 0; left--) {
            Dialog dialog = cityCenterWith(game, 0.05);
            assertEquals(left + "x", text(dialog, R.id.dia_game_over_trick_death_amount_left));
            dialog.findViewById(R.id.dia_game_over_btn_trick_death).performClick();
            idle();

            assertFalse(dialog.isShowing());
            GameObject gameObject = GameObject.getInstance(game);
            assertEquals(1.0, gameObject.getHealth(), 0);
            assertEquals(1.0, gameObject.getHunger(), 0);
            assertEquals(1.0, gameObject.getHappiness(), 0);
            assertEquals(left - 1, gameObject.getTrickDeathAmount());
        }

        // With no trick deaths left, the button stays but is disabled and relabeled. The activity
        // keeps running because OK was never pressed.
        Button trick = (Button) cityCenterWith(game, 0.05).findViewById(R.id.dia_game_over_btn_trick_death);
        assertFalse(trick.isEnabled());
        assertEquals("No trick deaths left", trick.getText().toString());
        assertFalse(game.isFinishing());
    }

    @Test
    public void signedInTheSurvivalTimeIsSubmittedAndOkShowsItsLeaderboardBeforeLeaving() {
        signIn();
        MainActivity game = aDayIn(2);
        ok(cityCenterWith(game, 0.05));

        assertEquals(Long.valueOf(A_DAY_AND_3_HOURS), bestScore(game.getGoogleApiClient(), Leaderboard.SURVIVAL_TIME));
        // OK opens the leaderboard for a result instead of finishing at once. The activity only
        // finishes once that result comes back.
        Intent leaderboard = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_survival_time", leaderboard.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertFalse(game.isFinishing());
        shadowOf(game).receiveResult(leaderboard, Activity.RESULT_OK, null);
        assertTrue(game.isFinishing());
    }

    /** Buys the space station from the property tab: the game is won. */
    private static Dialog buySpaceStation(MainActivity game) {
        // Adds exactly the station's cost. The list's group 1 is expected to list real estate in
        // enum order, so the ordinal selects the station's row.
        GameObject.getInstance(game).addMoney(RealEstate.SPACE_STATION.getCost());
        ExpandableListView list = (ExpandableListView) game.findViewById(R.id.fragment_property_list);
        list.expandGroup(1);
        list.setSelectedChild(1, RealEstate.SPACE_STATION.ordinal(), true);
        idle();
        // Only rows on screen are children of the list, so the selection above brings the
        // station's row into view before this loop finds it by its name text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.fragment_property_item_text);
            if (name != null && "Space station".contentEquals(name.getText())) {
                row.findViewById(R.id.fragment_property_item_toggle).performClick();
            }
        }
        idle();

        return ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("game over")).getDialog();
    }

    @Test
    public void buyingTheSpaceStationWinsUnlocksBeatTheGameAndOkShowsTheGameBeatenLeaderboard() {
        signIn();
        MainActivity game = aDayIn(6);
        Dialog dialog = buySpaceStation(game);
        assertEquals("You won!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("You beat the game!", text(dialog, R.id.dia_game_over_result));
        assertEquals("Time to reach the stars:", text(dialog, R.id.dia_game_over_time_caption));
        assertEquals("1 days and 3 hours", text(dialog, R.id.dia_game_over_time));
        // A win hides the trick death button altogether.
        assertEquals(View.GONE, dialog.findViewById(R.id.dia_game_over_btn_trick_death).getVisibility());
        assertEquals(A_DAY_AND_3_HOURS, GlobalObject.getInstance().statBestTime);
        assertEquals(Long.valueOf(A_DAY_AND_3_HOURS), GlobalObject.getInstance().getLeaderboards().get(Leaderboard.GAME_BEATEN));
        assertEquals(Long.valueOf(A_DAY_AND_3_HOURS), bestScore(game.getGoogleApiClient(), Leaderboard.GAME_BEATEN));
        assertTrue(GlobalObject.getInstance().getAchievements().contains(
                com.obdenex.hobosimulator.model.gamestate.Achievement.BEAT_THE_GAME));
        List<Integer> states = new ArrayList<>();
        // Reads the achievement's state back from the local server, matched by its display name.
        // The list is filled during the idle below.
        Games.Achievements.load(game.getGoogleApiClient(), false).setResultCallback(result -> {
            for (int i = 0; i < result.getAchievements().getCount(); i++) {
                Achievement achievement = result.getAchievements().get(i);
                if (achievement.getName().equals("Beat the Game")) {
                    states.add(achievement.getState());
                }
            }
        });
        idle();
        assertEquals(Achievement.STATE_UNLOCKED, (int) states.get(0));

        ok(dialog);
        Intent leaderboard = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_game_beaten", leaderboard.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        // After OK a new game is running, starting again at 5.00 money.
        assertEquals(5.0, GameObject.getInstance(game).getMoney(), 0);

        // a slower win in the next game keeps the best time
        MainActivity next = aDayIn(6);
        // aDayIn already added 27 hours, so this win comes after 54. The best time must stay at 27
        // hours.
        GameObject.getInstance(next).getTime().add(Calendar.HOUR_OF_DAY, 27);
        buySpaceStation(next);
        assertEquals(A_DAY_AND_3_HOURS, GlobalObject.getInstance().statBestTime);
    }
}
