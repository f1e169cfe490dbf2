package com.obdenex.hobosimulator.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.MyApplication;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.TrackerName;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks the game screen as the player reaches it from the main menu. The header must follow
 * changes to the game and global objects, and the seven tabs must switch the pager. The banner and
 * music follow the purchase and music settings, and leaving saves the game and schedules a
 * reminder that coming back cancels. A destroyed screen must stop updating, and the screen view
 * must reach the analytics tracker.
 */
public class MainActivityTest extends GameTestCase {

    /**
     * Opens the game screen from the very intent the Play button starts, after checking that the
     * intent targets MainActivity.
     */
    private MainActivity openFromMenu() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_play).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class, play).setup().get();
        idle();
        return game;
    }

    private static int progress(View root, int id) {
        return ((ProgressBar) root.findViewById(id)).getProgress();
    }

    @Test
    public void playOpensTheGameScreenWhoseHeaderFollowsTheGameAndWhoseSevenTabsSwitch() {
        MainActivity game = openFromMenu();
        View root = game.getWindow().getDecorView();

        // A new game starts at noon with 5.00 money and nothing found. Health and hunger start at
        // half, happiness at a tenth, and there is no multiplier time.
        assertTrue(text(root, R.id.activity_main_txt_date).endsWith("12:00 h"));
        assertEquals("5.00", text(root, R.id.activity_main_txt_money));
        assertEquals("0", text(root, R.id.activity_main_txt_bottles));
        assertEquals("0", text(root, R.id.activity_main_txt_foodStamps));
        assertEquals(50, progress(root, R.id.activity_main_progress_health));
        assertEquals(10, progress(root, R.id.activity_main_progress_happiness));
        assertEquals(50, progress(root, R.id.activity_main_progress_hunger));
        assertEquals("0.0:00:00", text(root, R.id.activity_main_txt_multiplier_time));

        GameObject gameObject = GameObject.getInstance(game);
        gameObject.addMoney(1234.5);
        gameObject.addBottles(7);
        GlobalObject.getInstance().addFoodStamps(3);
        gameObject.addHealth(-0.25);
        gameObject.addHappiness(0.3);
        gameObject.addHunger(0.2);
        gameObject.addHours(0, 3);

        // Progress bars show the stats as percentages. For example, 5.00 plus 1234.5 is 1239.5,
        // shown as 1.23 k; health 0.5 less 0.25 shows 25; happiness 0.1 plus 0.3 shows 40; hunger
        // 0.5 plus 0.2 shows 70.
        assertEquals("1.23 k", text(root, R.id.activity_main_txt_money));
        assertEquals("7", text(root, R.id.activity_main_txt_bottles));
        assertEquals("3", text(root, R.id.activity_main_txt_foodStamps));
        assertEquals(25, progress(root, R.id.activity_main_progress_health));
        assertEquals(40, progress(root, R.id.activity_main_progress_happiness));
        assertEquals(70, progress(root, R.id.activity_main_progress_hunger));
        // Adding 3 hours moves the clock from noon to 15:00.
        assertTrue(text(root, R.id.activity_main_txt_date).endsWith("15:00 h"));

        ViewPager pager = (ViewPager) game.findViewById(R.id.activity_main_lay_pager);
        TabLayout tabs = (TabLayout) game.findViewById(R.id.tabs);
        // For each tab in order, a view that must be found in its page. The tab count must equal
        // the length of this array.
        int[] content = {R.id.fragment_overview_table_monthly_costs, R.id.fragment_supply_btn_get_health,
                R.id.fragment_street_btn_begging, R.id.fragment_career_item_rockstar,
                R.id.fragment_investment_btn_deposit, R.id.fragment_skill_list, R.id.fragment_property_list};
        assertEquals(content.length, tabs.getTabCount());
        for (int i = 0; i < content.length; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(pager.findViewById(content[i]));
        }
    }

    @Test
    public void theBannerShowsUntilAPurchaseAndTheMusicPlaysWhileItsSettingIsOn() throws Exception {
        MainActivity game = openFromMenu();
        assertEquals(View.VISIBLE, game.findViewById(R.id.adView_container).getVisibility());
        assertTrue(player(game).isPlaying());

        // The flags are set on the global object, and a new activity is built so that its setup
        // reads them.
        GlobalObject.getInstance().anyPurchaseDone = true;
        GlobalObject.getInstance().settingMusic = false;
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, game.findViewById(R.id.adView_container).getVisibility());
        assertNull(player(game));
    }

    private static MediaPlayer player(MainActivity game) throws Exception {
        // Reaches the BackgroundSound's private player by reflection. Null means no player was
        // made, because the music setting is off.
        Field field = MainActivity.BackgroundSound.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(game.mBackgroundSound);
    }

    @Test
    public void leavingSavesAndSetsTheReminderWhichOpensTheMainMenuAndComingBackCancelsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The game starts with 5 money, so adding 10 must be saved as 15.
        GameObject.getInstance(app).addMoney(10);
        GlobalObject.getInstance().addFoodStamps(4);
        // Pausing and stopping is what writes both saves and schedules the reminder alarm.
        controller.pause().stop();

        // The money is stored as the raw long bits of a double.
        assertEquals(15.0, Double.longBitsToDouble(app.getSharedPreferences("game_object_v4", Context.MODE_PRIVATE)
                .getLong("s_key_3", 0)), 0);
        assertEquals(4, app.getSharedPreferences("global_object_v2", Context.MODE_PRIVATE).getLong("s_key_172", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);

        // Fires the alarm by sending the broadcast its pending intent holds, then idles so the
        // receiver can post the notification.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        Intent menu = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The reminder's arrival and its click are each logged as a tracker event and read back
        // from the last hit's &ea field, the event action.
        assertEquals("Notification - Retention received", last(MyApplication.getTracker(app, TrackerName.APP_TRACKER).getHits()).get("&ea"));
        // Creating the main menu from the notification's own intent reproduces the click.
        Robolectric.buildActivity(MainMenuActivity.class, menu).create();
        assertEquals("Notification - Retention clicked", last(MyApplication.getTracker(app, TrackerName.APP_TRACKER).getHits()).get("&ea"));

        // Coming back through restart and resume must remove the scheduled alarm and leave none
        // pending.
        controller.restart().resume();
        assertFalse(alarms.getScheduledAlarms().contains(alarm));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aClosedGameScreenNoLongerFollowsTheGame() {
        // Once destroyed, the screen must not react to game changes, so its header keeps 5.00 and
        // 12:00.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        GameObject.getInstance(app).addMoney(10);
        GameObject.getInstance(app).addHours(0, 1);
        assertEquals("5.00", text(closed, R.id.activity_main_txt_money));
        assertTrue(text(closed, R.id.activity_main_txt_date).endsWith("12:00 h"));
    }

    @Test
    public void theGameScreenSendsItsPageViewToTheTracker() {
        openFromMenu();
        // &cd holds the screen name and &t the hit type of the last hit.
        Map<String, String> hit = last(MyApplication.getTracker(app, TrackerName.APP_TRACKER).getHits());
        assertEquals("InGame", hit.get("&cd"));
        assertEquals("screenview", hit.get("&t"));
    }

    /**
     * Throws on an empty list, so each caller expects at least one hit to have been sent.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }
}
