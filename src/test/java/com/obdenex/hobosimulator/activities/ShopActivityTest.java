/*
 * Tests ShopActivity as opened from the main menu. It covers the three tabs and buying general
 * items and skill levels with food stamps, each purchase going through a confirmation dialog and
 * then a usage dialog. It also covers food stamp packs bought through LocalBillingStore. Helpers
 * find a tab's RecyclerView through the pager adapter, scroll a row into view, click its pay view,
 * and read or confirm dialogs by tag. Food stamps live in GlobalObject, so tests set and read them
 * there.
 */
package com.obdenex.hobosimulator.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.LocalBillingStore;
import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.MyApplication;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.ShopViewPagerAdapter;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.TrackerName;
import com.obdenex.hobosimulator.model.career.Rockstar;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopActivityTest extends GameTestCase {

    /**
     * Tab indexes, in the order the tabs appear.
     */
    private static final int GENERAL = 0, SKILLS = 1, FOOD_STAMPS = 2;
    /**
     * Pack SKUs are this prefix followed by the number of stamps, for example SKU + 200.
     */
    private static final String SKU = "com.obdenex.hobosimulator.food_stamps";

    private ShopActivity openShop(int tab) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_shop).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        ((TabLayout) shop.findViewById(R.id.activity_shop_tabs)).getTabAt(tab).select();
        idle();
        return shop;
    }

    private static RecyclerView list(ShopActivity shop, int tab) {
        ViewPager pager = (ViewPager) shop.findViewById(R.id.activity_shop_lay_pager);
        // The list lives in the fragment's view, so that tab's fragment must already have been
        // created.
        return (RecyclerView) ((ShopViewPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.list);
    }

    /**
     * The row of the list item at the position, scrolled into view.
     */
    private static View row(ShopActivity shop, int tab, int position) {
        RecyclerView list = list(shop, tab);
        // Scrolling and then idling binds the row; findViewHolderForAdapterPosition returns null
        // for a position that is not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View pay(View row) {
        return row.findViewById(R.id.view_pay_layout);
    }

    /**
     * The message of the shop dialog with the tag, or null when none shows.
     */
    private static String dialog(ShopActivity shop, String tag) {
        DialogFragment dialog = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing dialog gives null, so a test can assert that a step closed it or never opened
        // it.
        return dialog == null ? null : text(dialog.getDialog().getWindow().getDecorView(), R.id.dia_alert_message);
    }

    private static void ok(ShopActivity shop, String tag) {
        DialogFragment dialog = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.dia_alert_txt_positive).performClick();
        idle();
    }

    /**
     * Clicks the item's button, confirms, and returns the usage message, closing it.
     */
    private static String buy(ShopActivity shop, int tab, int position) {
        // The confirmation dialog is closed by confirming; then the usage message is read and
        // closed too.
        pay(row(shop, tab, position)).performClick();
        idle();
        ok(shop, "shop confirmation dialog");
        String usage = dialog(shop, "shop usage dialog");
        ok(shop, "shop usage dialog");
        return usage;
    }

    private static long stamps() {
        return GlobalObject.getInstance().getFoodStamps();
    }

    private static void skills(double music, double gambling) {
        // setSkills receives a full map, with every skill at zero except the two given.
        Map<Skill, Double> skills = new HashMap<>();
        for (Skill skill : Skill.values()) {
            skills.put(skill, 0.0);
        }
        skills.put(Skill.MAKING_MUSIC, music);
        skills.put(Skill.GAMBLING, gambling);
        GlobalObject.getInstance().setSkills(skills);
    }

    /**
     * Opens the store's purchase screen for the pack at the position and returns from it; gives
     * the SKU that the screen was asked for.
     */
    private static String buyInStore(ShopActivity shop, int position) {
        pay(row(shop, FOOD_STAMPS, position)).performClick();
        idle();
        // The pay click starts an intent-sender request, and the shadow records it.
        ShadowActivity.IntentSenderRequest request = shadowOf(shop).getLastIntentSenderRequest();
        // The request is always answered as cancelled; whether stamps are credited then depends on
        // what LocalBillingStore marks as paid.
        shadowOf(shop).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        idle();
        // The store's screen was started as an activity whose intent carries the requested SKU in
        // its "sku" extra.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku");
    }

    @Test
    public void theMainMenuOpensTheShopWithItsGeneralSkillsAndFoodStampTabs() {
        ShopActivity shop = openShop(GENERAL);
        TabLayout tabs = (TabLayout) shop.findViewById(R.id.activity_shop_tabs);
        String[] titles = {"General", "Skills", "Food stamps"};
        // The first row of each tab; the food stamp tab shows its label in a special field, not in
        // the title.
        String[] first = {"Infinite health", "Boost " + app.getString(R.string.skill_making_music), "[Starter pack]"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            idle();
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
            View row = row(shop, i, 0);
            assertEquals(first[i], text(row, i == FOOD_STAMPS ? R.id.shop_item_special : R.id.shop_item_title));
        }
    }

    @Test
    public void generalItemsAreBoughtWithFoodStampsAfterConfirmationAndShowTheirUsage() {
        skills(250, 0);
        ShopActivity shop = openShop(GENERAL);
        // 3110 stamps cover exactly the eight items bought below.
        GlobalObject.getInstance().addFoodStamps(3110);
        GameObject game = GameObject.getInstance(shop);
        // The chance is read before buying, so the boss's-favorite effect can be measured against
        // it.
        double chance = new Rockstar().getCareerSteps().get(3).getChanceToGet();

        pay(row(shop, GENERAL, 0)).performClick();
        idle();
        assertEquals("Buy infinite health for the rest of this game?", dialog(shop, "shop confirmation dialog"));
        ok(shop, "shop confirmation dialog");
        assertNull(dialog(shop, "shop confirmation dialog"));
        assertEquals("You feel invincible. Your health stays full for the rest of this game.", dialog(shop, "shop usage dialog"));
        ok(shop, "shop usage dialog");
        // Infinite health cost 1200: 3110 − 1200 = 1910.
        assertEquals(1910, stamps());
        game.addHealth(-0.5);
        assertEquals(1.0, game.getHealth(), 0);

        assertEquals("Burp! You stay full for the rest of this game.", buy(shop, GENERAL, 1));
        game.addHunger(-0.5);
        assertEquals(1.0, game.getHunger(), 0);
        assertEquals("Life is beautiful! You stay happy for the rest of this game.", buy(shop, GENERAL, 2));
        game.addHappiness(-0.5);
        assertEquals(1.0, game.getHappiness(), 0);
        // Full hunger and full happiness cost 780 together: 1910 − 1130 = 780.
        assertEquals(1130, stamps());

        // two full music levels give three skill points: floor(100 * 3^4.11)
        assertEquals("Ka-ching! 9.14 k has been added to your wallet.", buy(shop, GENERAL, 3));
        // The 5 money the game starts with, plus the 9140 from the purchase.
        assertEquals(5 + 9140, game.getMoney(), 0);

        buy(shop, GENERAL, 4);
        assertEquals(1.0, Util.getStreetWorkModifier(3), 0);
        buy(shop, GENERAL, 5);
        // After the purchase a bottle sells for 0.25.
        assertEquals(0.25, game.getPricePerBottle(), 0);
        pay(row(shop, GENERAL, 6)).performClick();
        idle();
        assertEquals("Buy boss's favorite for this game?", dialog(shop, "shop confirmation dialog"));
        ok(shop, "shop confirmation dialog");
        ok(shop, "shop usage dialog");
        // Boss's favorite raises the chance of career step 3 by 0.2, capped at 1.
        assertEquals(Math.min(chance + 0.2, 1), new Rockstar().getCareerSteps().get(3).getChanceToGet(), 1e-9);
        double rate = game.getCallMoneyInterestRate();
        assertEquals("Your banker winks at you. Your call money now earns 2 extra percentage points.", buy(shop, GENERAL, 7));
        // The purchase adds 0.02 to the call money rate.
        assertEquals(rate + 0.02, game.getCallMoneyInterestRate(), 1e-9);
        // The eight items used up the 3110 stamps exactly.
        assertEquals(0, stamps());
    }

    @Test
    public void aSkillIsRaisedToItsNextLevelForFoodStamps() {
        // Music at 137.5 is partway through level 1; buying lifts it to 200, the start of level 2,
        // for exactly 450 stamps.
        skills(137.5, 0);
        ShopActivity shop = openShop(SKILLS);
        GlobalObject.getInstance().addFoodStamps(450);

        assertEquals("Your " + app.getString(R.string.skill_making_music) + " skill is now at level 2.",
                buy(shop, SKILLS, 0));
        assertEquals(200, GlobalObject.getInstance().getSkillProgress(Skill.MAKING_MUSIC), 0);
        assertEquals(0, stamps());
    }

    @Test
    public void anItemThePlayerCannotAffordOrAlreadyHasIsDisabled() {
        // Gambling is set to its number of levels, so it is already at its top level.
        skills(137.5, Skill.GAMBLING.getNumLevel());
        ShopActivity shop = openShop(GENERAL);
        for (int i = 0; i < 3; i++) {
            // With no stamps, the first three general items cannot be paid for.
            assertFalse(pay(row(shop, GENERAL, i)).isEnabled());
        }

        GlobalObject.getInstance().addFoodStamps(900);
        // 900 stamps are not enough for infinite health (1200) but do cover items 1 and 2.
        assertFalse(pay(row(shop, GENERAL, 0)).isEnabled());
        assertTrue(pay(row(shop, GENERAL, 1)).isEnabled());
        assertTrue(pay(row(shop, GENERAL, 2)).isEnabled());
        buy(shop, GENERAL, 2);
        // Item 2 cost 360: 900 − 360 = 540. That makes item 1 cost 420, as 780 − 360 shows.
        assertEquals(540, stamps());
        // An item the player already has is disabled even when it is affordable.
        assertFalse(pay(row(shop, GENERAL, 2)).isEnabled());
        assertTrue(pay(row(shop, GENERAL, 1)).isEnabled());

        // music can rise a level; gambling is at its highest
        assertTrue(pay(row(shop, SKILLS, 0)).isEnabled());
        assertFalse(pay(row(shop, SKILLS, 2)).isEnabled());
    }

    @Test
    public void infiniteHealthEndsTheArtificialOrgansAndKeepsTheBribedDoctor() {
        ShopActivity shop = openShop(GENERAL);
        GameObject game = GameObject.getInstance(shop);
        // Both flags are set before buying, to show that buying infinite health changes only the
        // health flag.
        game.setInfiniteHealth(true);
        game.setInfiniteHappiness(true);
        GlobalObject.getInstance().addFoodStamps(1200);

        buy(shop, GENERAL, 0);

        // After the purchase infinite health is off, while infinite happiness stays on.
        assertFalse(game.isInfiniteHealth());
        assertTrue(game.isInfiniteHappiness());
    }

    @Test
    public void freeFoodStampsComeAfterTheRewardedVideo() {
        // A first startup at time 0 puts the starter pack's 48 hours long past, so row 0 is the
        // free offer.
        GlobalObject.getInstance().firstStartup = 0;
        ShopActivity shop = openShop(FOOD_STAMPS);
        View free = row(shop, FOOD_STAMPS, 0);
        assertEquals("Free", text(free, R.id.view_pay_button_cost));

        pay(free).performClick();
        idle();
        assertEquals("Get 3 food stamps for free?", dialog(shop, "shop confirmation dialog"));
        ok(shop, "shop confirmation dialog");
        // Confirming credits the 3 stamps; no store purchase is involved.
        assertEquals(3, stamps());
        assertEquals("3 free food stamps are yours. Enjoy your meal!", dialog(shop, "shop usage dialog"));
    }

    @Test
    public void aFoodStampPackBoughtInTheStoreIsAnsweredUnpaidAndChangesNothing() {
        GlobalObject.getInstance().firstStartup = 0;
        ShopActivity shop = openShop(FOOD_STAMPS);
        View pack = row(shop, FOOD_STAMPS, 1);
        assertEquals("200 food stamps", text(pack, R.id.shop_item_title));
        assertEquals("$0.99", text(pack, R.id.view_pay_button_cost));

        assertEquals(SKU + 200, buyInStore(shop, 1));
        // An unpaid answer credits nothing, sets no purchase flag and shows no usage dialog.
        assertEquals(0, stamps());
        assertFalse(GlobalObject.getInstance().anyPurchaseDone);
        assertNull(dialog(shop, "shop usage dialog"));

        // another pack paid does not pay for this one
        LocalBillingStore.setPaid(SKU + 550);
        buyInStore(shop, 1);
        assertEquals(0, stamps());
        // The 550 pack is position 2 and is credited because it is marked paid.
        assertEquals(SKU + 550, buyInStore(shop, 2));
        assertEquals(550, stamps());
    }

    @Test
    public void aPaidPackCreditsItsStampsOnceAndIsTracked() {
        GlobalObject.getInstance().firstStartup = 0;
        ShopActivity shop = openShop(FOOD_STAMPS);
        // Marking the SKU paid before the purchase makes the store answer it as paid.
        LocalBillingStore.setPaid(SKU + 2400);

        buyInStore(shop, 4);

        assertEquals(2400, stamps());
        assertTrue(GlobalObject.getInstance().anyPurchaseDone);
        assertFalse(GlobalObject.getInstance().starterPackPurchased);
        // The count is shown with a thousands separator.
        assertEquals("Thank you! 2,400 food stamps have been added to your account.", dialog(shop, "shop usage dialog"));
        List<Map<String, String>> hits = MyApplication.getTracker(app, TrackerName.APP_TRACKER).getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("Shop - Purchased food stamps " + SKU + 2400, hit.get("&ea"));
        // The tracker hit carries the revenue, 7.99, and the currency code USD.
        assertEquals("7.99", hit.get("&tr"));
        assertEquals("USD", hit.get("&cu"));

        ok(shop, "shop usage dialog");
        // Buying the same pack again credits nothing more; the total stays 2400.
        buyInStore(shop, 4);
        assertEquals(2400, stamps());
    }

    @Test
    public void theStarterPackIsOfferedFor48HoursWithItsCountdown() {
        ShopActivity shop = openShop(FOOD_STAMPS);
        View starter = row(shop, FOOD_STAMPS, 0);
        assertEquals("400 food stamps", text(starter, R.id.shop_item_title));
        // Idling one second lets the countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Just under 48 hours are left: 1 day, 23 hours and some minutes and seconds.
        assertTrue(text(starter, R.id.shop_item_remaining).matches("1\\.23:[0-5]?\\d:[0-5]?\\d"));

        LocalBillingStore.setPaid(SKU + 400);
        buyInStore(shop, 0);
        assertEquals(400, stamps());
        assertTrue(GlobalObject.getInstance().starterPackPurchased);
        // Once bought, the starter pack makes way for the free offer, and the packs keep their
        // positions.
        assertEquals("Free food stamps", text(row(shop, FOOD_STAMPS, 0), R.id.shop_item_title));
        assertEquals("200 food stamps", text(row(shop, FOOD_STAMPS, 1), R.id.shop_item_title));

        // not bought, and its 48 hours run out while the shop is open
        GlobalObject.getInstance().starterPackPurchased = false;
        // 172,800,000 ms is 48 hours, so the offer has 600,000 ms (10 minutes) left.
        GlobalObject.getInstance().firstStartup = Calendar.getInstance().getTimeInMillis() - 172800000L + 600000;
        shop = openShop(FOOD_STAMPS);
        assertEquals("400 food stamps", text(row(shop, FOOD_STAMPS, 0), R.id.shop_item_title));
        // 601 seconds runs past the end of the offer while the shop is open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("Free food stamps", text(row(shop, FOOD_STAMPS, 0), R.id.shop_item_title));
        // The list still has seven rows: the free offer takes the starter pack's place.
        assertEquals(7, list(shop, FOOD_STAMPS).getAdapter().getItemCount());

        // bought, and its 48 hours run out while the shop is open: no other row leaves
        GlobalObject.getInstance().firstStartup = Calendar.getInstance().getTimeInMillis() - 172800000L + 600000;
        shop = openShop(FOOD_STAMPS);
        LocalBillingStore.setPaid(SKU + 400);
        buyInStore(shop, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertEquals("Free food stamps", text(row(shop, FOOD_STAMPS, 0), R.id.shop_item_title));
        assertEquals(7, list(shop, FOOD_STAMPS).getAdapter().getItemCount());

        // The window ended an hour before the shop opened, so the starter pack is never shown.
        GlobalObject.getInstance().firstStartup = Calendar.getInstance().getTimeInMillis() - 172800000L - 3600000;
        shop = openShop(FOOD_STAMPS);
        assertEquals("Free food stamps", text(row(shop, FOOD_STAMPS, 0), R.id.shop_item_title));
    }
}
