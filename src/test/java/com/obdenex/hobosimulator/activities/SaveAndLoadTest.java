/*
 * Tests that the game survives app restarts and that saves in older formats still load. newStart
 * stands for a restart: it drops the game, reloads GlobalObject from storage, and opens
 * MainActivity on a tab. Older saves are written straight into their SharedPreferences stores, or
 * as a serialized GameObject file. Newer stores are cleared first so the loader has to fall back
 * to the older one.
 */
package com.obdenex.hobosimulator.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.career.Ceo;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SaveAndLoadTest extends GameTestCase {

    @Before
    public void fixDice() throws Exception {
        // nextInt always gives the highest value below its bound and nextDouble gives 0.75, so
        // trip results such as the 5 bottles are fixed.
        useRandom(new Random() {
            @Override
            public double nextDouble() {
                return 0.75;
            }

            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        });
    }

    /** The app is started anew: the game is dropped and the global state is loaded again. */
    private MainActivity newStart(int tab) throws Exception {
        // Dropping the game before init forces both objects to be rebuilt from what was saved, not
        // from memory.
        dropGame();
        GlobalObject.init(app);
        return openGame(tab);
    }

    private static Calendar date(int year, int month, int day, int hour) {
        Calendar time = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the stored millis are exact.
        time.clear();
        time.set(year, month, day, hour, 0);
        return time;
    }

    private SharedPreferences store(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The older stores hold the same keys; v3 keeps hunger inverted. */
    private void writeOldSave(String name, double money, double hunger) {
        // With v4 empty, the loader has to read the named older store.
        store("game_object_v4").edit().clear().commit();
        store(name).edit()
                .putLong("s_key_1", date(2020, Calendar.MARCH, 1, 12).getTimeInMillis())
                .putLong("s_key_2", date(2020, Calendar.MARCH, 3, 8).getTimeInMillis())
                .putLong("s_key_3", Double.doubleToRawLongBits(money))
                .putLong("s_8", Double.doubleToRawLongBits(hunger))
                .putLong("s_9", Double.doubleToRawLongBits(0.6))
                .putLong("s_10", Double.doubleToRawLongBits(0.7))
                .putLong("s_key_7", Double.doubleToRawLongBits(40))
                .commit();
    }

    @Test
    public void everyActionIsSavedSoANewStartGoesOnWhereThePlayerLeftOff() throws Exception {
        MainActivity game = openGame(2);
        // The trip to the city centre moves the clock to 13:00 and brings 5 bottles.
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        String date = text(game, R.id.activity_main_txt_date);
        assertTrue(date.endsWith("13:00 h"));

        game = newStart(2);
        assertEquals(date, text(game, R.id.activity_main_txt_date));
        assertEquals("5", text(game, R.id.activity_main_txt_bottles));
        // A hunger bar of 41 after the trip must come back unchanged from the save.
        assertEquals(41, ((ProgressBar) game.findViewById(R.id.activity_main_progress_hunger)).getProgress());
    }

    @Test
    public void savesOfTheOlderFormatsStillLoadAndPlayOn() throws Exception {
        writeOldSave("game_object_v3", 321, 0.25);
        MainActivity game = newStart(2);
        assertTrue(text(game, R.id.activity_main_txt_date).contains("03.03.2020 08:00"));
        assertEquals("321.00", text(game, R.id.activity_main_txt_money));
        // v3 stores hunger inverted, so 0.25 loads as 0.75.
        assertEquals(0.75, GameObject.getInstance(game).getHunger(), 0);
        // Old saves hold no multiplier, so none is running.
        assertEquals("0.0:00:00", text(game, R.id.activity_main_txt_multiplier_time));

        // Clearing v3 lets the v2 store be read next.
        store("game_object_v3").edit().clear().commit();
        writeOldSave("game_object_v2", 654, 0.25);
        game = newStart(2);
        assertEquals("654.00", text(game, R.id.activity_main_txt_money));
        assertEquals(0.25, GameObject.getInstance(game).getHunger(), 0);
        assertEquals(40, GlobalObject.getInstance().getSkillProgress(Skill.SPEAKING), 0);
        double agility = GlobalObject.getInstance().getSkillProgress(Skill.AGILITY);
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        assertEquals("5", text(game, R.id.activity_main_txt_bottles));
        // A game loaded from v2 plays on: the trip raises Agility by 0.5.
        assertEquals(agility + 0.5, GlobalObject.getInstance().getSkillProgress(Skill.AGILITY), 0);

        // With both stores cleared, only the first version's object file is left to read.
        store("game_object_v2").edit().clear().commit();
        store("game_object_v4").edit().clear().commit();
        GameObject old = GameObject.newInstance();
        old.setMoney(77);
        old.addBottles(9);
        // The first version wrote its object file where loadGameInstanceV1 reads it: the files
        // directory and the name joined as they are.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(app.getFilesDir() + "game_object"))) {
            out.writeObject(old);
        }
        game = newStart(2);
        assertEquals("77.00", text(game, R.id.activity_main_txt_money));
        assertEquals("9", text(game, R.id.activity_main_txt_bottles));
    }

    @Test
    public void aFreshInstallKeepsItsRolledSkillsAndReadsTheFirstVersionsGlobalSave() throws Exception {
        // The first version's global store keeps achievement names as a string set and survival
        // time in milliseconds: 97,200,000 ms is 27 hours.
        store("global_object").edit()
                .putStringSet("gs_key_1", Collections.singleton(Achievement.DARTH_CHEF.name()))
                .putLong("gs_key_2", 97_200_000L)
                .commit();
        newStart(5);
        GlobalObject global = GlobalObject.getInstance();
        assertEquals(Collections.singleton(Achievement.DARTH_CHEF), global.getAchievements());
        assertEquals(Long.valueOf(97_200_000L), global.getLeaderboards().get(Leaderboard.SURVIVAL_TIME));
        // Every skill is above zero, so the rolled skills survive the read of the old global save.
        for (Skill skill : Skill.values()) {
            assertTrue(skill.name(), global.getSkillProgress(skill) > 0);
        }
    }

    @Test
    public void aNewStartBringsBackNeitherAnUnwatchedMultiplierNorATwiceAddedRateBonusNorAGivenUpCareer() throws Exception {
        // The controller is kept so the activity can be paused and stopped later, which saves the
        // state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GameObject gameObject = GameObject.getInstance(app);
        gameObject.setTime(date(2020, Calendar.MAY, 5, 12));
        gameObject.shopBetterInterestRate = true;
        gameObject.setActiveCareer(new Ceo());
        gameObject.setCareerLevel(1);
        gameObject.addHours(0, 1);
        MainActivity game = controller.get();
        ((TabLayout) game.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        game.findViewById(R.id.fragment_career_btn_give_up).performClick();
        idle();
        DialogFragment giveUp = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("career give up");
        // Confirming gives up the CEO career.
        giveUp.getDialog().findViewById(R.id.dia_alert_txt_positive).performClick();
        // Pausing and stopping saves the game before the restart.
        controller.pause().stop();

        game = newStart(3);
        // No multiplier was ever watched, so after the restart none runs and the button stays
        // enabled.
        assertEquals("0.0:00:00", text(game, R.id.activity_main_txt_multiplier_time));
        game.findViewById(R.id.ic_multiplier).performClick();
        idle();
        DialogFragment multiplier = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("multiplier dialog");
        assertTrue(multiplier.getDialog().findViewById(R.id.dia_alert_txt_positive).isEnabled());
        // The rate is back at 0.04, so the better-rate bonus is not added again on load.
        assertEquals(0.04, GameObject.getInstance(game).getCallMoneyInterestRate(), 1e-9);
        // The career was given up, so the screen offers the choice of a new one.
        assertEquals(View.VISIBLE, game.findViewById(R.id.fragment_career_lay_choose_career).getVisibility());
    }
}
