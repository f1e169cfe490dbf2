/*
 * Drives the investment screen through its views against a game set to mid-month noon. It checks
 * that deposits, withdrawals, purchases, sales, renovations and tower builds move money, counts,
 * statistics and the clock by exact amounts. Each test opens the game, clicks a button or a pay
 * layout, and lets queued work run through pay or idle. It then reads model getters and the text
 * of views. Refused actions must show a snackbar and leave both the money and the hour unchanged.
 * Gambling skill is zeroed in setup, so sale prices equal purchase prices unless a test raises the
 * skill.
 */
package com.obdenex.hobosimulator.fragments;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InvestmentFragmentTest extends GameTestCase {

    /**
     * Game returned by midMonthGame; tests edit it before and after opening the activity and
     * expect the views to reflect those edits.
     */
    private GameObject game;

    /**
     * Mid-month at noon, so no action here reaches a month's payouts; no gambling bonus; dice
     * that never find food stamps.
     */
    @Before
    public void setUp() throws Exception {
        game = midMonthGame();
        // Zero gambling skill keeps sale prices at the listed price; the real-estate test later
        // raises it to check the sale bonus.
        GlobalObject.getInstance().getSkills().put(Skill.GAMBLING, 0.0);
    }

    /**
     * Clicks the pay layout nested inside the given button view, then idles so the click's queued
     * work and the view refresh finish before any assertion.
     */
    private static void pay(View root, int id) {
        root.findViewById(id).findViewById(R.id.view_pay_layout).performClick();
        idle();
    }

    @Test
    public void depositAndWithdrawMoveTheChosenAmountBetweenCashAndCallMoney() {
        game.setMoney(1000);
        MainActivity activity = openGame(4);
        SeekBar deposit = (SeekBar) activity.findViewById(R.id.fragment_investment_seek_deposit_money);
        SeekBar withdraw = (SeekBar) activity.findViewById(R.id.fragment_investment_seek_withdraw_money);
        // The seek bars count whole dollars: with 1000 in cash and nothing deposited, deposit
        // allows 0 to 1000 and withdraw allows nothing.
        assertEquals(1000, deposit.getMax());
        assertEquals(0, withdraw.getMax());

        deposit.setProgress(600);
        assertEquals("600.00", text(activity.getWindow().getDecorView(), R.id.fragment_investment_txt_deposit_money));
        // Each deposit or withdrawal costs one hour: the clock goes from 12 to 13 here and to 14
        // after the withdrawal.
        activity.findViewById(R.id.fragment_investment_btn_deposit).performClick();
        assertEquals(400.0, game.getMoney(), 0);
        assertEquals(600.0, game.getCallMoney(), 0);
        assertEquals("600.00", text(activity.getWindow().getDecorView(), R.id.fragment_investment_txt_balance));
        assertEquals("400.00", text(activity.getWindow().getDecorView(), R.id.activity_main_txt_money));
        // After a move, both maxima follow the new cash and balance: 400 and 600 here, then 650
        // and 350 after withdrawing 250.
        assertEquals(400, deposit.getMax());
        assertEquals(600, withdraw.getMax());
        assertEquals(13, game.getTime().get(Calendar.HOUR_OF_DAY));

        withdraw.setProgress(250);
        activity.findViewById(R.id.fragment_investment_btn_withdraw).performClick();
        assertEquals(650.0, game.getMoney(), 0);
        assertEquals(350.0, game.getCallMoney(), 0);
        assertEquals("350.00", text(activity.getWindow().getDecorView(), R.id.fragment_investment_txt_balance));
        assertEquals(650, deposit.getMax());
        assertEquals(350, withdraw.getMax());

        // Nothing chosen: nothing moves and no time passes.
        activity.findViewById(R.id.fragment_investment_btn_withdraw).performClick();
        activity.findViewById(R.id.fragment_investment_btn_deposit).performClick();
        assertEquals(650.0, game.getMoney(), 0);
        // Still 14, the hour reached after the withdrawal, so neither empty click advanced the
        // clock.
        assertEquals(14, game.getTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theInterestRateDrawnAtAMonthsChangeShowsLikeTheFirst() {
        // One hour before the month ends, so the addHours call below crosses into February, where
        // a new interest rate is drawn.
        game.getTime().set(2020, Calendar.JANUARY, 31, 23, 0);
        MainActivity activity = openGame(4);
        game.addHours(R.string.dia_time_city_center, 1);
        idle();
        // With the setup dice, the rate drawn at the month change displays as 2.000%.
        assertEquals("2.000% per month", text(activity, R.id.fragment_investment_txt_interest_rate));

        // with the better interest rate bought, a new rate shows with its bonus
        game.shopBetterInterestRate = true;
        // The label is asserted with no idle() in between, so it must update within the setter;
        // with the bonus flag set, a 0.02 rate displays as 4.000%.
        game.setCallMoneyInterestRate(0.02);
        assertEquals("4.000% per month", text(activity, R.id.fragment_investment_txt_interest_rate));
    }

    @Test
    public void eachApartmentOfficeAndStoreIsBoughtAndSoldForItsPrice() {
        game.setMoney(350000);
        MainActivity activity = openGame(4);
        View root = activity.getWindow().getDecorView();
        // Each row holds the buy button, sell button, amount label and price in dollars; the price
        // also builds the expected cost label.
        int[][] kinds = {
                {R.id.fragment_investment_apartments_btn_buy_normal, R.id.fragment_investment_apartments_btn_sell_normal,
                        R.id.fragment_investment_apartments_txt_normal_amount, 80000},
                {R.id.fragment_investment_apartments_btn_buy_above, R.id.fragment_investment_apartments_btn_sell_above,
                        R.id.fragment_investment_apartments_txt_above_amount, 100000},
                {R.id.fragment_investment_apartments_btn_buy_luxury, R.id.fragment_investment_apartments_btn_sell_luxury,
                        R.id.fragment_investment_apartments_txt_luxury_amount, 350000},
                {R.id.fragment_investment_offices_btn_buy_low, R.id.fragment_investment_offices_btn_sell_low,
                        R.id.fragment_investment_offices_txt_low_amount, 150000},
                {R.id.fragment_investment_offices_btn_buy_average, R.id.fragment_investment_offices_btn_sell_average,
                        R.id.fragment_investment_offices_txt_average_amount, 200000},
                {R.id.fragment_investment_stores_btn_buy_default, R.id.fragment_investment_stores_btn_sell_default,
                        R.id.fragment_investment_stores_txt_default_amount, 300000}};
        for (int[] kind : kinds) {
            // %,d inserts grouping commas, so 80000 becomes "$80,000", matching the cost text on
            // both the buy and the sell button.
            String price = String.format("$%,d", kind[3]);
            assertEquals(price, text(root.findViewById(kind[0]), R.id.view_pay_button_cost));
            pay(root, kind[0]);
            // A start of 350000 covers the dearest kind, luxury at 350000, so every buy succeeds
            // and each sell restores the full amount.
            assertEquals(350000.0 - kind[3], game.getMoney(), 0);
            assertEquals("1", text(root, kind[2]));
            assertEquals(price, text(root.findViewById(kind[1]), R.id.view_pay_button_cost));
            pay(root, kind[1]);
            assertEquals(350000.0, game.getMoney(), 0);
            assertEquals("0", text(root, kind[2]));
        }
        // Six purchases and six sales give 6, so only purchases raise this statistic.
        assertEquals(6, GlobalObject.getInstance().statBoughtRealEstate);
        // Twelve actions at one hour each take the clock from noon to midnight, rolling the day
        // from 12 to 13.
        assertEquals(13, game.getTime().get(Calendar.DAY_OF_MONTH));
        assertEquals(0, game.getTime().get(Calendar.HOUR_OF_DAY));

        // A gambling level of 2 raises sale prices by 1.02^2.
        GlobalObject.getInstance().getSkills().put(Skill.GAMBLING, 250.0);
        pay(root, R.id.fragment_investment_stores_btn_buy_default);
        // 300000 * 1.02^2 = 300000 * 1.0404 = 312120; the buy price stays 300000.
        assertEquals("$312,120", text(root.findViewById(R.id.fragment_investment_stores_btn_sell_default), R.id.view_pay_button_cost));
        pay(root, R.id.fragment_investment_stores_btn_sell_default);
        // 350000 - 300000 + 312120 = 362120; the delta absorbs floating-point error in the power.
        assertEquals(362120.0, game.getMoney(), 0.001);
    }

    @Test
    public void renovatingMovesOneApartmentOrOfficeUpAKindForItsPrice() {
        // Covers one normal apartment and both apartment renovations, but after the office
        // purchase too little is left for the office renovation.
        game.setMoney(405000);
        MainActivity activity = openGame(4);
        View root = activity.getWindow().getDecorView();

        pay(root, R.id.fragment_investment_apartments_btn_buy_normal);
        pay(root, R.id.fragment_investment_apartments_btn_renovate_normal);
        assertEquals("0", text(root, R.id.fragment_investment_apartments_txt_normal_amount));
        assertEquals("1", text(root, R.id.fragment_investment_apartments_txt_above_amount));
        pay(root, R.id.fragment_investment_apartments_btn_renovate_above);
        assertEquals("0", text(root, R.id.fragment_investment_apartments_txt_above_amount));
        assertEquals("1", text(root, R.id.fragment_investment_apartments_txt_luxury_amount));
        // 405000 - 80000 for the purchase, with 160000 left, means the two apartment renovations
        // cost 165000 together.
        assertEquals(160000.0, game.getMoney(), 0);

        pay(root, R.id.fragment_investment_offices_btn_buy_low);
        pay(root, R.id.fragment_investment_offices_btn_renovate_low);
        // 160000 - 150000 leaves 10000, short of the office renovation, so it is refused and the
        // office stays low-budget.
        assertEquals(activity.getString(R.string.general_insufficient_money), snackbar(activity));
        assertEquals("1", text(root, R.id.fragment_investment_offices_txt_low_amount));
        // Selling the luxury apartment at 350000 raises cash to 360000.
        pay(root, R.id.fragment_investment_apartments_btn_sell_luxury);
        pay(root, R.id.fragment_investment_offices_btn_renovate_low);
        assertEquals("0", text(root, R.id.fragment_investment_offices_txt_low_amount));
        assertEquals("1", text(root, R.id.fragment_investment_offices_txt_average_amount));
        // 360000 - 335000 puts the office renovation at 25000.
        assertEquals(335000.0, game.getMoney(), 0);
        // Three renovations succeeded; the refused one is not counted.
        assertEquals(3, GlobalObject.getInstance().statRenovatedRealEstate);
    }

    @Test
    public void withoutTheMoneyNothingIsBoughtAndWithNoneLeftNothingIsSoldOrRenovated() {
        // One cent under 80000, the cheapest purchase price, so every buy is refused.
        game.setMoney(79999.99);
        MainActivity activity = openGame(4);
        View root = activity.getWindow().getDecorView();

        int[] buy = {R.id.fragment_investment_apartments_btn_buy_normal,
                R.id.fragment_investment_apartments_btn_buy_above,
                R.id.fragment_investment_apartments_btn_buy_luxury,
                R.id.fragment_investment_offices_btn_buy_low,
                R.id.fragment_investment_offices_btn_buy_average,
                R.id.fragment_investment_stores_btn_buy_default};
        for (int id : buy) {
            pay(root, id);
            assertEquals(activity.getString(R.string.general_insufficient_money), snackbar(activity));
        }
        // Paired by index with messages: apartment buttons report no apartment left, office
        // buttons no office left, and the store button no store left.
        int[] sellOrRenovate = {R.id.fragment_investment_apartments_btn_sell_normal,
                R.id.fragment_investment_apartments_btn_renovate_normal,
                R.id.fragment_investment_apartments_btn_sell_above,
                R.id.fragment_investment_apartments_btn_renovate_above,
                R.id.fragment_investment_apartments_btn_sell_luxury,
                R.id.fragment_investment_offices_btn_sell_low,
                R.id.fragment_investment_offices_btn_renovate_low,
                R.id.fragment_investment_offices_btn_sell_average,
                R.id.fragment_investment_stores_btn_sell_default};
        int[] messages = {R.string.fragment_investment_message_no_apartment_left,
                R.string.fragment_investment_message_no_apartment_left,
                R.string.fragment_investment_message_no_apartment_left,
                R.string.fragment_investment_message_no_apartment_left,
                R.string.fragment_investment_message_no_apartment_left,
                R.string.fragment_investment_message_no_office_left,
                R.string.fragment_investment_message_no_office_left,
                R.string.fragment_investment_message_no_office_left,
                R.string.fragment_investment_message_no_store_left};
        for (int i = 0; i < sellOrRenovate.length; i++) {
            pay(root, sellOrRenovate[i]);
            assertEquals(activity.getString(messages[i]), snackbar(activity));
        }
        // Fifteen refusals leave the cash untouched and the clock at noon, so a refused action
        // costs no time.
        assertEquals(79999.99, game.getMoney(), 0);
        assertEquals(12, game.getTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aTowerIsBuiltWithANameAndFloorsWhoseCostFollowsTheFloors() {
        // Enough for a 20-floor tower at 55 M, with 1 M to spare.
        game.setMoney(56000000);
        MainActivity activity = openGame(4);
        activity.findViewById(R.id.fragment_investment_btn_build_tower).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("build tower");
        View view = dialog.getDialog().getWindow().getDecorView();
        EditText name = (EditText) view.findViewById(R.id.dia_build_tower_edit_name);
        EditText floors = (EditText) view.findViewById(R.id.dia_build_tower_edit_num_floors);
        TextView costs = (TextView) view.findViewById(R.id.dia_build_tower_txt_costs);
        // The floor field starts at 1, and the cost shows in millions with two decimals.
        assertEquals("1", floors.getText().toString());
        assertEquals("1.00 M", costs.getText().toString());

        view.findViewById(R.id.dia_build_tower_btn_increase_floors).performClick();
        view.findViewById(R.id.dia_build_tower_btn_increase_floors).performClick();
        assertEquals("3", floors.getText().toString());
        // Three floors cost 3.00 M, yet twenty cost 55.00 M below, so the cost grows faster than
        // the floor count.
        assertEquals("3.00 M", costs.getText().toString());
        for (int i = 0; i < 3; i++) {
            view.findViewById(R.id.dia_build_tower_btn_decrease_floors).performClick();
        }
        // Three decreases from 3 stop at 1, so the count never drops below one floor.
        assertEquals("1", floors.getText().toString());
        floors.setText("20");
        // Typing into the field updates the cost too, not only the buttons.
        assertEquals("55.00 M", costs.getText().toString());

        // Without a name nothing happens.
        view.findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(56000000.0, game.getMoney(), 0);

        // The surrounding spaces are trimmed: the table row shows "Hobo Tower".
        name.setText(" Hobo Tower ");
        view.findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
        // A successful build dismisses the dialog and removes its fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("build tower"));
        assertEquals(1000000.0, game.getMoney(), 0);
        TableLayout towers = (TableLayout) activity.findViewById(R.id.fragment_investment_table_towers);
        // The placeholder row is replaced by one row per tower, labelled with the tower's name and
        // floor count.
        assertEquals(1, towers.getChildCount());
        assertEquals("Hobo Tower", text(towers.getChildAt(0), R.id.fragment_overview_monthly_cost_row_label));
        assertEquals("20 floors", text(towers.getChildAt(0), R.id.fragment_overview_monthly_cost_row_amount));
        assertTrue(GlobalObject.getInstance().getAchievements().contains(Achievement.TRUMPTASTIC));
        assertEquals(20, GlobalObject.getInstance().statHighestTower);
    }

    @Test
    public void aTowerBeyondTheMoneyIsRefusedAndTheTableSaysWhenThereIsNone() {
        // Money stays at the setup value of 5, far below the 1.00 M of a one-floor tower.
        MainActivity activity = openGame(4);
        TableLayout towers = (TableLayout) activity.findViewById(R.id.fragment_investment_table_towers);
        // With no towers the table still holds one row, showing the no-towers text.
        assertEquals(1, towers.getChildCount());
        assertEquals(activity.getString(R.string.fragment_investment_txt_no_towers),
                text(towers.getChildAt(0), R.id.fragment_overview_monthly_cost_row_label));

        activity.findViewById(R.id.fragment_investment_btn_build_tower).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("build tower");
        View view = dialog.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.dia_build_tower_edit_name)).setText("Shack");
        view.findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
        // The refusal snackbar appears inside the dialog's window, so it is looked up there rather
        // than on the activity.
        assertEquals(activity.getString(R.string.general_insufficient_money), snackbarIn(view));
        // After a refusal the dialog stays open with its input kept.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(5.0, game.getMoney(), 0);
        assertTrue(game.getOfficeBuildings().isEmpty());
        assertFalse(GlobalObject.getInstance().getAchievements().contains(Achievement.TRUMPTASTIC));
    }

    /**
     * Finds the snackbar text within the given view hierarchy and fails the test if none is shown
     * there.
     */
    private static String snackbarIn(View view) {
        View found = view.findViewById(R.id.snackbar_text);
        assertNotNull(found);
        return ((TextView) found).getText().toString();
    }
}
