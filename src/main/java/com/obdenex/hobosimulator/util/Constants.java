/*
 * Collects fixed game data: enums of periodic modifiers, income figures and three ordered lists of
 * spinner items for health, food and happiness actions. Each list is filled once by its own static
 * block when the class loads, in source order. Each list is a public mutable ArrayList shared by
 * every reader. Each item is a GenericSpinnerItem built from a type and a name resource. Setters
 * then give it two-number settings for price, health, hunger, happiness and bottles, plus an hours
 * cost.
 */
package com.obdenex.hobosimulator.util;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.GenericSpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * BuildConstants is package-private, so extending it lets code in other packages read
 * IS_RELEASE_BUILD as Constants.IS_RELEASE_BUILD.
 */
public class Constants extends BuildConstants {

	public static final String IAB_KEY = "YOUR_IAB_PUBLIC_KEY";
	public static final String SUPERSONIC_APP_KEY = "YOUR_SUPERSONIC_APP_KEY";

	public enum PeriodicModifier {
		HOUR, DAY, WEEK, MONTH
	}

	/**
	 * Each constant carries the string resource id of its display name, set by the private
	 * constructor and read back with getNameResource.
	 */
	public enum PeriodicMoneyModifier {

		/**
		 * Constants fall into three groups by prefix: infinite stats, transportation and real
		 * estate. Ordinals follow declaration order, so inserting a constant shifts the ordinals
		 * of all those after it.
		 */
		INFINITE_HEALTH(R.string.money_modifier_infinite_health), INFINITE_HAPPINESS(
				R.string.money_modifier_infinite_happiness), INFINITE_HUNGER(
				R.string.money_modifier_infinite_hunger),

		TRANSPORTATION_MONTHLY_PASS(
				R.string.money_modifier_transportion_monthly_pass), TRANSPORTATION_MOTORBIKE(
				R.string.money_modifier_transportation_motorbike), TRANSPORTATION_SMALL_CAR(
				R.string.money_modifier_transportation_small_car), TRANSPORTATION_FAMILY_CAR(
				R.string.money_modifier_transportation_family_car), TRANSPORTATION_LIMOUSINE(
				R.string.money_modifier_transportation_limousine), TRANSPORTATION_SPORTS_CAR(
				R.string.money_modifier_transportation_sports_car), TRANSPORTATION_HELICOPTER(
				R.string.money_modifier_transportation_helicopter), TRANSPORTATION_YACHT(
				R.string.money_modifier_transportation_yacht), TRANSPORTATION_JET(
				R.string.money_modifier_transportation_jet), TRANSPORTATION_SPACESHIP(
				R.string.money_modifier_transportation_spaceship),

		REAL_ESTATE_SMALL_FLAT(R.string.money_modifier_real_estate_small_flat), REAL_ESTATE_BIG_FLAT(
				R.string.money_modifier_real_estate_big_flat), REAL_ESTATE_LOFT(
				R.string.money_modifier_real_estate_loft), REAL_ESTATE_CONDO(
				R.string.money_modifier_real_estate_condo), REAL_ESTATE_HOUSE(
				R.string.money_modifier_real_estate_house), REAL_ESTATE_MANSION(
				R.string.money_modifier_real_estate_mansion), REAL_ESTATE_BEACHSIDE_VILLA(
				R.string.money_modifier_real_estate_beachside_villa), REAL_ESTATE_TOWER(
				R.string.money_modifier_real_estate_tower), REAL_ESTATE_UNDERWATER_VILLA(
				R.string.money_modifier_real_estate_underwater_villa), REAL_ESTATE_CASTLE(
				R.string.money_modifier_real_estate_castle), REAL_ESTATE_THEME_PARK(
				R.string.money_modifier_real_estate_theme_park), REAL_ESTATE_GOLF_COURSE(
				R.string.money_modifier_real_estate_golf_course), REAL_ESTATE_VINEYARD(
				R.string.money_modifier_real_estate_vineyard), REAL_ESTATE_SPACE_STATION(
				R.string.money_modifier_real_estate_space_station);

		/**
		 * An R.string id, not the text itself; callers resolve it through a Context or Resources.
		 */
		private int mNameResource;

		private PeriodicMoneyModifier(int nameResource) {
			mNameResource = nameResource;
		}

		public int getNameResource() {
			return mNameResource;
		}
	};

	public enum PeriodicBottlesModifier {
	
	};

	public enum PeriodicHealthModifier {
		
	};

	public enum PeriodicHappinessModifier {

	};

	public enum PeriodicHungerModifier {

	};

	public enum PeriodicPricePerBottlesModifier {

		GENERAL_DAILY_MODIFIER
	};

	public static final int INCOME_APARTMENT_LUXURY = 3900;
	public static final int INCOME_APARTMENT_ABOVE = 1400;
	public static final int INCOME_APARTMENT_NORMAL = 1000;
	public static final int INCOME_OFFICE_STANDARD = 2800;
	public static final int INCOME_OFFICE_LOW_BUDGET = 1900;
	public static final int INCOME_STORE_DEFAULT = 4500;

	/**
	 * Filled by the static block below; list positions follow the order of the add calls.
	 */
	public static final List<GenericSpinnerItem> HEALTH_ITEMS = new ArrayList<GenericSpinnerItem>();
	static {

		// Every entry follows one pattern: create, label, set the pairs, set hours, add. Tracking
		// labels number entries from 0 in add order, so "0 - sleep" is at index 0 and "6 -
		// experimental pills" at index 6. Inserting an item mid-list leaves the later labels out
		// of step with their positions unless they are renumbered.
		GenericSpinnerItem item = new GenericSpinnerItem(
				GenericSpinnerItem.Type.HEALTH, R.string.health_sleeping);
		item.setTrackingLabel("0 - sleep");
		item.setPrice(0, 0);
		item.setHealth(0, 0.07);
		item.setHunger(-0.05, 0.0);
		item.setHappiness(0.0, 0.05);
		item.setBottles(0, 0);
		// Sleep takes 4 hours. Only the hospital, at 12, takes longer in this list.
		item.setHoursCost(4);
		HEALTH_ITEMS.add(item);

		// item points at a new object before any setter runs, so the entry already added keeps its
		// values.
		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_apples);
		item.setTrackingLabel("1 - apples");
		// Both price numbers are the same for every health entry, and each is zero or negative;
		// for example, apples pass -1 twice.
		item.setPrice(-1, -1);
		item.setHealth(0.03, 0.10);
		item.setHunger(0.0, 0.03);
		item.setHappiness(-0.03, 0.0);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		HEALTH_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_aspirin);
		item.setTrackingLabel("2 - aspirin");
		item.setPrice(-2.99, -2.99);
		item.setHealth(0.10, 0.15);
		item.setHunger(-0.10, -0.03);
		item.setHappiness(-0.10, -0.03);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		HEALTH_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_bad_doctor);
		item.setTrackingLabel("3 - bad doctor");
		item.setPrice(-15, -15);
		item.setHealth(0.10, 0.20);
		item.setHunger(-0.15, -0.05);
		item.setHappiness(-0.15, -0.05);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		HEALTH_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_good_doctor);
		item.setTrackingLabel("4 - good doctor");
		item.setPrice(-50, -50);
		item.setHealth(0.20, 0.4);
		item.setHunger(-0.15, -0.05);
		item.setHappiness(-0.20, -0.10);
		item.setBottles(0, 0);
		item.setHoursCost(3);
		HEALTH_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_hospital);
		item.setTrackingLabel("5 - hospital");
		item.setPrice(-200, -200);
		item.setHealth(0.40, 0.70);
		item.setHunger(-0.35, -0.15);
		item.setHappiness(-0.30, -0.20);
		item.setBottles(0, 0);
		// Twelve hours is the largest hours cost in all three lists.
		item.setHoursCost(12);
		HEALTH_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.health_pills);
		item.setTrackingLabel("6 - experimental pills");
		item.setPrice(-500, -500);
		// The health pair spans 0.10 to 0.90, a gap of 0.80, the widest in this list; the
		// hospital's gap is 0.30.
		item.setHealth(0.10, 0.90);
		item.setHunger(-0.1, -0.05);
		item.setHappiness(-0.40, -0.25);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		HEALTH_ITEMS.add(item);

		// The last entry sets no tracking label and no health, hunger, happiness or bottle pairs.
		// It sets only a price of -10000, one hour, and a subtitle pointing at the infinite-health
		// text.
		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HEALTH,
				R.string.atifical_organs);
		item.setPrice(-10000, -10000);
		item.setHoursCost(1);
		item.setSubtitle(R.string.general_infinite_health);
		HEALTH_ITEMS.add(item);

	}

	/**
	 * Built the same way with type HUNGER; labels run from "0 - trash" at index 0 to "8 - luxury
	 * restaurant" at index 8.
	 */
	public static final List<GenericSpinnerItem> FOOD_ITEMS = new ArrayList<GenericSpinnerItem>();
	static {

		GenericSpinnerItem item = new GenericSpinnerItem(
				GenericSpinnerItem.Type.HUNGER, R.string.food_trash_bins);
		item.setTrackingLabel("0 - trash");
		item.setPrice(0, 0);
		item.setHealth(-0.05, 0);
		item.setHunger(0, 0.07);
		item.setHappiness(-0.05, 0);
		// Trash bins is the only food entry with a nonzero bottles pair, 0 and 2.
		item.setBottles(0, 2);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_icecream);
		item.setTrackingLabel("1 - icecream");
		item.setPrice(-1.4, -1.4);
		item.setHealth(-0.03, 0);
		item.setHunger(0.04, 0.11);
		item.setHappiness(0.04, 0.09);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_currywurst);
		item.setTrackingLabel("2 - currywurst");
		item.setPrice(-2.2, -2.2);
		item.setHealth(-0.05, 0);
		item.setHunger(0.1, 0.15);
		item.setHappiness(0.1, 0.15);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_hotdog);
		item.setTrackingLabel("3 - hotdog");
		item.setPrice(-2.4, -2.4);
		item.setHealth(-0.05, 0);
		item.setHunger(0.1, 0.2);
		item.setHappiness(0.1, 0.2);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_burger);
		item.setTrackingLabel("4 - burger");
		item.setPrice(-3.2, -3.2);
		item.setHealth(-0.1, -0.05);
		item.setHunger(0.15, 0.25);
		item.setHappiness(0.1, 0.2);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_cheesesteak);
		item.setTrackingLabel("5 - philly cheesesteak");
		item.setPrice(-4.5, -4.5);
		item.setHealth(-0.10, -0.05);
		item.setHunger(0.30, 0.50);
		item.setHappiness(0.20, 0.30);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_all_you_can_eat);
		item.setTrackingLabel("6 - all-you-can-eat");
		// All-you-can-eat has the largest hunger pair in the list, 0.7 to 1. It also has the
		// lowest health pair, -0.35 to -0.20.
		item.setPrice(-25, -25);
		item.setHealth(-0.35, -0.20);
		item.setHunger(0.7, 1);
		item.setHappiness(0.20, 0.35);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		FOOD_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_restaurant);
		item.setTrackingLabel("7 - restaurant");
		item.setPrice(-35, -35);
		item.setHealth(-0.05, 0);
		item.setHunger(0.4, 0.7);
		item.setHappiness(0.20, 0.30);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		FOOD_ITEMS.add(item);

		// Shares its health and hunger pairs with the restaurant above. It costs -70 instead of
		// -35, takes one more hour, and has a higher happiness pair: 0.25 to 0.4 against 0.20 to
		// 0.30.
		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_luxury_restaurant);
		item.setTrackingLabel("8 - luxury restaurant");
		item.setPrice(-70, -70);
		item.setHealth(-0.05, 0);
		item.setHunger(0.4, 0.7);
		item.setHappiness(0.25, 0.4);
		item.setBottles(0, 0);
		item.setHoursCost(3);
		FOOD_ITEMS.add(item);

		// Like the last health entry, this one sets only price, hours and a subtitle, here the
		// infinite-food text at -3500.
		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HUNGER,
				R.string.food_private_chef);
		item.setPrice(-3500, -3500);
		item.setHoursCost(1);
		item.setSubtitle(R.string.general_infinite_food);
		FOOD_ITEMS.add(item);

	}

	/**
	 * Built the same way with type HAPPINESS; labels run from "0 - walk" at index 0 to "6 - house
	 * of pleasure" at index 6.
	 */
	public static final List<GenericSpinnerItem> HAPPINESS_ITEMS = new ArrayList<GenericSpinnerItem>();
	static {

		GenericSpinnerItem item = new GenericSpinnerItem(
				GenericSpinnerItem.Type.HAPPINESS, R.string.happiness_walk);
		item.setTrackingLabel("0 - walk");
		item.setPrice(0, 0);
		item.setHealth(0, 0.03);
		item.setHunger(-0.05, 0);
		item.setHappiness(0, 0.07);
		// Walk and beer are the only happiness entries with nonzero bottle pairs: 0 and 3 here, 1
		// and 1 for beer.
		item.setBottles(0, 3);
		item.setHoursCost(1);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_beer);
		item.setTrackingLabel("1 - beer");
		item.setPrice(-0.6, -0.6);
		item.setHealth(-0.03, 0);
		item.setHunger(-0.1, -0.05);
		item.setHappiness(0.03, 0.1);
		item.setBottles(1, 1);
		item.setHoursCost(1);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_liqueur);
		item.setTrackingLabel("2 - cherry liquer");
		item.setPrice(-3.99, -3.99);
		item.setHealth(-0.10, -0.03);
		item.setHunger(-0.25, -0.1);
		item.setHappiness(0.1, 0.3);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_schnaps);
		item.setTrackingLabel("3 - schnaps");
		item.setPrice(-9.99, -9.99);
		item.setHealth(-0.25, -0.15);
		item.setHunger(-0.4, -0.15);
		item.setHappiness(0.2, 0.6);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_jaegermeister);
		item.setTrackingLabel("4 - jaegermeister");
		item.setPrice(-12.99, -12.99);
		item.setHealth(-0.20, -0.10);
		item.setHunger(-0.35, -0.15);
		item.setHappiness(0.2, 0.6);
		item.setBottles(0, 0);
		item.setHoursCost(2);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_pub);
		item.setTrackingLabel("5 - pub");
		// The pub and the house of pleasure are the only entries in the three lists that pass two
		// different prices: -20 and -60 here, and -50 and -150 below.
		item.setPrice(-20, -60);
		item.setHealth(-0.35, -0.25);
		item.setHunger(-0.5, -0.3);
		item.setHappiness(0.3, 0.6);
		item.setBottles(0, 0);
		item.setHoursCost(3);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_pleasure);
		item.setTrackingLabel("6 - house of pleasure");
		item.setPrice(-50, -150);
		// Both health numbers are -0.10, unlike the other entries, whose two health numbers
		// differ.
		item.setHealth(-0.10, -0.10);
		item.setHunger(-0.15, -0.10);
		item.setHappiness(0.4, 0.7);
		item.setBottles(0, 0);
		item.setHoursCost(1);
		HAPPINESS_ITEMS.add(item);

		item = new GenericSpinnerItem(GenericSpinnerItem.Type.HAPPINESS,
				R.string.happiness_bribe_doctor);
		// The last entry again sets only price, hours and a subtitle, here -3000 with the
		// infinite-happiness text.
		item.setPrice(-3000, -3000);
		item.setHoursCost(1);
		item.setSubtitle(R.string.general_infinite_happiness);
		HAPPINESS_ITEMS.add(item);

	}

}
