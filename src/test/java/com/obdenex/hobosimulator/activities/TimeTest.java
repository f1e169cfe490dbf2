/*
 * Robolectric tests of game time passing. Two tests start on the street tab an hour before
 * February and travel to the city centre, which crosses the month boundary and applies the monthly
 * income and costs. One of them also keeps a money multiplier running, which doubles the income
 * and the bottle price. The third test checks how hunger and sadness drain health and which header
 * warning appears. fixDice replaces the random source before each test so that every drawn price,
 * rate and find is fixed.
 */
package com.obdenex.hobosimulator.activities;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeTest extends GameTestCase {

    @Before
    public void fixDice() throws Exception {
        // Bottle prices are drawn as 0.21 and interest rates as 0.025; no food stamps are found.
        useRandom(new Random() {
            @Override
            public double nextDouble() {
                // Every double draw gives 0.75, whatever it is used for.
                return 0.75;
            }

            @Override
            public int nextInt(int bound) {
                // Every int draw gives 0, the lowest value for any bound.
                return 0;
            }
        });
    }

    /**
     * The street tab at 23:00 on the last day of January with 1,000 in call money, a level-0
     * apartment, a five-floor tower, a small flat, a monthly pass and the hired happiness service.
     */
    private static MainActivity streetAtTheMonthsEnd() {
        MainActivity game = openGame(2);
        GameObject gameObject = GameObject.getInstance(game);
        // Calendar months are zero-based, so JANUARY is month 0; this call sets only the year,
        // month, day, hour and minute.
        gameObject.getTime().set(2030, Calendar.JANUARY, 31, 23, 0);
        gameObject.setCallMoney(1000);
        gameObject.addApartment(0);
        gameObject.addOfficeBuilding(new Tower("Tower", 5));
        gameObject.addRealEstate(RealEstate.SMALL_FLAT);
        gameObject.addTransportation(Transportation.MONTHLY_PASS);
        gameObject.setInfiniteHappiness(true);
        return game;
    }

    private static void cityCenter(MainActivity game) {
        // The trip takes one hour, which carries the clock from 23:00 on 31 January past midnight
        // into February.
        game.findViewById(R.id.fragment_street_btn_city_center).performClick();
        idle();
    }

    @Test
    public void anHourIntoANewMonthDrawsTheDayAndPaysAndChargesTheMonth() {
        MainActivity game = streetAtTheMonthsEnd();
        cityCenter(game);

        // Only the end of the date text is fixed, so only the end is compared.
        assertTrue(text(game, R.id.activity_main_txt_date).endsWith("01.02.2030 00:00 h"));
        assertEquals("0.21", text(game, R.id.fragment_street_txt_price_per_bottle));
        // 5 + 20 interest + 1,000 rent + 175,000 tower - 3,000 service - 350 flat - 60 pass
        assertEquals("172.61 k", text(game, R.id.activity_main_txt_money));
        // The rate read after the month change is the one drawn from the fixed 0.75, compared with
        // a tolerance of 1e-12.
        assertEquals(0.025, GameObject.getInstance(game).getCallMoneyInterestRate(), 1e-12);
    }

    @Test
    public void whileTheMultiplierRunsTheMonthPaysDoubleAndTheNewBottlePriceShowsDoubled() {
        MainActivity game = streetAtTheMonthsEnd();
        GameObject gameObject = GameObject.getInstance(game);
        // getTime() returns the game's live Calendar, as the set() call in streetAtTheMonthsEnd
        // shows, so the end date is built on a clone to leave the game clock where it is.
        Calendar end = (Calendar) gameObject.getTime().clone();
        end.add(Calendar.DAY_OF_YEAR, 3);
        // The multiplier runs three days past 23:00 on 31 January, so it is still active when the
        // month turns.
        gameObject.setMoneyMultiplierTime(end);
        cityCenter(game);

        // The drawn price of 0.21 shows doubled.
        assertEquals("0.42", text(game, R.id.fragment_street_txt_price_per_bottle));
        // 5 + 40 interest + 2,000 rent + 350,000 tower - 3,000 service - 350 flat - 60 pass
        assertEquals("348.63 k", text(game, R.id.activity_main_txt_money));
    }

    @Test
    public void starvingOrSadnessDrainsHealthAndTheHeaderWarnsWhenAStatRunsLow() {
        // Opens the tab that holds the supply buttons; health starts at 0.5 here, as the asserts
        // below show.
        MainActivity game = openGame(1);
        GameObject gameObject = GameObject.getInstance(game);

        // Sleeping (4 hours) gives 0.05 health, which starving takes away again.
        gameObject.setHunger(0);
        gameObject.setHappiness(0.5);
        // The click goes to the pay layout inside the button view, not to the button view itself.
        game.findViewById(R.id.fragment_supply_btn_get_health).findViewById(R.id.view_pay_layout).performClick();
        assertEquals("You are starving! Hunger is eating away at your health.", snackbar(game));
        assertEquals(0.5, gameObject.getHealth(), 1e-9);

        // Trash bins (1 hour) take 0.01 health and sadness 0.02 more.
        gameObject.setHunger(0.5);
        gameObject.setHappiness(0);
        game.findViewById(R.id.fragment_supply_btn_get_food).findViewById(R.id.view_pay_layout).performClick();
        assertEquals("You are deeply depressed. The sadness is wearing down your health.", snackbar(game));
        // 0.5 − 0.01 − 0.02 = 0.47.
        assertEquals(0.47, gameObject.getHealth(), 1e-9);

        gameObject.setHappiness(0.5);
        // With hunger and happiness at 0.5, only the hour in the trash bins drains health: 0.2 −
        // 0.01 = 0.19, shown as 19 on the health bar.
        gameObject.setHealth(0.2);
        game.findViewById(R.id.fragment_supply_btn_get_food).findViewById(R.id.view_pay_layout).performClick();
        assertEquals("Your health is low! See a doctor before you drop dead.", snackbar(game));
        assertEquals(19, ((ProgressBar) game.findViewById(R.id.activity_main_progress_health)).getProgress());
    }
}
