/*
 * Exercises the property tab's expandable list of belongings (group 0), real estate (group 1) and
 * transport (group 2). It covers buying through a row's toggle, selling for 80% of the price,
 * refusing purchases without the money, and the rating prompt after big purchases. Rows are found
 * by name after expanding only their group, and a bought row is recognised by its background
 * colour. Each toggle idles so the model, button text and background have updated before the test
 * reads them.
 */
package com.obdenex.hobosimulator.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.MyApplication;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tall screen lays out a whole expanded group, so every row in it is reachable through
 * getChildCount.
 */
@Config(qualifiers = "h3000dp")
public class PropertyFragmentTest extends GameTestCase {

    private GameObject game;

    @Before
    public void setUp() throws Exception {
        game = midMonthGame();
    }

    /**
     * The row of the named property, with only its group expanded.
     */
    private static View row(MainActivity activity, int group, String name) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.fragment_property_list);
        // Collapsing the other two groups keeps the laid-out children to one group, so the name
        // search cannot match a row from another group.
        for (int i = 0; i < 3; i++) {
            if (i == group) {
                list.expandGroup(i);
            } else {
                list.collapseGroup(i);
            }
        }
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.fragment_property_item_text);
            if (text != null && name.equals(text.getText().toString())) {
                return row;
            }
        }
        // Fails the test when no laid-out row carries the name.
        throw new AssertionError(name + " not listed");
    }

    private static void toggle(View row) {
        row.findViewById(R.id.fragment_property_item_toggle).findViewById(R.id.view_pay_layout).performClick();
        idle();
    }

    private static boolean marked(View row) {
        // A row counts as purchased when its background colour equals the propertyEntryPurchased
        // colour resource.
        return ((ColorDrawable) row.getBackground()).getColor() == row.getResources().getColor(R.color.propertyEntryPurchased);
    }

    @Test
    public void aBelongingIsBoughtForItsPriceAndSoldForEightyPercent() {
        MainActivity activity = openGame(6);
        View hat = row(activity, 0, "Hat");
        assertEquals("Buy", text(hat, R.id.view_pay_button_text));
        // The setup money of 5 equals the hat price, so buying leaves exactly 0.
        assertEquals("5.00", text(hat, R.id.view_pay_button_cost));

        toggle(hat);
        assertTrue(game.hasBelonging(Belonging.HAT));
        assertEquals(0.0, game.getMoney(), 0);
        assertEquals(0.13, game.getHappiness(), 1e-9);
        assertEquals("Sell", text(hat, R.id.view_pay_button_text));
        // The sale price is 80% of the purchase price: 5.00 becomes 4.00.
        assertEquals("4.00", text(hat, R.id.view_pay_button_cost));
        assertTrue(marked(hat));
        assertEquals(1, GlobalObject.getInstance().statBoughtProperties);

        toggle(hat);
        assertFalse(game.hasBelonging(Belonging.HAT));
        assertEquals(4.0, game.getMoney(), 0);
        assertEquals("Buy", text(hat, R.id.view_pay_button_text));
        assertFalse(marked(hat));
        // The purchase and the sale take an hour each, moving the clock from noon to 14.
        assertEquals(14, game.getTime().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void realEstateAndTransportAreBoughtAndSoldAndRefusedWithoutTheMoney() {
        // Exactly the flat price plus the spaceship price, 700 + 1,700,000,000, so both purchases
        // leave 0.
        game.setMoney(1700000700);
        MainActivity activity = openGame(6);

        toggle(row(activity, 1, "Small flat"));
        toggle(row(activity, 2, "Spaceship"));
        assertTrue(game.hasRealEstate(RealEstate.SMALL_FLAT));
        assertTrue(game.hasTransportation(Transportation.SPACESHIP));
        assertEquals(0.0, game.getMoney(), 0);
        assertTrue(GlobalObject.getInstance().getAchievements().contains(Achievement.TO_THE_STARS));

        View flat = row(activity, 1, "Small flat");
        assertTrue(marked(flat));
        toggle(flat);
        assertFalse(game.hasRealEstate(RealEstate.SMALL_FLAT));
        assertEquals(560.0, game.getMoney(), 0);
        toggle(row(activity, 2, "Spaceship"));
        assertFalse(game.hasTransportation(Transportation.SPACESHIP));
        // The spaceship sells for 80% of 1,700,000,000, which is 1,360,000,000, on top of the 560
        // from the flat.
        assertEquals(1360000560.0, game.getMoney(), 0);

        // Refused: the toggle springs back and nothing is sold in its place.
        game.setMoney(59.99);
        // 59.99 is below the price of each of the three picks, one per group.
        for (int group = 0; group < 3; group++) {
            String name = group == 0 ? "Fresh haircut" : group == 1 ? "Tent" : "Jogging shoes";
            View row = row(activity, group, name);
            toggle(row);
            assertEquals(activity.getString(R.string.general_insufficient_money), snackbar(activity));
            assertEquals("Buy", text(row, R.id.view_pay_button_text));
            assertFalse(marked(row));
        }
        assertEquals(59.99, game.getMoney(), 0);
        assertFalse(game.hasBelonging(Belonging.HAIRCUT));
        assertFalse(game.hasRealEstate(RealEstate.TENT));
        assertFalse(game.hasTransportation(Transportation.JOGGING_SHOES));
    }

    @Test
    public void fromTheThirdStartOnABigPurchaseAsksForARatingUntilTheAnswerIsNever() {
        // Enough for every purchase below, so only the start count and the answers decide whether
        // a prompt shows.
        game.setMoney(200000);
        MainActivity activity = openGame(6);
        toggle(row(activity, 0, "Chair"));
        // On the first start, this purchase shows no rating prompt.
        assertNull(ShadowDialog.getLatestDialog());

        ((MyApplication) app).onCreate();
        ((MyApplication) app).onCreate();
        // Two more onCreate calls make this the third start, and the activity is reopened
        // afterwards.
        activity = openGame(6);
        toggle(row(activity, 0, "Bag"));
        // The bag is too small to prompt; the condo, bought next, prompts.
        assertNull(ShadowDialog.getLatestDialog());
        toggle(row(activity, 1, "Condo"));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((AlertDialog) rating).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral answer closes the prompt without ending it: the motorbike purchase asks
        // again.
        assertFalse(rating.isShowing());

        toggle(row(activity, 2, "Motorbike"));
        rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((AlertDialog) rating).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        toggle(row(activity, 0, "Fresh haircut"));
        // After the negative answer no new prompt appears, so the latest dialog is still the
        // dismissed one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
