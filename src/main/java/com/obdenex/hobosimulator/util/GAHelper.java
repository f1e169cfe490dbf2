/*
 * Sends Google Analytics hits through the app tracker from MyApplication. These are screen views,
 * events filed under one of three categories, and enhanced-ecommerce purchase events. Callers pick
 * a method by category and pass one of the string constants below as the screen name, action or
 * label. Each method fetches the tracker, builds one hit and sends it right away, so no call order
 * is needed between methods. The tracker is shared, though: the screen name from trackPageView and
 * the currency from trackPurchase stay set on it and go out with later hits from the other
 * methods.
 */
package com.obdenex.hobosimulator.util;

import android.content.Context;

import com.obdenex.hobosimulator.MyApplication;
import com.obdenex.hobosimulator.billing.IabStorage;
import com.obdenex.hobosimulator.billing.Purchase;
import com.obdenex.hobosimulator.model.TrackerName;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

/**
 * Holds only static constants and static methods, so it keeps no state of its own. The Context
 * argument of every method is used only to look up the tracker.
 */
public class GAHelper {

    /**
     * Event categories. Each method family fixes one of these as the category, so the method a
     * caller picks decides how its events are grouped, whatever the action text says.
     */
    public static final String TRACKING_CATEGORY_UI = "UI";
    public static final String TRACKING_CATEGORY_SHOP = "Shop";
    public static final String TRACKING_CATEGORY_INGAME = "InGame";

    /**
     * Screen names passed to trackPageView. They become the tracker's current screen, and later
     * event hits are attributed to that screen until the next page view.
     */
    public static final String TRACKING_PAGE_MAIN_MENU = "Main Menu";
    public static final String TRACKING_PAGE_TUTORIAL = "Tutorial";
    public static final String TRACKING_PAGE_CROSS_SELLING = "Cross Selling";
    public static final String TRACKING_PAGE_INGAME = "InGame";


    /**
     * Action strings follow the form "Group - what happened" and are recorded verbatim as the
     * event action. Changing the text of an existing constant starts a new action value, so hits
     * before and after the change are counted apart.
     */
    public static final String TRACKING_ACTION_MAIN_MENU_START_CLICKED = "Main Menu - Start clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_SHOP_CLICKED = "Main Menu - Shop clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_SETTINGS_CLICKED = "Main Menu - Settings clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_STATISTICS_CLICKED = "Main Menu - Statistics clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_ACHIEVEMENTS_CLICKED = "Main Menu - Achievements clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_LEADERBOARD_CLICKED = "Main Menu - Leaderboard clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_TUTORIAL_CLICKED = "Main Menu - Tutorial clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_CROSS_SELLING_CLICKED = "Main Menu - Cross Selling clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_EXIT_CLICKED = "Main Menu - Exit clicked";
    public static final String TRACKING_ACTION_MAIN_MENU_HARD_RESET_CLICKED = "Main Menu - Hard Reset clicked";

    /**
     * Retention notification events. Received and clicked are separate actions, so the two counts
     * can be compared directly.
     */
    public static final String TRACKING_ACTION_NOTIFICATION_RETENTION_RECEIVED = "Notification - Retention received";
    public static final String TRACKING_ACTION_NOTIFICATION_RETENTION_CLICKED = "Notification - Retention clicked";

    /**
     * Bottle actions: selling, plus one action per place where bottles can be collected.
     */
    public static final String TRACKING_ACTION_SELL_BOTTLES_CLICKED = "Bottles - Sell clicked";
    public static final String TRACKING_ACTION_SELL_ALL_BOTTLES_CLICKED = "Bottles - Sell All clicked";
    public static final String TRACKING_ACTION_BOTTLES_INNER_CITY_CLICKED = "Bottles - Inner City clicked";
    public static final String TRACKING_ACTION_BOTTLES_CONCERT_CLICKED = "Bottles - Concert clicked";
    public static final String TRACKING_ACTION_BOTTLES_FESTIVAL_CLICKED = "Bottles - Festival clicked";
    public static final String TRACKING_ACTION_BOTTLES_CLUB_CLICKED = "Bottles - Club clicked";

    public static final String TRACKING_ACTION_CROSS_SELLING_CLICKED = "Cross Selling - Item clicked";

    public static final String TRACKING_ACTION_GOT_FOOD_STAMP = "Food Stamp - Got 1";


    /**
     * Career choice events, one action per career, so each selection is counted separately.
     */
    public static final String TRACKING_ACTION_CAREER_ATHLETE_SELECTED = "Career - Athlete selected";
    public static final String TRACKING_ACTION_CAREER_SCIENTIST_SELECTED = "Career - Scientist selected";
    public static final String TRACKING_ACTION_CAREER_CEO_SELECTED = "Career - CEO selected";
    public static final String TRACKING_ACTION_CAREER_ROCKSTAR_SELECTED = "Career - Rockstar selected";
    public static final String TRACKING_ACTION_CAREER_POLITICIAN_SELECTED = "Career - Politician selected";

    public static final String TRACKING_ACTION_CAREER_WORK_CLICKED = "Career - Work improved";
    public static final String TRACKING_ACTION_CAREER_DISMISS_CLICKED = "Career - Career dismissed";

    /**
     * Promotion outcomes are two distinct actions rather than one action with a label, so success
     * and failure are counted side by side.
     */
    public static final String TRACKING_ACTION_CAREER_PROMOTION_SUCCESSFUL = "Career - Promotion success";
    public static final String TRACKING_ACTION_CAREER_PROMOTION_FAILED = "Career - Promotion failed";

    /**
     * Skill improvements. The constant names say "speaking", but the recorded text says "Talking",
     * and the text is what ends up in the data.
     */
    public static final String TRACKING_ACTION_SKILL_AGILITY_IMPROVED = "Skill - Improve Agility clicked";
    public static final String TRACKING_ACTION_SKILL_INTELLIGENCE_IMPROVED = "Skill - Improve Intelligence clicked";
    public static final String TRACKING_ACTION_SKILL_CHARISMA_IMPROVED = "Skill - Improve Charisma clicked";
    public static final String TRACKING_ACTION_SKILL_MUSIC_IMPROVED = "Skill - Improve Music clicked";
    public static final String TRACKING_ACTION_SKILL_SPEAKING_IMPROVED = "Skill - Improve Talking clicked";
    public static final String TRACKING_ACTION_SKILL_GAMBLING_IMPROVED = "Skill - Improve Gambling clicked";

    public static final String TRACKING_ACTION_HEALTH_INCREASED = "Supply - Health increased";
    public static final String TRACKING_ACTION_HAPPINESS_INCREASED = "Supply - Happiness increased";
    public static final String TRACKING_ACTION_HUNGER_DECREASED = "Supply - Hunger decreased";

    /**
     * Street income actions, one per activity.
     */
    public static final String TRACKING_ACTION_STREET_SELL_NEWSPAPER_CLICKED = "Street - Sell Newspaper clicked";
    public static final String TRACKING_ACTION_STREET_MAKE_MUSIC_CLICKED = "Street - Make Music clicked";
    public static final String TRACKING_ACTION_STREET_BEGGING_CLICKED = "Street - Begging clicked";

    /**
     * Investment actions. Each property type gets its own buy, sell and, where offered, renovate
     * action, rather than sharing one action with a label.
     */
    public static final String TRACKING_ACTION_INVEST_DEPOSIT_CLICKED = "Invest - Deposit clicked";
    public static final String TRACKING_ACTION_INVEST_WITHDRAW_CLICKED = "Invest - Withdraw clicked";

    public static final String TRACKING_ACTION_BUILD_TOWER_CLICKED = "Invest - Build Tower clicked";
    public static final String TRACKING_ACTION_TOWER_BUILT = "Invest - Tower built";
    public static final String TRACKING_ACTION_STORES_BUY_CLICKED = "Invest - Stores buy clicked";
    public static final String TRACKING_ACTION_STORES_SELL_CLICKED = "Invest - Stores sell clicked";

    public static final String TRACKING_ACTION_APARTMENT_NORMAL_BUY_CLICKED = "Invest - Apartment Normal buy clicked";
    public static final String TRACKING_ACTION_APARTMENT_NORMAL_RENOVATE_CLICKED = "Invest - Apartment Normal renovate clicked";
    public static final String TRACKING_ACTION_APARTMENT_NORMAL_SELL_CLICKED = "Invest - Apartment Normal sell clicked";

    public static final String TRACKING_ACTION_APARTMENT_ABOVE_BUY_CLICKED = "Invest - Apartment Above buy clicked";
    public static final String TRACKING_ACTION_APARTMENT_ABOVE_RENOVATE_CLICKED = "Invest - Apartment Above renovate clicked";
    public static final String TRACKING_ACTION_APARTMENT_ABOVE_SELL_CLICKED = "Invest - Apartment Above sell clicked";

    public static final String TRACKING_ACTION_APARTMENT_LUXURY_BUY_CLICKED = "Invest - Apartment Luxury buy clicked";
    public static final String TRACKING_ACTION_APARTMENT_LUXURY_SELL_CLICKED = "Invest - Apartment Luxury sell clicked";

    public static final String TRACKING_ACTION_OFFICE_LOW_BUY_CLICKED = "Invest - Office Low buy clicked";
    public static final String TRACKING_ACTION_OFFICE_LOW_RENOVATE_CLICKED = "Invest - Office Low renovate clicked";
    public static final String TRACKING_ACTION_OFFICE_LOW_SELL_CLICKED = "Invest - Office Low sell clicked";

    public static final String TRACKING_ACTION_OFFICE_STANDARD_BUY_CLICKED = "Invest - Office Standard buy clicked";
    public static final String TRACKING_ACTION_OFFICE_STANDARD_SELL_CLICKED = "Invest - Office Standard sell clicked";

    /**
     * Rate dialog events: one for showing the dialog and one per answer button.
     */
    public static final String TRACKING_ACTION_DIA_RATE_SHOWN = "Rate Dialog - shown";
    public static final String TRACKING_ACTION_DIA_RATE_NO_CLICKED = "Rate Dialog - no clicked";
    public static final String TRACKING_ACTION_DIA_RATE_MAYBE_CLICKED = "Rate Dialog - maybe clicked";
    public static final String TRACKING_ACTION_DIA_RATE_YES_CLICKED = "Rate Dialog - yes clicked";

    /**
     * Game-over events. The strings must keep their exact spelling so new hits match earlier ones.
     */
    public static final String TRACKING_ACTION_GAME_OVER_LOOSE = "Game Over - Loose";
    public static final String TRACKING_ACTION_GAME_OVER_WIN = "Game Over - Won";
    public static final String TRACKING_ACTION_TRICK_DEATH = "Game Over - Trick Death clicked";

    /**
     * Property buy and sell actions. These are meant to be paired with one of the belonging,
     * transportation or real-estate label constants below to tell which item was involved.
     */
    public static final String TRACKING_ACTION_BUY_REAL_ESTATE_CLICKED = "Property - Buy Real Estate clicked";
    public static final String TRACKING_ACTION_SELL_REAL_ESTATE_CLICKED = "Property - Sell Real Estate clicked";
    public static final String TRACKING_ACTION_BUY_BELONGING_CLICKED = "Property - Buy Belonging clicked";
    public static final String TRACKING_ACTION_SELL_BELONGING_CLICKED = "Property - Sell Belonging clicked";
    public static final String TRACKING_ACTION_BUY_TRANSPORTATION_CLICKED = "Property - Buy Transportation clicked";
    public static final String TRACKING_ACTION_SELL_TRANSPORTATION_CLICKED = "Property - Sell Transportation clicked";

    /**
     * Shop events. The last three end in a trailing space because a suffix is appended to them.
     * trackPurchase, for instance, turns SKU "abc" into the action "Shop - Purchased food stamps
     * abc".
     */
    public static final String TRACKING_SHOP_ADD_MONEY = "Shop - Purchased add money";
    public static final String TRACKING_SHOP_INFINITE_HUNGER = "Shop - Purchased infinite hunger";
    public static final String TRACKING_SHOP_INFINITE_HEALTH = "Shop - Purchased infinite health";
    public static final String TRACKING_SHOP_INFINITE_HAPPINESS = "Shop - Purchased infinite happiness";
    public static final String TRACKING_SHOP_BETTER_PROMOTION_CHANCE = "Shop - Purchased better promotion chance";
    public static final String TRACKING_SHOP_BETTER_BOTTLE_COLLECTING = "Shop - Purchased better bottle collecting";
    public static final String TRACKING_SHOP_BETTER_BEGGING = "Shop - Purchased better begging";
    public static final String TRACKING_SHOP_BETTER_INTEREST_RATE = "Shop - Purchased better interest rate";
    public static final String TRACKING_SHOP_FOOD_STAMPS_REQUESTED = "Shop - Requested food stamps ";
    public static final String TRACKING_SHOP_FOOD_STAMPS_PURCHASED = "Shop - Purchased food stamps ";
    public static final String TRACKING_SHOP_SKILL_IMPROVED = "Shop - Purchased improved skill ";

    /**
     * Multiplier events: opening the dialog and acquiring a multiplier.
     */
    public static final String TRACKING_ACTION_MULTIPLIER_DIALOG = "General - Multiplier Dialog opened";
    public static final String TRACKING_ACTION_MULTIPLIER_AQUIRED = "General - Multiplier Aquired";

    /**
     * Food labels start with a number, so the label values sort in the order listed. The activated
     * and deactivated toggles share number 9 and differ only in their suffix.
     */
    public static final String TRACKING_LABEL_FOOD_TRASH = "0 - trash";
    public static final String TRACKING_LABEL_FOOD_ICECREAM = "1 - icecream";
    public static final String TRACKING_LABEL_FOOD_CURRYWURST = "2 - currywurst";
    public static final String TRACKING_LABEL_FOOD_HOTDOG = "3 - hotdog";
    public static final String TRACKING_LABEL_FOOD_BURGER = "4 - burger";
    public static final String TRACKING_LABEL_FOOD_PHILLY_CHEESESTEAK = "5 - philly cheesesteak";
    public static final String TRACKING_LABEL_FOOD_ALL_YOU_CAN_EAT = "6 - all-you-can-eat";
    public static final String TRACKING_LABEL_FOOD_RESTAURANT = "7 - restaurant";
    public static final String TRACKING_LABEL_FOOD_LUXURY_RESTAURANT = "8 - luxury restaurant";
    public static final String TRACKING_LABEL_FOOD_PRIVATE_CHEF_ACTIVATED = "9 - private chef activated";
    public static final String TRACKING_LABEL_FOOD_PRIVATE_CHEF_DEACTIVATED = "9 - private chef deactivated";

    /**
     * Health labels use the same numbered scheme. The artificial-organs toggle appears twice under
     * number 7, once activated and once deactivated.
     */
    public static final String TRACKING_LABEL_HEALTH_SLEEP = "0 - sleep";
    public static final String TRACKING_LABEL_HEALTH_APPLES = "1 - apples";
    public static final String TRACKING_LABEL_HEALTH_ASPIRIN = "2 - aspirin";
    public static final String TRACKING_LABEL_HEALTH_BAD_DOCTOR = "3 - bad doctor";
    public static final String TRACKING_LABEL_HEALTH_GOOD_DOCTOR = "4 - good doctor";
    public static final String TRACKING_LABEL_HEALTH_HOSPITAL = "5 - hospital";
    public static final String TRACKING_LABEL_HEALTH_EXPERIMENTAL_PILLS = "6 - experimental pills";
    public static final String TRACKING_LABEL_HEALTH_ARTIFICAL_ORGANS_ACTIVATED = "7 - artifical organs activated";
    public static final String TRACKING_LABEL_HEALTH_ARTIFICAL_ORGANS_DEACTIVATED = "7 - artifical organs deactivated";

    /**
     * Happiness labels use the numbered scheme too. The bribe-doctor toggle shares number 7 across
     * its two states.
     */
    public static final String TRACKING_LABEL_HAPPINESS_WALK = "0 - walk";
    public static final String TRACKING_LABEL_HAPPINESS_BEER = "1 - beer";
    public static final String TRACKING_LABEL_HAPPINESS_CHERRY_LIQUER = "2 - cherry liquer";
    public static final String TRACKING_LABEL_HAPPINESS_SCHNAPS = "3 - schnaps";
    public static final String TRACKING_LABEL_HAPPINESS_JAEGERMEISTER = "4 - jaegermeister";
    public static final String TRACKING_LABEL_HAPPINESS_PUB = "5 - pub";
    public static final String TRACKING_LABEL_HAPPINESS_HOUSE_OF_PLEASURE = "6 - house of pleasure";
    public static final String TRACKING_LABEL_HAPPINESS_BRIBE_DOCTOR_ACTIVATED = "7 - bribe doctor activated";
    public static final String TRACKING_LABEL_HAPPINESS_BRIBE_DOCTOR_DEACTIVATED = "7 - bribe doctor deactivated";

    /**
     * Belonging labels have no number prefix, so they sort alphabetically rather than in listed
     * order.
     */
    public static final String TRACKING_LABEL_BELONGING_TABLE = "table";
    public static final String TRACKING_LABEL_BELONGING_CHAIR = "chair";
    public static final String TRACKING_LABEL_BELONGING_BED = "bed";
    public static final String TRACKING_LABEL_BELONGING_BAG = "bag";
    public static final String TRACKING_LABEL_BELONGING_SMARTPHONE = "smartphone";
    public static final String TRACKING_LABEL_BELONGING_AVERAGE_TV = "average tv";
    public static final String TRACKING_LABEL_BELONGING_SMART_TV = "smart tv";
    public static final String TRACKING_LABEL_BELONGING_PAPER_CUP = "paper cup";
    public static final String TRACKING_LABEL_BELONGING_WATCH = "watch";
    public static final String TRACKING_LABEL_BELONGING_HAIRCUT = "haircut";
    public static final String TRACKING_LABEL_BELONGING_HAT = "hat";
    public static final String TRACKING_LABEL_BELONGING_JACKET = "jacket";
    public static final String TRACKING_LABEL_BELONGING_DRAWING = "drawing";
    public static final String TRACKING_LABEL_BELONGING_WARDROBE = "wardrobe";
    public static final String TRACKING_LABEL_BELONGING_ACOUSTIC_GUITAR = "acoustic guitar";
    public static final String TRACKING_LABEL_BELONGING_BUST = "bust";
    public static final String TRACKING_LABEL_BELONGING_DIAMOND_SUIT = "diamont suit";
    public static final String TRACKING_LABEL_BELONGING_LUXURY_SUIT = "luxury suit";

    /**
     * Transportation labels, plain names without a prefix. They are used as labels alongside the
     * buy and sell transportation actions.
     */
    public static final String TRACKING_LABEL_TRANSPORTATION_BAREFOOT = "barefoot";
    public static final String TRACKING_LABEL_TRANSPORTATION_JOGGING_SHOES = "jogging shoes";
    public static final String TRACKING_LABEL_TRANSPORTATION_BICYCLE = "bicycle";
    public static final String TRACKING_LABEL_TRANSPORTATION_MOTORBIKE = "motorbike";
    public static final String TRACKING_LABEL_TRANSPORTATION_SMALL_CAR = "small car";
    public static final String TRACKING_LABEL_TRANSPORTATION_SPORTS_CAR = "sports car";
    public static final String TRACKING_LABEL_TRANSPORTATION_FAMILY_CAR = "family car";
    public static final String TRACKING_LABEL_TRANSPORTATION_LIMOUSINE = "limousine";
    public static final String TRACKING_LABEL_TRANSPORTATION_HELICOPTER = "helicopter";
    public static final String TRACKING_LABEL_TRANSPORTATION_JET = "jet";
    public static final String TRACKING_LABEL_TRANSPORTATION_YACHT = "yacht";
    public static final String TRACKING_LABEL_TRANSPORTATION_SPACESHIP = "spaceship";
    public static final String TRACKING_LABEL_TRANSPORTATION_MONTHLY_PASS = "monthly pass";

    /**
     * Real-estate labels, plain names without a prefix. They are used with the buy and sell
     * real-estate actions.
     */
    public static final String TRACKING_LABEL_REAL_ESTATE_CARDBOX = "cardbox";
    public static final String TRACKING_LABEL_REAL_ESTATE_TENT = "tent";
    public static final String TRACKING_LABEL_REAL_ESTATE_VINEYARD = "vineyard";
    public static final String TRACKING_LABEL_REAL_ESTATE_SMALL_FLAT = "small flat";
    public static final String TRACKING_LABEL_REAL_ESTATE_BIG_FLAT = "big flat";
    public static final String TRACKING_LABEL_REAL_ESTATE_LOFT = "loft";
    public static final String TRACKING_LABEL_REAL_ESTATE_HOUSE = "house";
    public static final String TRACKING_LABEL_REAL_ESTATE_CONDO = "condo";
    public static final String TRACKING_LABEL_REAL_ESTATE_UNDERWATER_VILLA = "underwater villa";
    public static final String TRACKING_LABEL_REAL_ESTATE_BEACHSIDE_VILLA = "beachside villa";
    public static final String TRACKING_LABEL_REAL_ESTATE_GOLF_COURSE = "golf course";
    public static final String TRACKING_LABEL_REAL_ESTATE_CASTLE = "castle";
    public static final String TRACKING_LABEL_REAL_ESTATE_MANSION = "mansion";
    public static final String TRACKING_LABEL_REAL_ESTATE_TOWER = "tower";
    public static final String TRACKING_LABEL_REAL_ESTATE_THEME_PARK = "theme park";
    public static final String TRACKING_LABEL_REAL_ESTATE_SPACE_STATION = "space station";


    /**
     * Sets the screen name on the shared tracker, then sends a screen-view hit. The name has to be
     * set before send, because the screen-view builder carries no name itself. The name also stays
     * on the tracker afterwards.
     */
    public static void trackPageView(Context context, String pageName) {
        // The tracker is looked up on each call, not cached here, so every method depends on
        // MyApplication returning the same tracker for APP_TRACKER.
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);

        t.setScreenName(pageName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends a UI-category event with only an action. The hit carries no label or value.
     */
    public static void trackUiAction(Context context, String name) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_UI).setAction(name).build());
    }

    /**
     * Same UI event as above, with a label added. An example is a property action paired with an
     * item label to tell which item was clicked.
     */
    public static void trackUiAction(Context context, String name, String label) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_UI).setAction(name).setLabel(label).build());
    }

    /**
     * Sends a Shop-category event with only an action. Unlike trackPurchase, this sends no product
     * or transaction data and does not set a currency.
     */
    public static void trackShopAction(Context context, String name) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_SHOP).setAction(name).build());
    }

    /**
     * Shop-category event with a label. Callers can use it to split one shop action by item
     * without a new action string.
     */
    public static void trackShopAction(Context context, String name, String label) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_SHOP).setAction(name).setLabel(label).build());
    }

    /**
     * Reports a completed in-app purchase as one enhanced-ecommerce event. The product, the
     * transaction and the currency are all looked up from IabStorage by the purchase's SKU. Only
     * price, order id and SKU are taken into the hit.
     */
    public static void trackPurchase(Context context, Purchase purchase) {
        // The product id is the SKU, and the product price is the stored price amount for it. No
        // quantity is set on the product.
        Product product = new Product().setId(purchase.getSku()).setPrice(IabStorage.getPriceAmount(purchase.getSku()));

        // The "purchase" action type marks this as a transaction. The order id becomes the
        // transaction id, and the revenue is the same price amount as the product price, so
        // revenue always equals the one item's price.
        ProductAction productAction = new ProductAction("purchase").setTransactionId(purchase.getOrderId()).setTransactionRevenue(IabStorage.getPriceAmount(purchase.getSku()));

        // An event hit carries the ecommerce data, so the purchase also shows up as a Shop event.
        // The action is the food-stamps constant followed by the SKU, whatever product was bought.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(TRACKING_CATEGORY_SHOP)
                .setAction(TRACKING_SHOP_FOOD_STAMPS_PURCHASED + purchase.getSku())
                .addProduct(product)
                .setProductAction(productAction);

        // The tracker is fetched only after the builder is ready, because the currency must be set
        // on the tracker, not on the hit.
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);

        // set the currency of the transaction
        t.set("&cu", IabStorage.getCurrencyCode(purchase.getSku()));

        // Builds and sends the hit in one step, so this event carries the product, the purchase
        // action and the currency set just above.
        t.send(builder.build());
    }

    /**
     * Sends an InGame-category event with only an action. This is the most common path for
     * gameplay events without extra detail.
     */
    public static void trackInGameAction(Context context, String name) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_INGAME).setAction(name).build());
    }

    /**
     * InGame event with a label, such as a food, health or happiness label paired with the
     * matching supply action.
     */
    public static void trackInGameAction(Context context, String name, String label) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_INGAME).setAction(name).setLabel(label).build());
    }

    /**
     * InGame event with a numeric value. The boxed Long is unboxed to fit setValue's long
     * parameter, so a null value throws a NullPointerException before anything is sent.
     */
    public static void trackInGameAction(Context context, String name, Long value) {
        Tracker t = MyApplication.getTracker(context, TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(TRACKING_CATEGORY_INGAME).setAction(name).setValue(value).build());
    }
}
