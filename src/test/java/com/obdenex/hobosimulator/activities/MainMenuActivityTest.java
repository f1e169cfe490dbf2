/*
 * Robolectric tests of the main menu. The first test resolves the package's launch intent and
 * checks that it names MainMenuActivity. It then builds the activity from that intent and checks
 * that the play button shows, that a GlobalObject instance exists and that ApplicationStorage has
 * counted one startup. The second test clicks each menu entry in turn and reads the event action
 * of the last hit the app tracker recorded.
 */
package com.obdenex.hobosimulator.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obdenex.hobosimulator.MyApplication;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.TrackerName;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void freshInstallStartsOnMainMenuWithGlobalStateLoadedAndStartupCounted() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this assertion fails if another
        // activity is declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so the global-state loading and startup counting
        // the menu does have already happened before the assertions below.
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();

        assertTrue(menu.findViewById(R.id.main_menu_btn_play).isShown());
        assertNotNull(GlobalObject.getInstance());
        // Expecting exactly 1 relies on app storage starting empty for each Robolectric test.
        assertEquals(1, ApplicationStorage.getNumberOfStartups(app));
    }

    @Test
    public void eachEntrySendsItsClickToTheTracker() {
        Application app = RuntimeEnvironment.getApplication();
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // entries and names are parallel arrays: the id at index i must produce the label at index
        // i, so both need the same order and length.
        int[] entries = {R.id.main_menu_btn_play, R.id.main_menu_btn_shop, R.id.main_menu_btn_statistics,
                R.id.main_menu_btn_achievements, R.id.main_menu_btn_leaderboards, R.id.main_menu_btn_settings,
                R.id.main_menu_btn_more_games};
        String[] names = {"Start", "Shop", "Statistics", "Achievements", "Leaderboard", "Settings", "Cross Selling"};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            // Hits are read after every click, so the last element belongs to the click just made;
            // "&ea" is the Analytics event-action field.
            List<Map<String, String>> hits = MyApplication.getTracker(app, TrackerName.APP_TRACKER).getHits();
            assertEquals("Main Menu - " + names[i] + " clicked", hits.get(hits.size() - 1).get("&ea"));
        }
    }
}
