package com.obdenex.hobosimulator;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.activities.MainMenuActivity;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs on a fresh install: the app is created anew by Robolectric, and the game's
 * singleton, which outlives one test, is dropped so that it loads from this install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

    protected Application app;

    @Before
    public void freshInstall() throws Exception {
        // The singleton goes first, so that nothing set up below reaches a game left over from an
        // earlier test.
        dropGame();
        emptyGameServer();
        // The support library's snackbar queue is a singleton too; a snackbar of an earlier test
        // would hold back the ones shown here.
        clear(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager");
        // Every media source reports a length of 1000 ms and no preparation delay, so the
        // background music can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        app = RuntimeEnvironment.getApplication();
        // The install's skills were rolled at random when the app started; the tests start without.
        GlobalObject.getInstance().getSkills().replaceAll((skill, value) -> 0.0);
    }

    /**
     * Drops the game's singleton, so the next GameObject.getInstance(context) loads it anew.
     */
    protected static void dropGame() throws Exception {
        // The context goes with the instance, so the next game cannot be bound to an earlier
        // test's application.
        clear(GameObject.class, "sInstance", "sContext");
    }

    /**
     * Sets each named static field to null. Each name must be declared on the owner itself, not
     * inherited, or getDeclaredField throws NoSuchFieldException.
     */
    private static void clear(Class<?> owner, String... staticFields) throws Exception {
        for (String name : staticFields) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * The local Play Games server outlives a test: its player starts without progress (and signed
     * out, as that is kept in the app's preferences, which each test starts without).
     */
    private static void emptyGameServer() throws Exception {
        Field instance = Class.forName("com.google.android.gms.games.LocalGamesServer")
                .getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object server = instance.get(null);
        for (Field field : server.getClass().getDeclaredFields()) {
            // Only fields declared exactly as Map are emptied, so a field typed as HashMap or
            // another subtype is left alone, as is mCatalogue.
            if (Map.class.equals(field.getType()) && !field.getName().equals("mCatalogue")) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(server)).clear();
            }
        }
    }

    /**
     * Dice at the middle of every range (no food stamps are found) and the game on 10 January
     * 2020 at noon, away from a month's payouts.
     */
    protected GameObject midMonthGame() throws Exception {
        // The seed keeps every other method of the generator the same from run to run. Only
        // nextDouble is pinned.
        useRandom(new Random(1) {
            @Override
            public double nextDouble() {
                return 0.5;
            }
        });
        GameObject game = GameObject.getInstance(app);
        Calendar time = Calendar.getInstance();
        // Calendar.set leaves the milliseconds at the current time, so two runs differ below the
        // second.
        time.set(2020, Calendar.JANUARY, 10, 12, 0, 0);
        game.setTime(time);
        return game;
    }

    protected static void idle() {
        // Runs the work the app posted to the main thread, so clicks and dialogs take effect
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The game's dice: Util draws every random value from this generator.
     */
    protected static void useRandom(Random random) throws Exception {
        Field field = Util.class.getDeclaredField("sRandom");
        field.setAccessible(true);
        field.set(null, random);
    }

    /**
     * The game screen with the given tab (0 overview ... 6 property) selected.
     */
    protected static MainActivity openGame(int tab) {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) game.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return game;
    }

    /**
     * Signs in to Play Games the way the player does, from the main menu's settings, and closes
     * them again.
     */
    protected static MainMenuActivity signIn() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_settings).performClick();
        idle();
        menu.findViewById(R.id.dialog_settings_item_play_sign_in).performClick();
        idle();
        // Closes the settings again, so the returned menu is on its main screen.
        menu.onBackPressed();
        idle();
        return menu;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The text of the snackbar shown last in the activity's window, or null when none shows.
     */
    protected static String snackbar(Activity activity) {
        // A snackbar from the last action is only attached once the queued work has run.
        idle();
        TextView found = lastSnackbar(activity.getWindow().getDecorView());
        return found == null ? null : found.getText().toString();
    }

    /**
     * Walks the views depth-first and keeps the last match, so of several snackbars the one added
     * last is returned.
     */
    private static TextView lastSnackbar(View view) {
        TextView found = null;
        if (view.getId() == R.id.snackbar_text) {
            found = (TextView) view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView child = lastSnackbar(((ViewGroup) view).getChildAt(i));
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }
}
