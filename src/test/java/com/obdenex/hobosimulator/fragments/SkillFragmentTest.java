/*
 * Checks the skill list screen. Each row shows a skill's name, its level out of the maximum, its
 * progress within the level and the price of the next improvement. A click on the row's pay button
 * charges that price, raises the skill's progress, passes game time and reports in a snackbar.
 * Skill progress lives in GlobalObject, while money and time live in the GameObject that setUp
 * builds, so each test seeds both before openGame and reads both back after the clicks.
 */
package com.obdenex.hobosimulator.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The 2000dp-tall screen gives the list room to lay out a row for every skill, which row() needs,
 * because a view holder is only found for a position that has been laid out.
 */
@Config(qualifiers = "h2000dp")
public class SkillFragmentTest extends GameTestCase {

    private GameObject game;

    @Before
    public void setUp() throws Exception {
        game = midMonthGame();
        game.setHunger(1.0);
    }

    private static View row(MainActivity activity, Skill skill) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_skill_list);
        // Looks the row up by the skill's enum ordinal, so this holds only while the adapter lists
        // the skills in enum order.
        return list.findViewHolderForAdapterPosition(skill.ordinal()).itemView;
    }

    private static void improve(View row) {
        row.findViewById(R.id.fragment_skill_item_btn_increase).findViewById(R.id.view_pay_layout).performClick();
        idle();
    }

    @Test
    public void eachSkillIsImprovedForItsPriceAndShowsItsLevelAndProgress() {
        // Progress 199 sits one point below level 2: the row reads level 1 with the bar at 99, and
        // one improvement brings it to exactly 200, which is level 2 with the bar back at 0.
        for (Skill skill : Skill.values()) {
            GlobalObject.getInstance().getSkills().put(skill, 199.0);
        }
        // The six prices below add up to 3072.97, so 3073.0 pays for every improvement and leaves
        // the 0.03 checked at the end.
        game.setMoney(3073.0);
        MainActivity activity = openGame(5);

        Skill[] skills = {Skill.MAKING_MUSIC, Skill.AGILITY, Skill.GAMBLING, Skill.INTELLIGENCE, Skill.CHARISMA, Skill.SPEAKING};
        String[] names = {"Making music", "Agility", "Gambling", "Intelligence", "Charisma", "Speaking"};
        String[] costs = {"470.84", "349.93", "387.05", "571.51", "627.68", "665.96"};
        String[] nextCosts = {"478.38", "354.82", "392.86", "580.57", "637.56", "676.41"};
        for (int i = 0; i < skills.length; i++) {
            View row = row(activity, skills[i]);
            // Gambling tops out at level 30, every other skill at 20.
            String max = skills[i] == Skill.GAMBLING ? "30" : "20";
            assertEquals(names[i], text(row, R.id.fragment_skill_item_text));
            assertEquals("Level 1 / " + max, text(row, R.id.fragment_skill_item_level));
            assertEquals(99, ((ProgressBar) row.findViewById(R.id.fragment_skill_item_progress)).getProgress());
            assertEquals(costs[i], text(row, R.id.view_pay_button_cost));

            improve(row);
            assertEquals("You paid " + costs[i] + ".", snackbar(activity));
            assertEquals("Level 2 / " + max, text(row, R.id.fragment_skill_item_level));
            assertEquals(0, ((ProgressBar) row.findViewById(R.id.fragment_skill_item_progress)).getProgress());
            assertEquals(nextCosts[i], text(row, R.id.view_pay_button_cost));
            assertEquals(200.0, GlobalObject.getInstance().getSkillProgress(skills[i]), 0);
        }
        assertEquals(0.03, game.getMoney(), 0.001);
        // Six improvements move the clock from 12, the hour the other test finds untouched, to 18:
        // one hour each.
        assertEquals(18, game.getTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aMasteredSkillCostsNothingAndASkillBeyondTheMoneyIsRefused() {
        GlobalObject.getInstance().getSkills().put(Skill.AGILITY, 2000.0);
        GlobalObject.getInstance().getSkills().put(Skill.SPEAKING, 199.0);
        // 665.95 is one cent under Speaking's price of 665.96 at progress 199, as the first test
        // shows.
        game.setMoney(665.95);
        MainActivity activity = openGame(5);

        View agility = row(activity, Skill.AGILITY);
        assertEquals("Level 20 / 20", text(agility, R.id.fragment_skill_item_level));
        improve(agility);
        // A skill at 2000 is on its last level, so the click answers with the mastered message and
        // neither charges money nor adds progress.
        assertEquals(activity.getString(R.string.general_skill_mastered), snackbar(activity));
        assertEquals(2000.0, GlobalObject.getInstance().getSkillProgress(Skill.AGILITY), 0);

        View speaking = row(activity, Skill.SPEAKING);
        improve(speaking);
        assertEquals(activity.getString(R.string.general_insufficient_money), snackbar(activity));
        assertEquals(199.0, GlobalObject.getInstance().getSkillProgress(Skill.SPEAKING), 0);
        assertEquals("Level 1 / 20", text(speaking, R.id.fragment_skill_item_level));

        assertEquals(665.95, game.getMoney(), 0);
        assertEquals(12, game.getTime().get(Calendar.HOUR_OF_DAY));
    }
}
