/*
 * Checks the supply screen's three lists, health, food and happiness, each a spinner paired with a
 * pay button. buy() selects an item and clicks its pay layout. The tests then compare money,
 * stats, bottles and clock with what the item's ranges give for a dice draw of 0.25, computed by
 * roll() and stat(). The last item of each list is a monthly supply that a second click cancels,
 * and while it is hired its cost appears in the overview's monthly-cost table.
 */
package com.obdenex.hobosimulator.fragments;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.GenericSpinnerItem;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.Constants;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupplyFragmentTest extends GameTestCase {

    /**
     * Row n holds the spinner and the pay button of list n, in the order items() uses: 0 health, 1
     * food, 2 happiness.
     */
    private static final int[][] VIEWS = {
            {R.id.fragment_supply_spinner_health, R.id.fragment_supply_btn_get_health},
            {R.id.fragment_supply_spinner_food, R.id.fragment_supply_btn_get_food},
            {R.id.fragment_supply_spinner_happiness, R.id.fragment_supply_btn_get_happiness}};

    private final FixedDice dice = new FixedDice();
    private MainActivity game;
    private GameObject gameObject;

    @Before
    public void openSupply() throws Exception {
        // Every expected value below takes 0.25 as the draw, matching the value set here.
        dice.at = 0.25;
        useRandom(dice);
        // no looping music, whose playback events would keep the clock-advancing idle busy
        GlobalObject.getInstance().settingMusic = false;
        game = openGame(1);
        gameObject = GameObject.getInstance(game);
        gameObject.getTime().set(2023, Calendar.MARCH, 8, 12, 0);
    }

    private static List<GenericSpinnerItem> items(int list) {
        return list == 0 ? Constants.HEALTH_ITEMS : list == 1 ? Constants.FOOD_ITEMS : Constants.HAPPINESS_ITEMS;
    }

    private void select(int list, int position) {
        ((Spinner) game.findViewById(VIEWS[list][0])).setSelection(position);
        idle();
    }

    private void buy(int list, int position) {
        // lets the last message time out, so that only this click's message shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        select(list, position);
        game.findViewById(VIEWS[list][1]).findViewById(R.id.view_pay_layout).performClick();
        idle();
    }

    private String button(int list, int part) {
        return ((TextView) game.findViewById(VIEWS[list][1]).findViewById(part)).getText().toString();
    }

    /** What the dice give between min and max, rounded as the game rounds. */
    private double roll(double min, double max) {
        // Between 50 and 150 this gives 50 + 0.25 × 100 = 75.00; rounding HALF_UP to two decimals
        // matches the rounding the game applies.
        return new BigDecimal(min + dice.at * (max - min)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private double stat(double min, double max) {
        // Each stat is set to 0.5 before the purchase and the result is capped at 1: a range of
        // 0.2 to 0.6 gives 0.5 + 0.30 = 0.80, while 0.4 to 1.0 gives 1.05, capped to 1.
        return Math.min(1, 0.5 + roll(min, max));
    }

    @Test
    public void eachItemCostsItsPriceMovesTheStatsWithinItsRangesAndPassesItsHours() {
        for (int list = 0; list < 3; list++) {
            // Stops before the last item, the monthly supply, which the last test covers on its
            // own.
            for (int i = 0; i < items(list).size() - 1; i++) {
                GenericSpinnerItem item = items(list).get(i);
                // Money and stats are reset for each item, so every purchase starts from the same
                // values; bottles and time carry over, so they are read as before-values.
                gameObject.setMoney(1000);
                gameObject.setHealth(0.5);
                gameObject.setHunger(0.5);
                gameObject.setHappiness(0.5);
                long bottles = gameObject.getBottles();
                long time = gameObject.getTime().getTimeInMillis();

                buy(list, i);

                String what = list + "/" + i;
                // The money moves by the rolled price, added as it is; the first argument names
                // the list and position when an assertion fails.
                assertEquals(what, 1000 + roll(item.getPriceMin(), item.getPriceMax()), gameObject.getMoney(), 1e-9);
                assertEquals(what, stat(item.getHealthMin(), item.getHealthMax()), gameObject.getHealth(), 1e-9);
                assertEquals(what, stat(item.getHungerMin(), item.getHungerMax()), gameObject.getHunger(), 1e-9);
                assertEquals(what, stat(item.getHappinessMin(), item.getHappinessMax()), gameObject.getHappiness(), 1e-9);
                // Min plus the whole part of 0.25 × the count of values in the range: for 0 to 3
                // that is 0 + (int) 1.0 = 1, and for 0 to 2 it is 0 + (int) 0.75 = 0.
                assertEquals(what, bottles + item.getNewBottlesMin()
                                + (int) (dice.at * (item.getNewBottlesMax() - item.getNewBottlesMin() + 1)),
                        (long) gameObject.getBottles());
                // The clock advances by the item's hours, converted to milliseconds.
                assertEquals(what, item.getHoursCost() * 3_600_000L, gameObject.getTime().getTimeInMillis() - time);
            }
        }
        // After the loop the happiness spinner is left on its second-to-last item, whose button
        // shows this price range and label.
        assertEquals("$50.00 - $150.00", button(2, R.id.view_pay_button_cost));
        assertEquals("Cheer up", button(2, R.id.view_pay_button_text));
    }

    @Test
    public void withTooLittleMoneyTheWarningShowsAndNothingChanges() {
        // Per list, a position that 1 of money cannot pay for; the last item is tried as well.
        int[] unaffordable = {2, 6, 5};
        for (int list = 0; list < 3; list++) {
            for (int position : new int[]{unaffordable[list], items(list).size() - 1}) {
                gameObject.setMoney(1);
                long time = gameObject.getTime().getTimeInMillis();

                buy(list, position);

                assertEquals(game.getString(R.string.general_insufficient_money), snackbar(game));
                // Money, stats, time and monthly flags all stay as openGame left them, and no
                // achievement is earned.
                assertEquals(1, gameObject.getMoney(), 0);
                assertEquals(0.5, gameObject.getHealth(), 0);
                assertEquals(0.5, gameObject.getHunger(), 0);
                assertEquals(0.1, gameObject.getHappiness(), 0);
                assertEquals(time, gameObject.getTime().getTimeInMillis());
                assertFalse(gameObject.isInfiniteHealth() || gameObject.isInfiniteHunger() || gameObject.isInfiniteHappiness());
            }
        }
        assertTrue(GlobalObject.getInstance().getAchievements().isEmpty());
    }

    @Test
    public void theLastItemHiresAndFiresTheMonthlySupplyUnlocksItsAchievementAndTheOverviewListsIt() {
        // Per list: hire label, fire label, monthly price on the button, and the label and amount
        // of the overview row.
        String[][] expected = {
                {"Rent organs", "Return organs", "$10,000.00 per month", "Artificial organs", "-10,000.00"},
                {"Hire chef", "Fire chef", "$3,500.00 per month", "Private chef", "-3,500.00"},
                {"Bribe doctor", "Beat it, doc!", "$3,000.00 per month", "Bribed doctor", "-3,000.00"}};
        Achievement[] achievements = {Achievement.REPO_MEN, Achievement.DARTH_CHEF, Achievement.DR_NICK};
        TableLayout costs = (TableLayout) game.findViewById(R.id.fragment_overview_table_monthly_costs);
        for (int list = 0; list < 3; list++) {
            int last = items(list).size() - 1;
            gameObject.setMoney(20000);
            gameObject.setHealth(0.5);
            gameObject.setHunger(0.5);
            gameObject.setHappiness(0.5);
            // Selecting alone, without a click, puts the hire label and the monthly price on the
            // button.
            select(list, last);
            assertEquals(expected[list][0], button(list, R.id.view_pay_button_text));
            assertEquals(expected[list][2], button(list, R.id.view_pay_button_cost));

            buy(list, last);

            boolean[] infinite = {gameObject.isInfiniteHealth(), gameObject.isInfiniteHunger(), gameObject.isInfiniteHappiness()};
            double[] stats = {gameObject.getHealth(), gameObject.getHunger(), gameObject.getHappiness()};
            for (int other = 0; other < 3; other++) {
                // Only the hired list's stat becomes infinite and jumps to 1; the other two stay
                // at 0.5.
                assertEquals(other == list, infinite[other]);
                assertEquals(other == list ? 1 : 0.5, stats[other], 0);
            }
            // Hiring charges the price minimum exactly, with no roll.
            assertEquals(20000 + items(list).get(last).getPriceMin(), gameObject.getMoney(), 0);
            // Achievements accumulate across the loop: after list 1, both REPO_MEN and DARTH_CHEF
            // are held.
            assertEquals(new HashSet<>(Arrays.asList(achievements).subList(0, list + 1)),
                    GlobalObject.getInstance().getAchievements());
            assertEquals(expected[list][1], button(list, R.id.view_pay_button_text));
            // One row only, because the previous list's supply was fired at the end of its
            // iteration.
            assertEquals(1, costs.getChildCount());
            assertEquals(expected[list][3], cell(costs, R.id.fragment_overview_monthly_cost_row_label));
            assertEquals(expected[list][4], cell(costs, R.id.fragment_overview_monthly_cost_row_amount));

            long time = gameObject.getTime().getTimeInMillis();
            // A second click on the same hired item fires the supply.
            buy(list, last);

            // firing charges nothing and leaves the bars and the time as they are
            assertEquals(20000 + items(list).get(last).getPriceMin(), gameObject.getMoney(), 0);
            assertEquals(stats[list], new double[]{gameObject.getHealth(), gameObject.getHunger(), gameObject.getHappiness()}[list], 0);
            assertEquals(time, gameObject.getTime().getTimeInMillis());
            assertFalse(gameObject.isInfiniteHealth() || gameObject.isInfiniteHunger() || gameObject.isInfiniteHappiness());
            assertEquals(expected[list][0], button(list, R.id.view_pay_button_text));
            // Hires again, then with only 1 of money clicks to fire: firing needs no money and
            // shows no message, so the snackbar is null once the hire message has timed out.
            buy(list, last);
            gameObject.setMoney(1);
            buy(list, last);
            assertEquals(null, snackbar(game));
            assertFalse(gameObject.isInfiniteHealth() || gameObject.isInfiniteHunger() || gameObject.isInfiniteHappiness());
            // With nothing hired, the table's single row reads the no-monthly-costs text.
            assertEquals(game.getString(R.string.fragment_overview_no_monthly_costs),
                    cell(costs, R.id.fragment_overview_monthly_cost_row_label));
        }
    }

    private static String cell(TableLayout table, int id) {
        // Reads the first row, the only one these tests expect.
        View row = table.getChildAt(0);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
