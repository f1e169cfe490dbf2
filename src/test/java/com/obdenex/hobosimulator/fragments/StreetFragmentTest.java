/*
 * Checks the street screen's actions. Each button either refuses with a message or pays in money
 * or bottles, takes game time and wears down the stats. Every test drives the GameObject and
 * GlobalObject that openStreet prepares, sets the clock with at() before clicking, and reads the
 * outcome from the snackbar, the money, bottle and skill counts and hoursPassed(). The fixed dice
 * installed first keep drawn results the same on every run, such as the festival's 838 bottles and
 * a new day's bottle price.
 */
package com.obdenex.hobosimulator.fragments;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StreetFragmentTest extends GameTestCase {

    /**
     * One hour in milliseconds, the unit that hoursPassed() divides the clock's advance by.
     */
    private static final long HOUR = 3_600_000L;

    private MainActivity game;
    private GameObject gameObject;
    private GlobalObject globalObject;
    private long start;

    @Before
    public void openStreet() throws Exception {
        useRandom(new FixedDice());
        // no looping music, whose playback events would keep the clock-advancing idle busy
        GlobalObject.getInstance().settingMusic = false;
        game = openGame(2);
        gameObject = GameObject.getInstance(game);
        globalObject = GlobalObject.getInstance();
        // Every skill starts at zero progress, so a test that needs a skill sets it itself, and
        // the progress gained reads as the raw gain, such as 0.5 after one begging hour.
        for (Skill skill : Skill.values()) {
            globalObject.getSkills().put(skill, 0.0);
        }
        // Midday on day 8 is where each test starts unless it calls at() again.
        at(8, 12);
    }

    /**
     * Sets the clock to the given day of March 2023 (the 8th is a Wednesday) and hour, and fills
     * the stats so that no low-stat warning covers the action's message.
     */
    private void at(int day, int hour) {
        gameObject.setHealth(1);
        gameObject.setHunger(1);
        gameObject.setHappiness(1);
        gameObject.getTime().set(2023, Calendar.MARCH, day, hour, 0, 0);
        // start is reset together with the clock, so hoursPassed() counts only from the latest
        // at() call.
        start = gameObject.getTime().getTimeInMillis();
    }

    private String click(int button) {
        // lets the last message time out, so that only this click's message shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        game.findViewById(button).performClick();
        return snackbar(game);
    }

    private long hoursPassed() {
        // Whole hours by integer division: a clock 90 minutes ahead reads as 1.
        return (gameObject.getTime().getTimeInMillis() - start) / HOUR;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void beggingNeedsThePaperCupAndPaysByTheHourOfDay() {
        assertEquals(game.getString(R.string.fragment_street_message_begging_missing_belongings),
                click(R.id.fragment_street_btn_begging));
        // The money starts at 5, so it staying at 5 shows that the refused action neither charged
        // nor paid.
        assertEquals(5, gameObject.getMoney(), 0);
        assertEquals(0, hoursPassed());

        gameObject.addBelonging(Belonging.PAPER_CUP);
        // At hour 12 one begging hour with the cup earns 30, and at hour 3 it earns 3, so the pay
        // follows the hour of day.
        assertEquals("You earned 30.00.", click(R.id.fragment_street_btn_begging));
        assertEquals(35, gameObject.getMoney(), 0);
        assertEquals(1, hoursPassed());
        // Begging trains Speaking by 0.5 per hour, starting from its zero.
        assertEquals(0.5, globalObject.getSkillProgress(Skill.SPEAKING), 0);
        assertTrue(gameObject.getHealth() < 1 && gameObject.getHunger() < 1 && gameObject.getHappiness() < 1);

        at(8, 3);
        assertEquals("You earned 3.00.", click(R.id.fragment_street_btn_begging));
        assertEquals(38, gameObject.getMoney(), 0);
    }

    @Test
    public void makingMusicNeedsGuitarAndHatAndPaysByTheMusicSkill() {
        String missing = game.getString(R.string.fragment_street_message_music_missing_belongings);
        // Neither belonging alone is enough: with the guitar but no hat the missing-belongings
        // message still comes.
        assertEquals(missing, click(R.id.fragment_street_btn_music));
        gameObject.addBelonging(Belonging.ACOUSTIC_GUITAR);
        assertEquals(missing, click(R.id.fragment_street_btn_music));
        assertEquals(5, gameObject.getMoney(), 0);
        assertEquals(0, hoursPassed());

        gameObject.addBelonging(Belonging.HAT);
        globalObject.getSkills().put(Skill.MAKING_MUSIC, 50.0);
        // With Making music at 50, one hour earns 10 and adds 0.5 progress to that skill.
        assertEquals("You earned 10.00.", click(R.id.fragment_street_btn_music));
        assertEquals(15, gameObject.getMoney(), 0);
        assertEquals(1, hoursPassed());
        assertEquals(50.5, globalObject.getSkillProgress(Skill.MAKING_MUSIC), 0);
    }

    @Test
    public void sellingNewspapersNeedsABagAndSomeSpeakingAndPaysByThatSkill() {
        assertEquals(game.getString(R.string.fragment_street_message_newspaper_missing_belongings),
                click(R.id.fragment_street_btn_newspaper));
        gameObject.addBelonging(Belonging.BAG);
        // The bag alone gets past the belongings check, but Speaking at zero fails the skill
        // check.
        assertEquals(game.getString(R.string.fragment_street_message_newspaper_missing_skills),
                click(R.id.fragment_street_btn_newspaper));
        assertEquals(5, gameObject.getMoney(), 0);
        assertEquals(0, hoursPassed());

        globalObject.getSkills().put(Skill.SPEAKING, 40.0);
        // Speaking at 40 earns 7 for the hour, while the 0.5 of practice goes to Charisma, not to
        // Speaking.
        assertEquals("You earned 7.00.", click(R.id.fragment_street_btn_newspaper));
        assertEquals(12, gameObject.getMoney(), 0);
        assertEquals(1, hoursPassed());
        assertEquals(0.5, globalObject.getSkillProgress(Skill.CHARISMA), 0);
    }

    @Test
    public void theCityCentreAlwaysGivesBottles() {
        // No belonging, skill or hour is set up here, so the city centre needs none of them.
        assertEquals("You collected 3 bottles.", click(R.id.fragment_street_btn_city_center));
        assertEquals(3, (long) gameObject.getBottles());
        assertEquals(1, hoursPassed());
        assertTrue(gameObject.getHealth() < 1 && gameObject.getHunger() < 1 && gameObject.getHappiness() < 1);
    }

    @Test
    public void theClubGivesBottlesFrom21To23AndElseTellsWhyItIsClosed() {
        // A closed club still costs the hour: at 12 it answers closed, and at 3 with the
        // already-opened message; at() resets start in between, so each check reads one hour.
        assertEquals(game.getString(R.string.fragment_street_message_club_closed), click(R.id.fragment_street_btn_club));
        assertEquals(1, hoursPassed());
        at(8, 3);
        assertEquals(game.getString(R.string.fragment_street_message_club_already_opened), click(R.id.fragment_street_btn_club));
        assertEquals(1, hoursPassed());
        assertEquals(0, (long) gameObject.getBottles());

        // Hours 21 and 23 both give 20 bottles; at(8, 23) resets start, so only the last visit's
        // hour is counted.
        at(8, 21);
        assertEquals("You collected 20 bottles.", click(R.id.fragment_street_btn_club));
        at(8, 23);
        assertEquals("You collected 20 bottles.", click(R.id.fragment_street_btn_club));
        assertEquals(40, (long) gameObject.getBottles());
        assertEquals(1, hoursPassed());
    }

    @Test
    public void theRockConcertGivesBottlesFrom19To20AndElseTellsWhyItIsClosed() {
        // Hour 18 is before the concert and 21 is after it, and both refusals take an hour.
        at(8, 18);
        assertEquals(game.getString(R.string.fragment_street_message_rock_concert_closed),
                click(R.id.fragment_street_btn_rock_concert));
        at(8, 21);
        assertEquals(game.getString(R.string.fragment_street_message_rock_concert_already_opened),
                click(R.id.fragment_street_btn_rock_concert));
        assertEquals(1, hoursPassed());
        assertEquals(0, (long) gameObject.getBottles());

        at(8, 19);
        assertEquals("You collected 30 bottles.", click(R.id.fragment_street_btn_rock_concert));
        // The first visit at 19 moves the clock to 20, still concert time, so the second visit
        // also pays 30 and two hours pass.
        assertEquals("You collected 30 bottles.", click(R.id.fragment_street_btn_rock_concert));
        assertEquals(60, (long) gameObject.getBottles());
        assertEquals(2, hoursPassed());
    }

    @Test
    public void theFestivalOpensFridayToSundayForItsFeeAndUnlocksLoolapalooza() {
        // The ticket price shows before any click.
        assertEquals("Ticket: 100.00", text(R.id.fragment_street_txt_festival));
        at(9, 12);
        // Day 9 is outside the festival days: the visit is refused and still costs two hours.
        assertEquals(game.getString(R.string.fragment_street_message_festival_closed), click(R.id.fragment_street_btn_festival));
        assertEquals(2, hoursPassed());

        at(11, 12);
        gameObject.setMoney(99.99);
        assertEquals(game.getString(R.string.general_insufficient_money), click(R.id.fragment_street_btn_festival));
        // Refused for lack of money, the festival takes no time, unlike the closed refusal.
        assertEquals(0, hoursPassed());
        assertEquals(0, (long) gameObject.getBottles());
        assertTrue(globalObject.getAchievements().isEmpty());

        gameObject.setMoney(100);
        // Exactly 100 buys the ticket: the money drops to zero, the stay lasts twelve hours and
        // the Loolapalooza achievement is unlocked.
        assertEquals("You collected 838 bottles.", click(R.id.fragment_street_btn_festival));
        assertEquals(0, gameObject.getMoney(), 0);
        assertEquals(838, (long) gameObject.getBottles());
        assertEquals(12, hoursPassed());
        assertTrue(globalObject.getAchievements().contains(Achievement.LOOLAPALOOZA));
        // Days 10 and 12 also admit visitors, even at hour 6, once the fee is paid.
        for (int day : new int[]{10, 12}) {
            at(day, 6);
            gameObject.setMoney(100);
            assertEquals("You collected 838 bottles.", click(R.id.fragment_street_btn_festival));
        }
    }

    @Test
    public void sellAllSellsEveryBottleAtTheDaysPrice() {
        gameObject.addBottles(120);
        gameObject.setPricePerBottle(0.2);
        assertEquals("0.20", text(R.id.fragment_street_txt_price_per_bottle));
        // 120 bottles at 0.20 each make 24.00, which on top of the starting 5 gives 29.
        assertEquals("You earned 24.00.", click(R.id.fragment_street_btn_sell_all));
        assertEquals(29, gameObject.getMoney(), 0);
        assertEquals(0, (long) gameObject.getBottles());
        assertEquals(1, hoursPassed());

        // a new day draws a new price
        at(8, 23);
        // The city centre's hour takes the clock from hour 23 of day 8 past midnight, and the new
        // day's price drawn there is 0.16, so the 3 bottles collected sell for 0.48.
        click(R.id.fragment_street_btn_city_center);
        assertEquals("0.16", text(R.id.fragment_street_txt_price_per_bottle));
        assertEquals("You earned 0.48.", click(R.id.fragment_street_btn_sell_all));
        assertEquals(29.48, gameObject.getMoney(), 1e-9);

        // with better bottle collecting bought, a new day's price still shows the fixed 0.25
        gameObject.shopBetterBottleCollecting = true;
        gameObject.setPricePerBottle(0.1);
        assertEquals("0.25", text(R.id.fragment_street_txt_price_per_bottle));
    }

    @Test
    public void sellSellsTheAmountChosenInTheSpinner() {
        gameObject.addBottles(600);
        gameObject.setPricePerBottle(0.1);
        Spinner spinner = (Spinner) game.findViewById(R.id.fragment_street_spinner_bottles);
        // 500 shows while 600 bottles are held but drops out once 400 remain, so the spinner
        // offers only amounts the player holds.
        assertEquals("[0, 1, 2, 5, 10, 20, 50, 100, 200, 500]", choices(spinner));

        // Position 8 is 200 bottles: at 0.1 each they earn 20, and 400 bottles remain.
        spinner.setSelection(8);
        idle();
        assertEquals("You earned 20.00.", click(R.id.fragment_street_btn_sell));
        assertEquals(25, gameObject.getMoney(), 0);
        assertEquals(400, (long) gameObject.getBottles());
        assertEquals(1, hoursPassed());
        assertEquals("[0, 1, 2, 5, 10, 20, 50, 100, 200]", choices(spinner));
    }

    private static String choices(Spinner spinner) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each adapter item's text starts with "Pair{" and its amount; the pattern keeps just
            // that number, so the list compares as plain amounts.
            result.append(i == 0 ? "[" : ", ").append(spinner.getAdapter().getItem(i).toString().replaceAll("Pair\\{(\\d+) .*", "$1"));
        }
        return result.append("]").toString();
    }
}
