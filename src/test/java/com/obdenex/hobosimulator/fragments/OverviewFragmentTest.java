/*
 * Builds up subscriptions, rent, upkeep, call money, real estate and a tower through the other
 * tabs, then checks the overview tab's monthly cost and income tables and their totals. Tables are
 * read as sets of "label = amount" strings, so row order does not matter. Each tab switch and pay
 * click ends with idle() so the fragments refresh before they are read.
 */
package com.obdenex.hobosimulator.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The very tall screen lets every list row be laid out at once, since list views hold child views
 * only for rows on screen.
 */
@Config(qualifiers = "h3000dp")
public class OverviewFragmentTest extends GameTestCase {

    private GameObject game;

    @Before
    public void setUp() throws Exception {
        game = midMonthGame();
        GlobalObject.getInstance().getSkills().put(Skill.GAMBLING, 0.0);
    }

    /**
     * Selects the tab at that index: 0 shows the overview tables, 1 the supply spinners and 6 the
     * property list.
     */
    private static void tab(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
    }

    private static void pay(MainActivity activity, int id) {
        activity.findViewById(id).findViewById(R.id.view_pay_layout).performClick();
        idle();
    }

    /**
     * Picks the last entry, the subscription, in a supply spinner and clicks its button.
     */
    private static void subscribe(MainActivity activity, int spinnerId, int buttonId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        spinner.setSelection(spinner.getCount() - 1);
        idle();
        pay(activity, buttonId);
    }

    /**
     * Reads each row as "label = amount"; the size check fails the test if two rows read alike,
     * which the set would otherwise merge.
     */
    private static Set<String> rows(MainActivity activity, int tableId) {
        TableLayout table = (TableLayout) activity.findViewById(tableId);
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            rows.add(text(row, R.id.fragment_overview_monthly_cost_row_label) + " = "
                    + text(row, R.id.fragment_overview_monthly_cost_row_amount));
        }
        assertEquals(table.getChildCount(), rows.size());
        return rows;
    }

    private static Set<String> set(String... rows) {
        return new HashSet<>(Arrays.asList(rows));
    }

    @Test
    public void theTablesListEverySubscriptionPropertyCostInterestRentAndTower() {
        game.setMoney(10000000);
        MainActivity activity = openGame(4);
        ((SeekBar) activity.findViewById(R.id.fragment_investment_seek_deposit_money)).setProgress(1000);
        // Deposits 1000 as call money, which earns 20.00 a month in the income table, 2% of the
        // balance.
        activity.findViewById(R.id.fragment_investment_btn_deposit).performClick();
        pay(activity, R.id.fragment_investment_apartments_btn_buy_normal);
        pay(activity, R.id.fragment_investment_apartments_btn_buy_above);
        pay(activity, R.id.fragment_investment_apartments_btn_buy_luxury);
        pay(activity, R.id.fragment_investment_offices_btn_buy_low);
        pay(activity, R.id.fragment_investment_offices_btn_buy_average);
        pay(activity, R.id.fragment_investment_stores_btn_buy_default);
        activity.findViewById(R.id.fragment_investment_btn_build_tower).performClick();
        idle();
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("build tower"))
                .getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dia_build_tower_edit_name)).setText("Spire");
        // One increase makes the tower two floors, listed as "Spire (2)".
        dialog.findViewById(R.id.dia_build_tower_btn_increase_floors).performClick();
        dialog.findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();

        tab(activity, 6);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.fragment_property_list);
        // Groups 1 and 2 hold real estate and transport; expanding them lays out the Small flat,
        // Motorbike and Jogging shoes rows.
        list.expandGroup(1);
        list.expandGroup(2);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.fragment_property_item_text);
            // The null check skips rows without an item name, such as group headers; each matching
            // row is bought through its pay layout.
            if (name != null && Arrays.asList("Small flat", "Motorbike", "Jogging shoes").contains(name.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.view_pay_layout).performClick();
                idle();
            }
        }

        tab(activity, 1);
        subscribe(activity, R.id.fragment_supply_spinner_health, R.id.fragment_supply_btn_get_health);
        subscribe(activity, R.id.fragment_supply_spinner_food, R.id.fragment_supply_btn_get_food);
        subscribe(activity, R.id.fragment_supply_spinner_happiness, R.id.fragment_supply_btn_get_happiness);
        tab(activity, 0);

        // Only items with a monthly cost appear: the jogging shoes add no row, while the flat
        // shows rent and the motorbike upkeep.
        assertEquals(set("Artificial organs = -10,000.00", "Private chef = -3,500.00", "Bribed doctor = -3,000.00",
                "Small flat rent = -350.00", "Motorbike upkeep = -100.00"),
                rows(activity, R.id.fragment_overview_table_monthly_costs));
        // 10000 + 3500 + 3000 + 350 + 100 = 16950, shown as a negative amount.
        assertEquals("-16,950.00", text(activity.getWindow().getDecorView(), R.id.fragment_overview_table_monthly_costs_overall));
        assertEquals(set("Call money interest = 20.00", "Normal apartments = 1.00 k", "Above-standard apartments = 1.40 k",
                "Luxury apartments = 3.90 k", "Low-budget offices = 1.90 k", "Standard offices = 2.80 k",
                "Stores = 4.50 k", "Spire (2) = 70.00 k"),
                rows(activity, R.id.fragment_overview_table_monthly_income));
        // 20 + 1000 + 1400 + 3900 + 1900 + 2800 + 4500 + 70000 = 85520, shown as 85.52 k.
        assertEquals("85.52 k", text(activity.getWindow().getDecorView(), R.id.fragment_overview_table_monthly_income_overall));
    }

    @Test
    public void emptyTablesSaySoAndFollowASubscriptionStartedAndEndedNextDoor() {
        game.setMoney(10000);
        MainActivity activity = openGame(0);
        // An empty table holds one row with the placeholder label and an empty amount, hence the
        // trailing " = ".
        Set<String> noCosts = set(activity.getString(R.string.fragment_overview_no_monthly_costs) + " = ");
        assertEquals(noCosts, rows(activity, R.id.fragment_overview_table_monthly_costs));
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.fragment_overview_table_monthly_costs_overall));
        assertEquals(set(activity.getString(R.string.fragment_overview_no_monthly_income) + " = "),
                rows(activity, R.id.fragment_overview_table_monthly_income));
        assertEquals("0.00", text(activity.getWindow().getDecorView(), R.id.fragment_overview_table_monthly_income_overall));

        tab(activity, 1);
        subscribe(activity, R.id.fragment_supply_spinner_food, R.id.fragment_supply_btn_get_food);
        tab(activity, 0);
        assertEquals(set("Private chef = -3,500.00"), rows(activity, R.id.fragment_overview_table_monthly_costs));
        assertEquals("-3,500.00", text(activity.getWindow().getDecorView(), R.id.fragment_overview_table_monthly_costs_overall));

        tab(activity, 1);
        // Clicking the food button again, with the subscription still selected, ends it, and the
        // cost table falls back to the placeholder.
        pay(activity, R.id.fragment_supply_btn_get_food);
        tab(activity, 0);
        assertEquals(noCosts, rows(activity, R.id.fragment_overview_table_monthly_costs));
    }
}
