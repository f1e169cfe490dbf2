/*
 * Tests the Google Play Games link from the settings dialog, the achievements dialog,
 * LeaderboardActivity and in-game purchases. Achievements and leaderboard times are put into
 * GlobalObject before an activity is built, because they are sent at sign-in or at game start. A
 * second GoogleApiClient, mServer, reads back from the local game server what the game sent. Each
 * load fills a list in its callback, and the callback runs during idle(). signIn() comes from
 * GameTestCase and gives a signed-in main menu.
 */
package com.obdenex.hobosimulator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.util.ApplicationStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends GameTestCase {

    /**
     * The settings entry shows one of these two exact labels, so its text tells whether the player
     * is signed in.
     */
    private static final String SIGN_IN = "Sign in to Google Play Games";
    private static final String SIGN_OUT = "Sign out of Google Play Games";

    /**
     * mServer is separate from each activity's client and is used only to read results back.
     */
    private GoogleApiClient mServer;

    /**
     * This client reads what the game sent to the local game server; it connects once the player
     * has signed in.
     */
    @Before
    public void connectToGameServer() {
        mServer = new GoogleApiClient.Builder(app).build();
    }

    /**
     * The achievements unlocked on the server, taken when called.
     */
    private List<String> unlockedOnServer() {
        // Connecting and then idling lets the connection finish before the load is issued.
        mServer.connect();
        idle();
        final List<String> names = new ArrayList<>();
        // The callback fills names only when idle() runs it; returning without idling would give
        // an empty list.
        Games.Achievements.load(mServer, true).setResultCallback(result -> {
            AchievementBuffer buffer = result.getAchievements();
            for (int i = 0; i < buffer.getCount(); i++) {
                // The full name is needed because the import of the game's own Achievement type
                // hides the Play Games class.
                if (buffer.get(i).getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED) {
                    names.add(buffer.get(i).getName());
                }
            }
        });
        idle();
        return names;
    }

    private List<String> scoresOnServer(Leaderboard leaderboard) {
        mServer.connect();
        idle();
        final List<String> scores = new ArrayList<>();
        // The two zeros pick the time span and the collection by their constant values, 25 caps
        // the number of rows, and true forces a fresh load instead of a cached one.
        Games.Leaderboards.loadPlayerCenteredScores(mServer, app.getString(leaderboard.getLeaderboardId()),
                0, 0, 25, true).setResultCallback(result -> {
            LeaderboardScoreBuffer buffer = result.getScores();
            for (int i = 0; i < buffer.getCount(); i++) {
                // The display score is the server's formatted text, for example 90,000,000 ms
                // shown as "1d 1h".
                scores.add(buffer.get(i).getDisplayScore());
            }
        });
        idle();
        return scores;
    }

    private static TextView openSettings(MainMenuActivity menu) {
        menu.findViewById(R.id.main_menu_btn_settings).performClick();
        idle();
        // The sign-in entry sits in the settings dialog; its label reflects the current sign-in
        // state.
        return (TextView) menu.findViewById(R.id.dialog_settings_item_play_sign_in);
    }

    @Test
    public void signingInFromTheSettingsSendsTheGlobalStateAndSigningOutTurnsTheEntryBack() {
        GlobalObject.getInstance().addAchievement(Achievement.TRUMPTASTIC);
        // 90,000,000 ms is 25 hours, shown by the server as "1d 1h".
        GlobalObject.getInstance().put(Leaderboard.SURVIVAL_TIME, 90_000_000L);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        TextView entry = openSettings(menu);
        assertEquals(SIGN_IN, entry.getText().toString());
        entry.performClick();
        idle();
        assertEquals(SIGN_OUT, entry.getText().toString());
        assertTrue(ApplicationStorage.isUserSignedIn(app));
        assertEquals(List.of("Trumptastic"), unlockedOnServer());
        assertEquals(List.of("1d 1h"), scoresOnServer(Leaderboard.SURVIVAL_TIME));
        // No game was won yet: that leaderboard's stored value is not a score.
        assertEquals(List.of(), scoresOnServer(Leaderboard.GAME_BEATEN));
        // Closing the settings while signed in leaves the menu's client connected.
        menu.onBackPressed();
        idle();
        assertTrue(menu.getGoogleApiClient().isConnected());

        // Opened again, the settings reconnect by themselves and offer to sign out.
        entry = openSettings(menu);
        assertEquals(SIGN_OUT, entry.getText().toString());
        entry.performClick();
        idle();
        assertEquals(SIGN_IN, entry.getText().toString());
        assertFalse(ApplicationStorage.isUserSignedIn(app));
        menu.onBackPressed();
        idle();
        // After signing out, closing the settings also disconnects the client.
        assertFalse(menu.getGoogleApiClient().isConnected());
    }

    @Test
    public void theAchievementsDialogListsTheAchievementsOnceSignedInAndWaitsWithout() {
        GlobalObject.getInstance().addAchievement(Achievement.TO_THE_STARS);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_achievements).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("achievements");
        View view = dialog.getView();
        // Not signed in, the dialog keeps waiting: its progress bar shows and the list stays
        // hidden.
        assertTrue(view.findViewById(R.id.progressBar).isShown());
        assertFalse(view.findViewById(R.id.recyclerView).isShown());
        view.findViewById(R.id.btn_close).performClick();
        idle();

        menu = signIn();
        menu.findViewById(R.id.main_menu_btn_achievements).performClick();
        idle();
        view = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("achievements")).getView();
        // "1/9" means one of nine achievements is unlocked.
        assertEquals("1/9", text(view, R.id.txtAmount));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        assertTrue(list.isShown());
        assertFalse(view.findViewById(R.id.progressBar).isShown());
        assertEquals(9, list.getAdapter().getItemCount());
        // The first row is Repo Men, not the unlocked To the Stars, so rows keep a fixed order
        // rather than putting unlocked ones first.
        assertEquals("Repo Men", text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void theLeaderboardsListTheScoresAroundThePlayerWithTheirOwnRowHighlighted() {
        GlobalObject.getInstance().put(Leaderboard.SURVIVAL_TIME, 90_000_000L);
        // 277,200,000 ms is 77 hours, shown as "3d 5h".
        GlobalObject.getInstance().put(Leaderboard.GAME_BEATEN, 277_200_000L);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_leaderboards).performClick();
        // The click only records the intent, so the test builds LeaderboardActivity from it by
        // hand.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(LeaderboardActivity.class.getName(), open.getComponent().getClassName());
        LeaderboardActivity leaderboards = Robolectric.buildActivity(LeaderboardActivity.class, open).setup().get();
        idle();
        // Not signed in: each list waits on its progress bar.
        assertTrue(leaderboards.findViewById(R.id.activity_leaderboard_survival_time)
                .findViewById(R.id.progressBar).isShown());

        menu = signIn();
        menu.findViewById(R.id.main_menu_btn_leaderboards).performClick();
        leaderboards = Robolectric.buildActivity(LeaderboardActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        idle();
        // This is the background colour that marks the player's own row.
        int highlight = app.getResources().getColor(R.color.Leaderboard_background_myself);
        int[] containers = {R.id.activity_leaderboard_survival_time, R.id.activity_leaderboard_game_beaten};
        // scores is parallel to containers: survival time first, then game beaten.
        String[] scores = {"1d 1h", "3d 5h"};
        for (int i = 0; i < containers.length; i++) {
            ViewGroup container = (ViewGroup) leaderboards.findViewById(containers[i]);
            RecyclerView list = (RecyclerView) container.findViewById(R.id.recyclerView);
            assertTrue(list.isShown());
            // The player is the only entry on each board, so the single row is place 1 and named
            // "You".
            assertEquals(1, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            assertEquals("1", text(row, R.id.place));
            assertEquals("You", text(row, R.id.name));
            assertEquals(scores[i], text(row, R.id.points));
            assertEquals(highlight, ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor());
        }
    }

    private static void buyTheService(MainActivity game, int spinnerId, int buttonId) {
        Spinner spinner = (Spinner) game.findViewById(spinnerId);
        // Choosing the spinner's last option and then idling lets the service button update before
        // it is paid for.
        spinner.setSelection(spinner.getCount() - 1);
        idle();
        // The click goes to the pay view inside the button's layout, not to the button container
        // itself.
        game.findViewById(buttonId).findViewById(R.id.view_pay_layout).performClick();
    }

    @Test
    public void playSignsInNoPlayerAndAnAchievementOfPlayIsSentOnTheNextSignIn() throws Exception {
        // A seeded Random keeps the outcomes of the purchases repeatable.
        useRandom(new Random(1));
        MainActivity game = openGame(1);
        // This sets the money for the two services bought below.
        GameObject.getInstance(game).addMoney(10000);
        // Never signed in: the unlock's connect fails quietly and the achievement is kept.
        buyTheService(game, R.id.fragment_supply_spinner_food, R.id.fragment_supply_btn_get_food);
        idle();
        // Even though sending failed, the unlock is kept in the global state.
        assertTrue(GlobalObject.getInstance().getAchievements().contains(Achievement.DARTH_CHEF));
        assertFalse(game.getGoogleApiClient().isConnected());

        MainMenuActivity menu = signIn();
        // The kept achievement reaches the server at the next sign-in.
        assertEquals(List.of("Darth Chef"), unlockedOnServer());
        // Signed out again, the player stays signed out through play.
        openSettings(menu).performClick();
        idle();
        menu.onBackPressed();
        idle();
        buyTheService(game, R.id.fragment_supply_spinner_happiness, R.id.fragment_supply_btn_get_happiness);
        idle();
        // Dr. Nick is unlocked locally, but the server still lists only Darth Chef because the
        // game did not sign in again.
        assertTrue(GlobalObject.getInstance().getAchievements().contains(Achievement.DR_NICK));
        assertFalse(game.getGoogleApiClient().isConnected());
        assertFalse(ApplicationStorage.isUserSignedIn(app));
        assertEquals(SIGN_IN, openSettings(menu).getText().toString());
        assertEquals(List.of("Darth Chef"), unlockedOnServer());
    }

    @Test
    public void theFastestWinKeepsTheLowestTimeAndTheLongestSurvivalTheHighest() {
        // One hour in milliseconds.
        long hour = 3600_000L;
        GlobalObject.getInstance().put(Leaderboard.GAME_BEATEN, 100 * hour);
        GlobalObject.getInstance().put(Leaderboard.SURVIVAL_TIME, 200 * hour);
        // Signing in sends the first values, 100 h and 200 h.
        signIn();
        // The next start of the game sends the later results.
        GlobalObject.getInstance().put(Leaderboard.GAME_BEATEN, 200 * hour);
        GlobalObject.getInstance().put(Leaderboard.SURVIVAL_TIME, 100 * hour);
        // Starting a game sends the worse values: a slower win and a shorter survival.
        openGame(0);
        // The server keeps the lower win time, 100 h = 4d 4h, and the higher survival time, 200 h
        // = 8d 8h.
        assertEquals(List.of("4d 4h"), scoresOnServer(Leaderboard.GAME_BEATEN));
        assertEquals(List.of("8d 8h"), scoresOnServer(Leaderboard.SURVIVAL_TIME));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAchievementsDialogShowsLockedAchievementsWithAnotherImageThanUnlockedOnes() {
        GlobalObject.getInstance().addAchievement(Achievement.REPO_MEN);
        GlobalObject.getInstance().addAchievement(Achievement.DR_NICK);
        MainMenuActivity menu = signIn();
        menu.findViewById(R.id.main_menu_btn_achievements).performClick();
        idle();
        View view = ((DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("achievements")).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Repo Men and Dr. Nick are unlocked, Darth Chef and Loolapalooza locked.
        int[] colours = new int[4];
        for (int i = 0; i < colours.length; i++) {
            ImageView image = (ImageView) list.getChildAt(i).findViewById(R.id.image);
            // Each row's image is drawn into its own bitmap, and the centre pixel is sampled.
            Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(bitmap));
            colours[i] = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        // Both unlocked rows share a colour, both locked rows share another, and the two differ.
        assertEquals(colours[0], colours[2]);
        assertEquals(colours[1], colours[3]);
        assertNotEquals(colours[0], colours[1]);
        // Full alpha proves something was drawn, so the comparisons are not between blank pixels.
        assertEquals(255, Color.alpha(colours[0]));
        assertEquals(255, Color.alpha(colours[1]));
    }
}
