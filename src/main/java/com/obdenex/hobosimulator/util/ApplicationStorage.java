/*
 * Persists the game's save state, its lifetime global state and a few app flags in Android
 * SharedPreferences stores, and also reads an older save written as a serialized object file. Game
 * loading tries the v4 store, then v3, then v2, then the v1 object file, and returns the first
 * save it finds; global loading tries the v2 global store before the v1 global store. Saving game
 * and global state writes only to the v4 game store and the v2 global store, so older formats are
 * read but never written, and a save in v4 hides any older one from loadGameInstance. Doubles are
 * kept as raw long bits under long keys, and enum sets as their constant names. The v2 to v4 game
 * loaders also touch the GlobalObject singleton: they lift its session count from 0 to 1, and the
 * v2 loader writes three skill values into its skill map.
 */
package com.obdenex.hobosimulator.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obdenex.hobosimulator.model.Education;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.career.Athlete;
import com.obdenex.hobosimulator.model.career.Ceo;
import com.obdenex.hobosimulator.model.career.Politician;
import com.obdenex.hobosimulator.model.career.Rockstar;
import com.obdenex.hobosimulator.model.career.Scientist;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads and saves the game state and the global statistics in shared preferences.
 */
public class ApplicationStorage {

    /**
     * Log tag for the warnings and debug lines written while loading; it is taken from the simple
     * class name, so renaming the class changes the tag.
     */
    private static final String TAG = ApplicationStorage.class.getSimpleName();

    /**
     * Store for app-level flags such as the startup count, the rating dialog and sign-in.
     * deleteSavegameFile does not clear this store, so these flags outlive a deleted savegame.
     */
    private static final String PREFS_NAME = "preferences";
    /**
     * Counter key that getNumberOfStartups reads and addStartupCount raises by one.
     */
    private static final String KEY_STARTUP_COUNT = "key_startup_count";
    /**
     * Rating flag key; a missing entry reads as true in showRatingDialog.
     */
    private static final String KEY_SHOW_RATING_DIALOG = "key_show_rating_dialog";
    /**
     * Sign-in flag key; a missing entry reads as false in isUserSignedIn.
     */
    private static final String KEY_LOGGED_IN_PLAY = "key_signed_in_play";
    private static final String KEY_LAST_OPENED = "key_last_opened";

    // savegame keys
    private static final String SAVE_KEY_TIME_STARTED = "s_key_1";
    /**
     * The string values, not the constant names, are the keys on disk, so changing one leaves data
     * saved under the old value unread. The v2, v3 and v4 game stores are separate preference
     * files that all reuse these same keys, so they cannot collide with each other.
     */
    private static final String SAVE_KEY_TIME = "s_key_2";
    /**
     * Money is stored as the raw bits of a double under a long key, and the loaders decode it with
     * Double.longBitsToDouble.
     */
    private static final String SAVE_KEY_MONEY = "s_key_3";
    private static final String SAVE_KEY_BOTTLES = "s_key_4";
    /**
     * These three skill keys are written to the global v2 store by saveGlobalObject. Among the
     * game loaders, only loadGameInstanceV2 reads them, and it reads them from its own store.
     */
    private static final String SAVE_KEY_SKILL_MUSIC = "s_key_5";
    private static final String SAVE_KEY_SKILL_INTELLIGENCE = "s_key_6";
    private static final String SAVE_KEY_SKILL_SPEAKING = "s_key_7";
    /**
     * The v2 and v4 loaders read hunger as stored, but the v3 loader reads it as 1.0 minus the
     * stored value. For example, a v3 value of 0.3 loads as 0.7.
     */
    private static final String SAVE_KEY_HUNGER = "s_8";
    private static final String SAVE_KEY_HEALTH = "s_9";
    private static final String SAVE_KEY_HAPPINESS = "s_10";
    private static final String SAVE_KEY_INFINITE_HUNGER = "s_11";
    private static final String SAVE_KEY_INFINITE_HEALTH = "s_key_12";
    private static final String SAVE_KEY_INFINITE_HAPPINESS = "s_key_13";
    private static final String SAVE_KEY_PRICE_PER_BOTTLE = "s_key_14";
    /**
     * Belongings, real estate, transportations and educations are string sets of enum constant
     * names. The loaders skip, with a warning, any name that valueOf no longer knows.
     */
    private static final String SAVE_KEY_BELONGINGS = "s_key_15";
    private static final String SAVE_KEY_REAL_ESTATE = "s_key_16";
    private static final String SAVE_KEY_TRANSPORTATIONS = "s_key_17";
    private static final String SAVE_KEY_EDUCATION = "s_key_18";
    /**
     * The career is stored as an int code: 1 Ceo, 2 Rockstar, 3 Scientist, 4 Athlete, 5
     * Politician, and 0 for any other career type. The key is removed when there is no career.
     * Only the v4 loader maps 4 and 5; the v2 and v3 loaders load those codes as no career.
     */
    private static final String SAVE_KEY_ACTIVE_CAREER = "s_key_19";
    /**
     * Career level; a missing entry loads as 1, not 0.
     */
    private static final String SAVE_KEY_CAREER_LEVEL = "s_key_20";
    private static final String SAVE_KEY_CALL_MONEY = "s_key_21";
    private static final String SAVE_KEY_CALL_MONEY_INTEREST_RATE = "s_key_22";
    /**
     * There are three apartment slots, two office slots and one store slot, each a long amount.
     * The loaders build arrays of exactly these lengths, and saveGameInstance asks the getters for
     * indices 0 to 2, 0 to 1 and 0.
     */
    private static final String SAVE_KEY_APARTMENT_0 = "s_key_23";
    private static final String SAVE_KEY_APARTMENT_1 = "s_key_24";
    private static final String SAVE_KEY_APARTMENT_2 = "s_key_25";
    private static final String SAVE_KEY_OFFICE_0 = "s_key_26";
    private static final String SAVE_KEY_OFFICE_1 = "s_key_27";
    private static final String SAVE_KEY_STORE_0 = "s_key_28";
    /**
     * Number of towers saved. It bounds which of the indexed name and level keys below the loaders
     * read.
     */
    private static final String SAVE_KEY_TOWER_AMOUNT = "s_key_29";
    /**
     * Prefix completed by the tower index. For example, tower 2 has its name under "s_key_30_2"
     * and its level under "s_key_31_2". The trailing underscore keeps the index apart from the key
     * number, so index 1 gives "s_key_30_1" rather than "s_key_301".
     */
    private static final String SAVE_KEY_TOWER_NAME = "s_key_30_";
    private static final String SAVE_KEY_TOWER_LEVEL = "s_key_31_";

    /**
     * Money modifier keys per hour, one for each infinite stat, transportation and real estate
     * entry. The day, week and month blocks below repeat the same entries with their own numbers,
     * but not in the same order: the hour block lists hunger before happiness, while the other
     * three blocks list happiness before hunger.
     */
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_INFINITE_HEALTH = "s_key_32";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_INFINITE_HUNGER = "s_key_33";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_INFINITE_HAPPINESS = "s_key_34";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_MONTHLY_PASS = "s_key_35";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_MOTORBIKE = "s_key_36";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_SMALL_CAR = "s_key_37";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_FAMILY_CAR = "s_key_38";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_LIMOUSINE = "s_key_39";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_SPORTS_CAR = "s_key_40";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_HELICOPTER = "s_key_41";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_YACHT = "s_key_42";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_JET = "s_key_43";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_TRANSPORTATION_SPACESHIP = "s_key_44";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_SMALL_FLAT = "s_key_45";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_BIG_FLAT = "s_key_46";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_LOFT = "s_key_47";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_CONDO = "s_key_48";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_HOUSE = "s_key_49";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_MANSION = "s_key_50";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_BEACHSIDE_VILLA = "s_key_51";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_TOWER = "s_key_52";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_UNDERWATER_VILLA = "s_key_53";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_CASTLE = "s_key_54";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_THEME_PARK = "s_key_55";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_GOLF_COURSE = "s_key_56";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_VINEYARD = "s_key_57";
    private static final String KEY_SAVE_MODIFY_MONEY_HOUR_REAL_ESTATE_SPACE_STATION = "s_key_58";

    private static final String KEY_SAVE_MODIFY_MONEY_DAY_INFINITE_HEALTH = "s_key_59";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_INFINITE_HAPPINESS = "s_key_60";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_INFINITE_HUNGER = "s_key_61";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_MONTHLY_PASS = "s_key_62";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_MOTORBIKE = "s_key_63";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_SMALL_CAR = "s_key_64";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_FAMILY_CAR = "s_key_65";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_LIMOUSINE = "s_key_66";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_SPORTS_CAR = "s_key_67";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_HELICOPTER = "s_key_68";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_YACHT = "s_key_69";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_JET = "s_key_70";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_TRANSPORTATION_SPACESHIP = "s_key_71";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_SMALL_FLAT = "s_key_72";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_BIG_FLAT = "s_key_73";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_LOFT = "s_key_74";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_CONDO = "s_key_75";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_HOUSE = "s_key_76";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_MANSION = "s_key_77";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_BEACHSIDE_VILLA = "s_key_78";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_TOWER = "s_key_79";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_UNDERWATER_VILLA = "s_key_80";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_CASTLE = "s_key_81";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_THEME_PARK = "s_key_82";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_GOLF_COURSE = "s_key_83";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_VINEYARD = "s_key_84";
    private static final String KEY_SAVE_MODIFY_MONEY_DAY_REAL_ESTATE_SPACE_STATION = "s_key_85";

    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_INFINITE_HEALTH = "s_key_86";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_INFINITE_HAPPINESS = "s_key_87";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_INFINITE_HUNGER = "s_key_88";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_MONTHLY_PASS = "s_key_89";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_MOTORBIKE = "s_key_90";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_SMALL_CAR = "s_key_91";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_FAMILY_CAR = "s_key_92";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_LIMOUSINE = "s_key_93";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_SPORTS_CAR = "s_key_94";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_HELICOPTER = "s_key_95";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_YACHT = "s_key_96";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_JET = "s_key_97";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_TRANSPORTATION_SPACESHIP = "s_key_98";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_SMALL_FLAT = "s_key_99";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_BIG_FLAT = "s_key_100";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_LOFT = "s_key_101";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_CONDO = "s_key_102";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_HOUSE = "s_key_103";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_MANSION = "s_key_104";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_BEACHSIDE_VILLA = "s_key_105";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_TOWER = "s_key_106";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_UNDERWATER_VILLA = "s_key_107";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_CASTLE = "s_key_108";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_THEME_PARK = "s_key_109";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_GOLF_COURSE = "s_key_110";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_VINEYARD = "s_key_111";
    private static final String KEY_SAVE_MODIFY_MONEY_WEEK_REAL_ESTATE_SPACE_STATION = "s_key_112";

    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_INFINITE_HEALTH = "s_key_113";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_INFINITE_HAPPINESS = "s_key_114";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_INFINITE_HUNGER = "s_key_115";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_MONTHLY_PASS = "s_key_116";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_MOTORBIKE = "s_key_117";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_SMALL_CAR = "s_key_118";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_FAMILY_CAR = "s_key_119";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_LIMOUSINE = "s_key_120";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_SPORTS_CAR = "s_key_121";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_HELICOPTER = "s_key_122";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_YACHT = "s_key_123";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_JET = "s_key_124";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_TRANSPORTATION_SPACESHIP = "s_key_125";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_SMALL_FLAT = "s_key_126";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_BIG_FLAT = "s_key_127";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_LOFT = "s_key_128";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_CONDO = "s_key_129";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_HOUSE = "s_key_130";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_MANSION = "s_key_131";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_BEACHSIDE_VILLA = "s_key_132";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_TOWER = "s_key_133";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_UNDERWATER_VILLA = "s_key_134";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_CASTLE = "s_key_135";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_THEME_PARK = "s_key_136";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_GOLF_COURSE = "s_key_137";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_VINEYARD = "s_key_138";
    private static final String KEY_SAVE_MODIFY_MONEY_MONTH_REAL_ESTATE_SPACE_STATION = "s_key_139";

    /**
     * Keys for three further skills. In the code here they are read and written only in the global
     * v2 store.
     */
    private static final String SAVE_KEY_SKILL_AGILITY = "s_key_140";
    private static final String SAVE_KEY_SKILL_GAMBLING = "s_key_141";
    private static final String SAVE_KEY_SKILL_CHARISMA = "s_key_142";

    /**
     * Money multiplier time in epoch milliseconds, and the trick death count. The v3 and v4
     * loaders read them, falling back to the game time and to 2 when they are missing.
     */
    private static final String KEY_SAVE_MONEY_MULTIPLIER_TIME = "s_key_184";
    private static final String KEY_SAVE_TRICK_DEATH_AMOUNT = "s_key_185";
    /**
     * Statistics for the current game, stored with the other game values in the v4 store and read
     * back by the v3 and v4 loaders. Money values are raw double bits; the rest are plain longs.
     */
    private static final String KEY_SAVE_SESSION_STAT_MONEY_EARNED = "s_key_143";
    private static final String KEY_SAVE_SESSION_STAT_STREET_MONEY = "s_key_144";
    private static final String KEY_SAVE_SESSION_STAT_COLLECTED_BOTTLES = "s_key_145";
    private static final String KEY_SAVE_SESSION_STAT_TIMES_WORKED = "s_key_146";
    private static final String KEY_SAVE_SESSION_STAT_BOUGHT_REAL_ESTATE = "s_key_147";
    private static final String KEY_SAVE_SESSION_STAT_RENOVATED_REAL_ESTATE = "s_key_148";
    private static final String KEY_SAVE_SESSION_STAT_BUILT_TOWER = "s_key_149";
    private static final String KEY_SAVE_SESSION_STAT_BOUGHT_PROPERTY = "s_key_150";
    /**
     * Shop purchase flags; each reads as false when missing.
     */
    private static final String KEY_SAVE_SHOP_INFINITE_HEALTH = "s_key_176";
    private static final String KEY_SAVE_SHOP_INFINITE_HAPPINESS = "s_key_177";
    private static final String KEY_SAVE_SHOP_INFINITE_HUNGER = "s_key_178";
    private static final String KEY_SAVE_SHOP_BETTER_BEGGING = "s_key_179";
    private static final String KEY_SAVE_SHOP_BETTER_BOTTLE_COLLECTING = "s_key_180";
    private static final String KEY_SAVE_SHOP_BETTER_PROMOTION_CHANCE = "s_key_181";
    private static final String KEY_SAVE_SHOP_BETTER_INTEREST_RATE = "s_key_182";
    /**
     * Music setting. Although it sits among the game keys, it is written to and read from the
     * global v2 store.
     */
    private static final String KEY_SAVE_SETTING_MUSIC = "s_key_183";

    // global savegame keys
    private static final String SAVE_KEY_ACHIEVEMENTS = "gs_key_1";
    /**
     * Leaderboard values. saveGlobalObject writes them only when the leaderboard map holds an
     * entry, and both global loaders put Long.MIN_VALUE into the map when the key is missing.
     */
    private static final String SAVE_KEY_SURVIVAL_TIME = "gs_key_2";
    private static final String SAVE_KEY_BEATEN_TIME = "gs_key_3";
    private static final String KEY_SAVE_LIFETIME_STAT_NUMBER_SESSIONS = "s_key_151";
    private static final String KEY_SAVE_LIFETIME_STAT_LONGEST_SURVIVE = "s_key_152";
    private static final String KEY_SAVE_LIFETIME_STAT_GAME_BEATEN = "s_key_153";
    private static final String KEY_SAVE_LIFETIME_STAT_BEST_TIME = "s_key_154";
    private static final String KEY_SAVE_LIFETIME_STAT_EARNING = "s_key_156";
    private static final String KEY_SAVE_LIFETIME_STAT_STREET_MONEY = "s_key_157";
    private static final String KEY_SAVE_LIFETIME_STAT_COLLECTED_BOTTLES = "s_key_158";
    private static final String KEY_SAVE_LIFETIME_STAT_TIMES_WORKED = "s_key_159";
    private static final String KEY_SAVE_LIFETIME_STAT_CAREER_ROCKSTAR_CHOSEN = "s_key_160";
    private static final String KEY_SAVE_LIFETIME_STAT_CAREER_CEO_CHOSEN = "s_key_161";
    private static final String KEY_SAVE_LIFETIME_STAT_CAREER_SCIENTIST_CHOSEN = "s_key_162";
    private static final String KEY_SAVE_LIFETIME_STAT_CAREER_POLITICS_CHOSEN = "s_key_163";
    private static final String KEY_SAVE_LIFETIME_STAT_CAREER_SPORTS_STAR_CHOSEN = "s_key_164";
    private static final String KEY_SAVE_LIFETIME_STAT_PROMOTIONS = "s_key_165";
    private static final String KEY_SAVE_LIFETIME_STAT_BOUGHT_REAL_ESTATE = "s_key_166";
    private static final String KEY_SAVE_LIFETIME_STAT_RENOVATED_REAL_ESTATE = "s_key_167";
    private static final String KEY_SAVE_LIFETIME_STAT_BUILT_TOWER = "s_key_168";
    private static final String KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER = "s_key_169";
    /**
     * Name of the highest tower; it reads back as an empty string when missing.
     */
    private static final String KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER_NAME = "s_key_170";
    private static final String KEY_SAVE_LIFETIME_STAT_BOUGHT_PROPERTY = "s_key_171";
    /**
     * Food stamp count, which loadGlobalObjectV2 adds to a fresh GlobalObject.
     */
    private static final String KEY_SAVE_FOOD_STAMPS = "s_key_172";
    /**
     * First startup time in epoch milliseconds. loadGlobalObjectV2 checks whether this key exists
     * to decide whether a v2 global save is present.
     */
    private static final String KEY_SAVE_FIRST_STARTUP = "s_key_173";
    private static final String KEY_SAVE_STARTER_PACK_PURCHASED = "s_key_174";
    private static final String KEY_SAVE_ANY_PURCHASE_DONE = "s_key_175";

    /**
     * Name of the v1 savegame file. loadGameInstanceV1 and deleteSavegameFile append it directly
     * to the files directory path.
     */
    private static final String FILENAME_SAVE = "game_object";
    /**
     * Preference file names for the v2, v3 and v4 game stores; saveGameInstance writes only v4.
     */
    private static final String FILENAME_SAVE_V2 = "game_object_v2";
    private static final String FILENAME_SAVE_V3 = "game_object_v3";
    private static final String FILENAME_SAVE_V4 = "game_object_v4";
    /**
     * Preference file names for the v1 and v2 global stores; saveGlobalObject writes only v2.
     */
    private static final String FILENAME_SAVE_GLOBAL = "global_object";
    private static final String FILENAME_SAVE_GLOBAL_V2 = "global_object_v2";

    /**
     * Reads the count, adds one and writes it back. With no counter yet, the read gives 0 and the
     * first call stores 1. apply updates the in-memory preferences at once and writes to disk in
     * the background, so a following getNumberOfStartups already sees the new count.
     */
    public static void addStartupCount(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int startupCount = sharedPref.getInt(KEY_STARTUP_COUNT, 0);
        startupCount++;
        sharedPref.edit().putInt(KEY_STARTUP_COUNT, startupCount).apply();
    }

    /**
     * Returns 0 until addStartupCount has run once.
     */
    public static int getNumberOfStartups(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getInt(KEY_STARTUP_COUNT, 0);
    }

    /**
     * Defaults to true, so the dialog is offered until setShowRatingDialog(false) has been stored.
     */
    public static boolean showRatingDialog(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_SHOW_RATING_DIALOG, true);
    }

    /**
     * Stored with apply, so showRatingDialog returns the new value at once, even before the disk
     * write finishes.
     */
    public static void setShowRatingDialog(Context context, boolean showDialog) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(KEY_SHOW_RATING_DIALOG, showDialog).apply();
    }

    /**
     * Defaults to false until setIsUserSignedIn(true) has been stored.
     */
    public static boolean isUserSignedIn(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(KEY_LOGGED_IN_PLAY, false);
    }

    public static void setIsUserSignedIn(Context context, boolean signedIn) {
        SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(KEY_LOGGED_IN_PLAY, signedIn).apply();
    }

    /**
     * Tries the stores from newest to oldest and returns the first non-null result, so a v3 save
     * is read only when the v4 store has no non-zero start time. Each of the v2 to v4 loaders
     * raises the session count only when it is 0. The count therefore goes from 0 to 1 in the
     * first of them, and the others leave it alone.
     */
    public static GameObject loadGameInstance(Context context) {
        GameObject result;

        // check if version 4 can be loaded
        result = loadGameInstanceV4(context);

        if (result != null) {
            return result;
        }

        // let's check if there is an old version saved
        result = loadGameInstanceV3(context);

        if (result != null) {
            return result;
        }

        // let's check if there is an old version saved
        result = loadGameInstanceV2(context);

        if (result != null) {
            return result;
        }

        // let's check if there is an old version saved
        result = loadGameInstanceV1(context);

        // Null here means there is no save in any format; this includes a v1 file that is missing
        // or cannot be read.
        return result;
    }

    /**
     * Reads the oldest format, a GameObject written with Java object serialization. Any failure is
     * caught, logged as a warning and turned into a null result. Examples are a missing file, a
     * class whose serialized form has changed, or an object of another type.
     */
    @Nullable
    private static GameObject loadGameInstanceV1(Context context) {
        GameObject gameInstance = null;
        try {
            // The path is built by plain concatenation of the files directory and the file name.
            // The resulting location must match whatever path the save was written to.
            // Both streams are closed whether or not the read succeeds.
            try (FileInputStream fis = new FileInputStream(context.getFilesDir() + FILENAME_SAVE);
                 ObjectInputStream in = new ObjectInputStream(fis)) {
                // The cast throws ClassCastException if the stream holds another type; the catch
                // below turns that into null as well.
                gameInstance = (GameObject) in.readObject();
            }
        } catch (Exception e) {
            // A missing v1 file also lands here. So every load that finds no save in any format
            // logs this warning with its exception.
            Log.w(TAG, "could not load savegame v1", e);
        }
        return gameInstance;
    }

    /**
     * @return the game object stored in the v2 savegame, or null if there is none
     */
    public static synchronized GameObject loadGameInstanceV2(Context context) {
        // Side effect on the shared GlobalObject singleton: a session count of 0 becomes 1, and a
        // count above 0 is left alone. It runs even when no v2 save exists.
        if (GlobalObject.getInstance().statNumberSessions == 0) {
            GlobalObject.getInstance().statNumberSessions++;
        }
        // create and return the game object
        GameObject object = GameObject.newInstance();

        // load global object
        GlobalObject globalObject = GlobalObject.getInstance();

        // The v2 game store is its own preference file, so reading it does not touch the v3 or v4
        // stores.
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V2, Context.MODE_PRIVATE);
        // A missing start time and a stored start time of 0 both read as 0, and both mean there is
        // no save. Every other field is read only after this check passes.
        if (prefs.getLong(SAVE_KEY_TIME_STARTED, 0) == 0) {
            // there is no saved game, null will be returned
            object = null;
        } else {
            // savegame found
            // read values
            // now is the fallback if no valid time is contained in the savegame
            Calendar now = Calendar.getInstance();
            long timeGameStartedLong = prefs.getLong(SAVE_KEY_TIME_STARTED, now.getTimeInMillis());
            Calendar timeGameStarted = Calendar.getInstance();
            timeGameStarted.setTimeInMillis(timeGameStartedLong);
            object.setTimeGameStarted(timeGameStarted);
            // SimpleDateFormat without a pattern uses the default pattern of the default locale.
            // It is used only to format the two debug log lines.
            Format formatter = new SimpleDateFormat();
            Log.d(TAG, "time started:" + formatter.format(timeGameStarted.getTime()));
            // Unlike the start time, the current game time may be missing from a store that passed
            // the check above; it then falls back to the moment of loading.
            long timeLong = prefs.getLong(SAVE_KEY_TIME, now.getTimeInMillis());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeLong);
            object.setTime(time);
            Log.d(TAG, "act ingame time:" + formatter.format(time.getTime()));
            // Doubles are kept as raw long bits, so a missing key gives bits 0, which decode to
            // 0.0.
            object.setMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_MONEY, 0)));
            object.setBottles(prefs.getLong(SAVE_KEY_BOTTLES, 0));
            double skillMusic = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_MUSIC, 0));
            double skillIntelligence = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_INTELLIGENCE, 0));
            double skillSpeaking = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_SPEAKING, 0));
            // Only three skills exist in this format. They are put into the skills held by the
            // global object, so the other skills keep their values.
            Map<Skill, Double> mapSkills = new HashMap<>();
            mapSkills.put(Skill.MAKING_MUSIC, skillMusic);
            mapSkills.put(Skill.INTELLIGENCE, skillIntelligence);
            mapSkills.put(Skill.SPEAKING, skillSpeaking);
            globalObject.getSkills().putAll(mapSkills);
            // v2 hunger is read as stored, without the inversion the v3 loader applies.
            object.setHunger(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HUNGER, 0)));
            object.setHealth(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HEALTH, 0)));
            object.setHappiness(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HAPPINESS, 0)));
            object.setInfiniteHunger(prefs.getBoolean(SAVE_KEY_INFINITE_HUNGER, false));
            object.setInfiniteHealth(prefs.getBoolean(SAVE_KEY_INFINITE_HEALTH, false));
            object.setInfiniteHappiness(prefs.getBoolean(SAVE_KEY_INFINITE_HAPPINESS, false));
            object.setPricePerBottle(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_PRICE_PER_BOTTLE, 0)));

            // Each enum name is turned back into a constant. A name that valueOf does not know
            // throws IllegalArgumentException, which is logged and skipped so the rest of the set
            // still loads. A missing key yields the empty default set.
            Set<Belonging> belongings = new HashSet<>();
            for (String belongingString : prefs.getStringSet(SAVE_KEY_BELONGINGS, new HashSet<String>())) {
                try {
                    Belonging belonging = Belonging.valueOf(belongingString);
                    belongings.add(belonging);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "belonging not found: " + belongingString, e);
                }
            }
            object.setBelongings(belongings);

            // Real estate, transportations and educations below follow the same pattern as
            // belongings: an empty set for a missing key, and unknown names logged and skipped.
            Set<RealEstate> realEstates = new HashSet<>();
            for (String realEstateString : prefs.getStringSet(SAVE_KEY_REAL_ESTATE, new HashSet<String>())) {
                try {
                    RealEstate realEstate = RealEstate.valueOf(realEstateString);
                    realEstates.add(realEstate);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "real estate not found: " + realEstateString, e);
                }
            }
            object.setRealEstates(realEstates);

            Set<Transportation> transportations = new HashSet<>();
            for (String transportationString : prefs.getStringSet(SAVE_KEY_TRANSPORTATIONS, new HashSet<String>())) {
                try {
                    Transportation transportation = Transportation.valueOf(transportationString);
                    transportations.add(transportation);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "transportation not found: " + transportationString, e);
                }
            }
            object.setTransportations(transportations);

            Set<Education> educations = new HashSet<>();
            for (String educationString : prefs.getStringSet(SAVE_KEY_EDUCATION, new HashSet<String>())) {
                try {
                    Education education = Education.valueOf(educationString);
                    educations.add(education);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "education not found: " + educationString, e);
                }
            }
            object.setEducations(educations);

            // -1 marks a missing key. This format knows codes 1 to 3. -1, 0 and any other value,
            // including 4 and 5 from the v4 encoding, fall to the default branch and load as no
            // career.
            int activeCareerInt = prefs.getInt(SAVE_KEY_ACTIVE_CAREER, -1);

            switch (activeCareerInt) {
                case 1:
                    object.setActiveCareer(new Ceo());
                    break;
                case 2:
                    object.setActiveCareer(new Rockstar());
                    break;
                case 3:
                    object.setActiveCareer(new Scientist());
                    break;
                default:
                    object.setActiveCareer(null);
            }

            // A missing career level loads as 1.
            object.setCareerLevel(prefs.getInt(SAVE_KEY_CAREER_LEVEL, 1));
            object.setCallMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY, 0)));
            object.setCallMoneyInterestRate(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY_INTEREST_RATE, 0)));
            // The array lengths are fixed at three apartments, two offices and one store, matching
            // the six slot keys; missing slots load as 0.
            long[] apartmentLevels = new long[3];
            long[] officesLevels = new long[2];
            long[] storesLevels = new long[1];
            apartmentLevels[0] = prefs.getLong(SAVE_KEY_APARTMENT_0, 0);
            apartmentLevels[1] = prefs.getLong(SAVE_KEY_APARTMENT_1, 0);
            apartmentLevels[2] = prefs.getLong(SAVE_KEY_APARTMENT_2, 0);
            officesLevels[0] = prefs.getLong(SAVE_KEY_OFFICE_0, 0);
            officesLevels[1] = prefs.getLong(SAVE_KEY_OFFICE_1, 0);
            storesLevels[0] = prefs.getLong(SAVE_KEY_STORE_0, 0);
            object.setApartmentAmounts(apartmentLevels);
            object.setOfficesAmounts(officesLevels);
            object.setStoresAmounts(storesLevels);
            // A missing count means no towers, so the loop runs zero times and an empty list is
            // set.
            int numTowers = prefs.getInt(SAVE_KEY_TOWER_AMOUNT, 0);
            List<Tower> towers = new ArrayList<>();

            for (int i = 0; i < numTowers; i++) {
                // Tower i is rebuilt from the two keys with suffix i. A missing name becomes an
                // empty string and a missing level becomes 0. With a count of 2, the keys with
                // suffixes 0 and 1 are read.
                Tower tower = new Tower(prefs.getString(SAVE_KEY_TOWER_NAME + i, ""),
                        prefs.getInt(SAVE_KEY_TOWER_LEVEL + i, 0));
                towers.add(tower);
            }
            object.setOfficeBuildings(towers);

        }

        // Null when the store holds no save, otherwise the filled object.
        return object;
    }

    /**
     * @return the game object stored in the v3 savegame, or null if there is none
     */
    public static synchronized GameObject loadGameInstanceV3(Context context) {
        // Same session count side effect as in the v2 loader. Once any of the loaders has run, the
        // count is above 0 and this does nothing.
        if (GlobalObject.getInstance().statNumberSessions == 0) {
            GlobalObject.getInstance().statNumberSessions++;
        }
        // create and return the game object
        GameObject object = GameObject.newInstance();

        // The v3 store is recognised by the same non-zero start time test as v2 and v4.
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V3, Context.MODE_PRIVATE);
        if (prefs.getLong(SAVE_KEY_TIME_STARTED, 0) == 0) {
            // there is no saved game, null will be returned
            object = null;
        } else {
            // savegame found
            // read values
            // now is the fallback if no valid time is contained in the savegame
            Calendar now = Calendar.getInstance();
            long timeGameStartedLong = prefs.getLong(SAVE_KEY_TIME_STARTED, now.getTimeInMillis());
            Calendar timeGameStarted = Calendar.getInstance();
            timeGameStarted.setTimeInMillis(timeGameStartedLong);
            object.setTimeGameStarted(timeGameStarted);
            Format formatter = new SimpleDateFormat();
            Log.d(TAG, "time started:" + formatter.format(timeGameStarted.getTime()));
            long timeLong = prefs.getLong(SAVE_KEY_TIME, now.getTimeInMillis());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeLong);
            object.setTime(time);
            Log.d(TAG, "act ingame time:" + formatter.format(time.getTime()));
            // Unlike loadGameInstanceV2, this loader reads no skills, so whatever skills the
            // GlobalObject holds stay unchanged.
            object.setMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_MONEY, 0)));
            object.setBottles(prefs.getLong(SAVE_KEY_BOTTLES, 0));
            // v3 hunger is stored the other way round, so it is turned back by subtracting it from
            // 1.0. A stored 0.2 loads as 0.8, and a missing key (0.0) loads as 1.0.
            // saveGameInstance writes hunger to v4 without this step, so a v3 save is converted
            // once: when it is loaded and then saved again.
            object.setHunger(1.0 - Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HUNGER, 0)));
            object.setHealth(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HEALTH, 0)));
            object.setHappiness(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HAPPINESS, 0)));
            object.setInfiniteHunger(prefs.getBoolean(SAVE_KEY_INFINITE_HUNGER, false));
            object.setInfiniteHealth(prefs.getBoolean(SAVE_KEY_INFINITE_HEALTH, false));
            object.setInfiniteHappiness(prefs.getBoolean(SAVE_KEY_INFINITE_HAPPINESS, false));
            object.setPricePerBottle(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_PRICE_PER_BOTTLE, 0)));

            Set<Belonging> belongings = new HashSet<>();
            for (String belongingString : prefs.getStringSet(SAVE_KEY_BELONGINGS, new HashSet<String>())) {
                try {
                    Belonging belonging = Belonging.valueOf(belongingString);
                    belongings.add(belonging);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "belonging not found: " + belongingString, e);
                }
            }
            object.setBelongings(belongings);

            Set<RealEstate> realEstates = new HashSet<>();
            for (String realEstateString : prefs.getStringSet(SAVE_KEY_REAL_ESTATE, new HashSet<String>())) {
                try {
                    RealEstate realEstate = RealEstate.valueOf(realEstateString);
                    realEstates.add(realEstate);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "real estate not found: " + realEstateString, e);
                }
            }
            object.setRealEstates(realEstates);

            Set<Transportation> transportations = new HashSet<>();
            for (String transportationString : prefs.getStringSet(SAVE_KEY_TRANSPORTATIONS, new HashSet<String>())) {
                try {
                    Transportation transportation = Transportation.valueOf(transportationString);
                    transportations.add(transportation);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "transportation not found: " + transportationString, e);
                }
            }
            object.setTransportations(transportations);

            Set<Education> educations = new HashSet<>();
            for (String educationString : prefs.getStringSet(SAVE_KEY_EDUCATION, new HashSet<String>())) {
                try {
                    Education education = Education.valueOf(educationString);
                    educations.add(education);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "education not found: " + educationString, e);
                }
            }
            object.setEducations(educations);

            // Codes 1 to 3 are known here. Codes 4 and 5, -1 for a missing key, and any other
            // value load as no career.
            int activeCareerInt = prefs.getInt(SAVE_KEY_ACTIVE_CAREER, -1);

            switch (activeCareerInt) {
                case 1:
                    object.setActiveCareer(new Ceo());
                    break;
                case 2:
                    object.setActiveCareer(new Rockstar());
                    break;
                case 3:
                    object.setActiveCareer(new Scientist());
                    break;
                default:
                    object.setActiveCareer(null);
            }

            object.setCareerLevel(prefs.getInt(SAVE_KEY_CAREER_LEVEL, 1));
            object.setCallMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY, 0)));
            object.setCallMoneyInterestRate(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY_INTEREST_RATE, 0)));
            long[] apartmentLevels = new long[3];
            long[] officesLevels = new long[2];
            long[] storesLevels = new long[1];
            apartmentLevels[0] = prefs.getLong(SAVE_KEY_APARTMENT_0, 0);
            apartmentLevels[1] = prefs.getLong(SAVE_KEY_APARTMENT_1, 0);
            apartmentLevels[2] = prefs.getLong(SAVE_KEY_APARTMENT_2, 0);
            officesLevels[0] = prefs.getLong(SAVE_KEY_OFFICE_0, 0);
            officesLevels[1] = prefs.getLong(SAVE_KEY_OFFICE_1, 0);
            storesLevels[0] = prefs.getLong(SAVE_KEY_STORE_0, 0);
            object.setApartmentAmounts(apartmentLevels);
            object.setOfficesAmounts(officesLevels);
            object.setStoresAmounts(storesLevels);
            // Towers are read the same way as in the v2 loader: first the count, then one name and
            // level key pair per index.
            int numTowers = prefs.getInt(SAVE_KEY_TOWER_AMOUNT, 0);
            List<Tower> towers = new ArrayList<>();

            for (int i = 0; i < numTowers; i++) {
                Tower tower = new Tower(prefs.getString(SAVE_KEY_TOWER_NAME + i, ""),
                        prefs.getInt(SAVE_KEY_TOWER_LEVEL + i, 0));
                towers.add(tower);
            }
            object.setOfficeBuildings(towers);

            // An absent multiplier time (saveGameInstance skips a null one) falls back to the game
            // time, so no multiplier runs.
            long moneyMultiplierTimeLong = prefs.getLong(KEY_SAVE_MONEY_MULTIPLIER_TIME, timeLong);
            Calendar moneyMultiplierTime = Calendar.getInstance();
            moneyMultiplierTime.setTimeInMillis(moneyMultiplierTimeLong);
            object.setMoneyMultiplierTime(moneyMultiplierTime);
            // A missing trick death amount loads as 2, not 0.
            object.setTrickDeathAmount(prefs.getInt(KEY_SAVE_TRICK_DEATH_AMOUNT, 2));

            // session stats
            object.statMoneyEarned = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_SESSION_STAT_MONEY_EARNED, 0));
            // Money statistics are raw double bits like the other money values, and the counts are
            // plain longs; all of them load as 0 when missing.
            object.statStreetMoney = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_SESSION_STAT_STREET_MONEY, 0));
            object.statCollectedBottles = prefs.getLong(KEY_SAVE_SESSION_STAT_COLLECTED_BOTTLES, 0);
            object.statTimesWorked = prefs.getLong(KEY_SAVE_SESSION_STAT_TIMES_WORKED, 0);
            object.statBoughtRealEstate = prefs.getLong(KEY_SAVE_SESSION_STAT_BOUGHT_REAL_ESTATE, 0);
            object.statRenovatedRealEstate = prefs.getLong(KEY_SAVE_SESSION_STAT_RENOVATED_REAL_ESTATE, 0);
            object.statBuiltTower = prefs.getLong(KEY_SAVE_SESSION_STAT_BUILT_TOWER, 0);
            object.statBoughtProperties = prefs.getLong(KEY_SAVE_SESSION_STAT_BOUGHT_PROPERTY, 0);

            // Shop flags default to false, so a store written before a flag existed loads that
            // flag as not bought.
            object.shopInfiniteHealth = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HEALTH, false);
            object.shopInfiniteHappiness = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HAPPINESS, false);
            object.shopInfiniteHunger = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HUNGER, false);
            object.shopBetterBegging = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_BEGGING, false);
            object.shopBetterBottleCollecting = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_BOTTLE_COLLECTING, false);
            object.shopBetterPromotionChance = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_PROMOTION_CHANCE, false);
            object.shopBetterInterestRate = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_INTEREST_RATE, false);
        }

        return object;
    }

    /**
     * @return the game object stored in the v4 savegame, or null if there is none
     */
    public static synchronized GameObject loadGameInstanceV4(Context context) {
        // Same session count side effect as the other loaders. When called through
        // loadGameInstance, this loader runs first, so it is the one that lifts a count of 0.
        if (GlobalObject.getInstance().statNumberSessions == 0) {
            GlobalObject.getInstance().statNumberSessions++;
        }
        // create and return the game object
        GameObject object = GameObject.newInstance();

        // The v4 store is the one saveGameInstance writes, so any game saved through this class is
        // found here first.
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V4, Context.MODE_PRIVATE);
        if (prefs.getLong(SAVE_KEY_TIME_STARTED, 0) == 0) {
            // there is no saved game, null will be returned
            object = null;
        } else {
            // savegame found
            // read values
            // now is the fallback if no valid time is contained in the savegame
            Calendar now = Calendar.getInstance();
            long timeGameStartedLong = prefs.getLong(SAVE_KEY_TIME_STARTED, now.getTimeInMillis());
            Calendar timeGameStarted = Calendar.getInstance();
            timeGameStarted.setTimeInMillis(timeGameStartedLong);
            object.setTimeGameStarted(timeGameStarted);
            Format formatter = new SimpleDateFormat();
            Log.d(TAG, "time started:" + formatter.format(timeGameStarted.getTime()));
            long timeLong = prefs.getLong(SAVE_KEY_TIME, now.getTimeInMillis());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(timeLong);
            object.setTime(time);
            Log.d(TAG, "act ingame time:" + formatter.format(time.getTime()));
            // Money and the other doubles come from raw long bits and round-trip exactly with what
            // saveGameInstance wrote.
            object.setMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_MONEY, 0)));
            object.setBottles(prefs.getLong(SAVE_KEY_BOTTLES, 0));
            // v4 stores hunger exactly as saveGameInstance wrote it, with no inversion.
            object.setHunger(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HUNGER, 0)));
            object.setHealth(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HEALTH, 0)));
            object.setHappiness(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_HAPPINESS, 0)));
            object.setInfiniteHunger(prefs.getBoolean(SAVE_KEY_INFINITE_HUNGER, false));
            object.setInfiniteHealth(prefs.getBoolean(SAVE_KEY_INFINITE_HEALTH, false));
            object.setInfiniteHappiness(prefs.getBoolean(SAVE_KEY_INFINITE_HAPPINESS, false));
            object.setPricePerBottle(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_PRICE_PER_BOTTLE, 0)));

            // Enum sets are read as in the older loaders: unknown names are logged and skipped,
            // and a missing key gives an empty set.
            Set<Belonging> belongings = new HashSet<>();
            for (String belongingString : prefs.getStringSet(SAVE_KEY_BELONGINGS, new HashSet<String>())) {
                try {
                    Belonging belonging = Belonging.valueOf(belongingString);
                    belongings.add(belonging);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "belonging not found: " + belongingString, e);
                }
            }
            object.setBelongings(belongings);

            Set<RealEstate> realEstates = new HashSet<>();
            for (String realEstateString : prefs.getStringSet(SAVE_KEY_REAL_ESTATE, new HashSet<String>())) {
                try {
                    RealEstate realEstate = RealEstate.valueOf(realEstateString);
                    realEstates.add(realEstate);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "real estate not found: " + realEstateString, e);
                }
            }
            object.setRealEstates(realEstates);

            Set<Transportation> transportations = new HashSet<>();
            for (String transportationString : prefs.getStringSet(SAVE_KEY_TRANSPORTATIONS, new HashSet<String>())) {
                try {
                    Transportation transportation = Transportation.valueOf(transportationString);
                    transportations.add(transportation);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "transportation not found: " + transportationString, e);
                }
            }
            object.setTransportations(transportations);

            Set<Education> educations = new HashSet<>();
            for (String educationString : prefs.getStringSet(SAVE_KEY_EDUCATION, new HashSet<String>())) {
                try {
                    Education education = Education.valueOf(educationString);
                    educations.add(education);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "education not found: " + educationString, e);
                }
            }
            object.setEducations(educations);

            int activeCareerInt = prefs.getInt(SAVE_KEY_ACTIVE_CAREER, -1);

            // v4 adds codes 4 (Athlete) and 5 (Politician). Code 0, which is written for an
            // unknown career type, and -1 for a missing key fall to the default and load as no
            // career.
            switch (activeCareerInt) {
                case 1:
                    object.setActiveCareer(new Ceo());
                    break;
                case 2:
                    object.setActiveCareer(new Rockstar());
                    break;
                case 3:
                    object.setActiveCareer(new Scientist());
                    break;
                case 4:
                    object.setActiveCareer(new Athlete());
                    break;
                case 5:
                    object.setActiveCareer(new Politician());
                    break;
                default:
                    object.setActiveCareer(null);
            }

            object.setCareerLevel(prefs.getInt(SAVE_KEY_CAREER_LEVEL, 1));
            object.setCallMoney(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY, 0)));
            object.setCallMoneyInterestRate(Double.longBitsToDouble(prefs.getLong(SAVE_KEY_CALL_MONEY_INTEREST_RATE, 0)));
            // Same fixed slot layout as the older loaders: three apartments, two offices and one
            // store.
            long[] apartmentLevels = new long[3];
            long[] officesLevels = new long[2];
            long[] storesLevels = new long[1];
            apartmentLevels[0] = prefs.getLong(SAVE_KEY_APARTMENT_0, 0);
            apartmentLevels[1] = prefs.getLong(SAVE_KEY_APARTMENT_1, 0);
            apartmentLevels[2] = prefs.getLong(SAVE_KEY_APARTMENT_2, 0);
            officesLevels[0] = prefs.getLong(SAVE_KEY_OFFICE_0, 0);
            officesLevels[1] = prefs.getLong(SAVE_KEY_OFFICE_1, 0);
            storesLevels[0] = prefs.getLong(SAVE_KEY_STORE_0, 0);
            object.setApartmentAmounts(apartmentLevels);
            object.setOfficesAmounts(officesLevels);
            object.setStoresAmounts(storesLevels);
            int numTowers = prefs.getInt(SAVE_KEY_TOWER_AMOUNT, 0);
            List<Tower> towers = new ArrayList<>();

            // One Tower is built per saved index; its name defaults to an empty string and its
            // level to 0.
            for (int i = 0; i < numTowers; i++) {
                Tower tower = new Tower(prefs.getString(SAVE_KEY_TOWER_NAME + i, ""),
                        prefs.getInt(SAVE_KEY_TOWER_LEVEL + i, 0));
                towers.add(tower);
            }
            object.setOfficeBuildings(towers);

            // Falls back to the game time when absent, as in v3.
            long moneyMultiplierTimeLong = prefs.getLong(KEY_SAVE_MONEY_MULTIPLIER_TIME, timeLong);
            Calendar moneyMultiplierTime = Calendar.getInstance();
            moneyMultiplierTime.setTimeInMillis(moneyMultiplierTimeLong);
            object.setMoneyMultiplierTime(moneyMultiplierTime);
            // The default of 2 matches the v3 loader.
            object.setTrickDeathAmount(prefs.getInt(KEY_SAVE_TRICK_DEATH_AMOUNT, 2));

            // session stats
            object.statMoneyEarned = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_SESSION_STAT_MONEY_EARNED, 0));
            object.statStreetMoney = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_SESSION_STAT_STREET_MONEY, 0));
            object.statCollectedBottles = prefs.getLong(KEY_SAVE_SESSION_STAT_COLLECTED_BOTTLES, 0);
            object.statTimesWorked = prefs.getLong(KEY_SAVE_SESSION_STAT_TIMES_WORKED, 0);
            object.statBoughtRealEstate = prefs.getLong(KEY_SAVE_SESSION_STAT_BOUGHT_REAL_ESTATE, 0);
            object.statRenovatedRealEstate = prefs.getLong(KEY_SAVE_SESSION_STAT_RENOVATED_REAL_ESTATE, 0);
            object.statBuiltTower = prefs.getLong(KEY_SAVE_SESSION_STAT_BUILT_TOWER, 0);
            object.statBoughtProperties = prefs.getLong(KEY_SAVE_SESSION_STAT_BOUGHT_PROPERTY, 0);

            // The shop flags read here are the ones saveGameInstance writes under the same keys.
            object.shopInfiniteHealth = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HEALTH, false);
            object.shopInfiniteHappiness = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HAPPINESS, false);
            object.shopInfiniteHunger = prefs.getBoolean(KEY_SAVE_SHOP_INFINITE_HUNGER, false);
            object.shopBetterBegging = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_BEGGING, false);
            object.shopBetterBottleCollecting = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_BOTTLE_COLLECTING, false);
            object.shopBetterPromotionChance = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_PROMOTION_CHANCE, false);
            object.shopBetterInterestRate = prefs.getBoolean(KEY_SAVE_SHOP_BETTER_INTEREST_RATE, false);
        }

        return object;
    }

    /**
     * Writes the current game object to the v4 savegame in shared preferences.
     */
    public static synchronized void saveGameInstance(Context context) {
        // Reads the current game from GameObject.getInstance and writes every field into the v4
        // store only. Older stores are left as they are, but loadGameInstance no longer reaches
        // them once this store has a start time.
        GameObject gameInstance = GameObject.getInstance(context);

        // save everything in shared prefs
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V4, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // This is the presence marker that loadGameInstanceV4 tests, so a start time of exactly 0
        // would make the save read as absent.
        editor.putLong(SAVE_KEY_TIME_STARTED, gameInstance.getTimeGameStarted().getTimeInMillis());
        editor.putLong(SAVE_KEY_TIME, gameInstance.getTime().getTimeInMillis());
        // doubleToRawLongBits and longBitsToDouble round-trip exactly, so 12.5 saved here loads
        // back as 12.5.
        editor.putLong(SAVE_KEY_MONEY, Double.doubleToRawLongBits(gameInstance.getMoney()));
        editor.putLong(SAVE_KEY_BOTTLES, gameInstance.getBottles());
        // Written without the v3 inversion, matching the v4 loader.
        editor.putLong(SAVE_KEY_HUNGER, Double.doubleToRawLongBits(gameInstance.getHunger()));
        editor.putLong(SAVE_KEY_HEALTH, Double.doubleToRawLongBits(gameInstance.getHealth()));
        editor.putLong(SAVE_KEY_HAPPINESS, Double.doubleToRawLongBits(gameInstance.getHappiness()));
        editor.putBoolean(SAVE_KEY_INFINITE_HUNGER, gameInstance.isInfiniteHunger());
        editor.putBoolean(SAVE_KEY_INFINITE_HEALTH, gameInstance.isInfiniteHealth());
        editor.putBoolean(SAVE_KEY_INFINITE_HAPPINESS, gameInstance.isInfiniteHappiness());
        editor.putLong(SAVE_KEY_PRICE_PER_BOTTLE, Double.doubleToRawLongBits(gameInstance.getPricePerBottle()));
        // Sets are stored as enum names collected into new HashSets. Renaming an enum constant
        // makes the loaders skip that entry with a warning.
        Set<String> belongingStringSet = new HashSet<>();
        for (Belonging belonging : gameInstance.getBelongings()) {
            belongingStringSet.add(belonging.name());
        }
        editor.putStringSet(SAVE_KEY_BELONGINGS, belongingStringSet);

        Set<String> realEstateStringSet = new HashSet<>();
        for (RealEstate realEstate : gameInstance.getRealEstates()) {
            realEstateStringSet.add(realEstate.name());
        }
        editor.putStringSet(SAVE_KEY_REAL_ESTATE, realEstateStringSet);

        Set<String> transportationStringSet = new HashSet<>();
        for (Transportation transportation : gameInstance.getTransportations()) {
            transportationStringSet.add(transportation.name());
        }
        editor.putStringSet(SAVE_KEY_TRANSPORTATIONS, transportationStringSet);

        Set<String> educationStringSet = new HashSet<>();
        for (Education education : gameInstance.getEducations()) {
            educationStringSet.add(education.name());
        }
        editor.putStringSet(SAVE_KEY_EDUCATION, educationStringSet);

        // With no active career the stored code is removed, so a given-up career loads as none.
        if (gameInstance.getActiveCareer() != null) {
            if (gameInstance.getActiveCareer() instanceof Ceo) {
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 1);
            } else if (gameInstance.getActiveCareer() instanceof Rockstar) {
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 2);
            } else if (gameInstance.getActiveCareer() instanceof Scientist) {
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 3);
            } else if (gameInstance.getActiveCareer() instanceof Athlete) {
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 4);
            } else if (gameInstance.getActiveCareer() instanceof Politician) {
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 5);
            } else {
                // A career type outside the five known ones is saved as 0, which every loader maps
                // to no career.
                editor.putInt(SAVE_KEY_ACTIVE_CAREER, 0);
            }
        } else {
            editor.remove(SAVE_KEY_ACTIVE_CAREER);
        }
        editor.putInt(SAVE_KEY_CAREER_LEVEL, gameInstance.getCareerLevel());
        editor.putLong(SAVE_KEY_CALL_MONEY, Double.doubleToRawLongBits(gameInstance.getCallMoney()));
        // The shop bonus is taken off, because getCallMoneyInterestRate adds it to the stored rate.
        editor.putLong(SAVE_KEY_CALL_MONEY_INTEREST_RATE, Double.doubleToRawLongBits(gameInstance.getCallMoneyInterestRate() - (gameInstance.shopBetterInterestRate ? 0.02d : 0d)));
        // Slot indices 0 to 2, 0 to 1 and 0 match the array lengths the loaders build.
        editor.putLong(SAVE_KEY_APARTMENT_0, gameInstance.getApartmentAmount(0));
        editor.putLong(SAVE_KEY_APARTMENT_1, gameInstance.getApartmentAmount(1));
        editor.putLong(SAVE_KEY_APARTMENT_2, gameInstance.getApartmentAmount(2));
        editor.putLong(SAVE_KEY_OFFICE_0, gameInstance.getOfficeAmount(0));
        editor.putLong(SAVE_KEY_OFFICE_1, gameInstance.getOfficeAmount(1));
        editor.putLong(SAVE_KEY_STORE_0, gameInstance.getStoreAmount(0));

        // The count is written first, then a name and a floor count for each index; the loaders
        // read the floor count back as the tower level. Indexed keys beyond the new count, left
        // from an earlier and larger save, stay in the store. The loaders stop at the count and
        // never read them.
        int towerAmount = gameInstance.getOfficeBuildings().size();
        editor.putInt(SAVE_KEY_TOWER_AMOUNT, towerAmount);
        for (int i = 0; i < towerAmount; i++) {
            editor.putString(SAVE_KEY_TOWER_NAME + i, gameInstance.getOfficeBuildings().get(i).getName());
            editor.putInt(SAVE_KEY_TOWER_LEVEL + i, gameInstance.getOfficeBuildings().get(i).getFloors());
        }

        // When the multiplier time is null the key is left as it was. If it was never written, the
        // loader later falls back to the game time.
        if (gameInstance.getMoneyMultiplierTime() != null) {
            editor.putLong(KEY_SAVE_MONEY_MULTIPLIER_TIME, gameInstance.getMoneyMultiplierTime().getTimeInMillis());
        }
        editor.putInt(KEY_SAVE_TRICK_DEATH_AMOUNT, gameInstance.getTrickDeathAmount());

        // The session statistics and shop flags below are read back by the v3 and v4 loaders under
        // the same keys.
        editor.putLong(KEY_SAVE_SESSION_STAT_MONEY_EARNED, Double.doubleToRawLongBits(gameInstance.statMoneyEarned));
        editor.putLong(KEY_SAVE_SESSION_STAT_STREET_MONEY, Double.doubleToRawLongBits(gameInstance.statStreetMoney));
        editor.putLong(KEY_SAVE_SESSION_STAT_COLLECTED_BOTTLES, gameInstance.statCollectedBottles);
        editor.putLong(KEY_SAVE_SESSION_STAT_TIMES_WORKED, gameInstance.statTimesWorked);
        editor.putLong(KEY_SAVE_SESSION_STAT_BOUGHT_REAL_ESTATE, gameInstance.statBoughtRealEstate);
        editor.putLong(KEY_SAVE_SESSION_STAT_RENOVATED_REAL_ESTATE, gameInstance.statRenovatedRealEstate);
        editor.putLong(KEY_SAVE_SESSION_STAT_BUILT_TOWER, gameInstance.statBuiltTower);
        editor.putLong(KEY_SAVE_SESSION_STAT_BOUGHT_PROPERTY, gameInstance.statBoughtProperties);

        // The interest bonus flag stored here pairs with the rate stored without the bonus, as the
        // comment on the rate line describes.
        editor.putBoolean(KEY_SAVE_SHOP_INFINITE_HEALTH, gameInstance.shopInfiniteHealth);
        editor.putBoolean(KEY_SAVE_SHOP_INFINITE_HAPPINESS, gameInstance.shopInfiniteHappiness);
        editor.putBoolean(KEY_SAVE_SHOP_INFINITE_HUNGER, gameInstance.shopInfiniteHunger);
        editor.putBoolean(KEY_SAVE_SHOP_BETTER_BEGGING, gameInstance.shopBetterBegging);
        editor.putBoolean(KEY_SAVE_SHOP_BETTER_BOTTLE_COLLECTING, gameInstance.shopBetterBottleCollecting);
        editor.putBoolean(KEY_SAVE_SHOP_BETTER_PROMOTION_CHANCE, gameInstance.shopBetterPromotionChance);
        editor.putBoolean(KEY_SAVE_SHOP_BETTER_INTEREST_RATE, gameInstance.shopBetterInterestRate);

        // apply returns before the disk write finishes. The in-memory store is updated at once, so
        // a load in the same process sees the new values.
        editor.apply();
    }

    /**
     * Clears every savegame store, the v1 file included, so loadGameInstance cannot fall back to
     * an older save once v4 is gone.
     */
    public static synchronized void deleteSavegameFile(Context context) {
        // The v1 path is built the same way as in loadGameInstanceV1. The boolean returned by
        // delete, which is false when there was no file, is ignored.
        new File(context.getFilesDir() + FILENAME_SAVE).delete();
        // commit writes synchronously, so the stores are empty on disk when this method returns,
        // unlike the apply used when saving.
        context.getSharedPreferences(FILENAME_SAVE_V2, Context.MODE_PRIVATE).edit().clear().commit();
        deleteSavegameFileV3(context);
        deleteSavegameFileV4(context);
    }

    /**
     * Clearing also removes the start time key, so loadGameInstanceV3 then returns null.
     */
    private static synchronized void deleteSavegameFileV3(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V3, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /**
     * After this clear, loadGameInstanceV4 returns null until saveGameInstance writes again.
     */
    private static synchronized void deleteSavegameFileV4(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_V4, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    /**
     * Writes one modifier as raw double bits, or Long.MIN_VALUE when the map has no entry for it.
     * The marker's bits decode to -0.0, so a stored modifier of exactly -0.0 would read back as
     * absent in addMoneyModifier.
     */
    private static void putMoneyModifier(SharedPreferences.Editor editor, Map<Constants.PeriodicMoneyModifier, Double> moneyModifier,
                                         Constants.PeriodicMoneyModifier modifier, String key) {
        if (moneyModifier.containsKey(modifier)) {
            editor.putLong(key, Double.doubleToRawLongBits(moneyModifier.get(modifier)));
        } else {
            editor.putLong(key, Long.MIN_VALUE);
        }
    }

    /**
     * Counterpart of putMoneyModifier. A missing key and the Long.MIN_VALUE marker both leave the
     * map without an entry. Any other value is decoded from raw bits and put into the map,
     * replacing an earlier entry for that modifier.
     */
    private static void addMoneyModifier(SharedPreferences prefs, Map<Constants.PeriodicMoneyModifier, Double> moneyModifier,
                                         Constants.PeriodicMoneyModifier modifier, String key) {
        long value = prefs.getLong(key, Long.MIN_VALUE);
        if (value != Long.MIN_VALUE) {
            moneyModifier.put(modifier, Double.longBitsToDouble(value));
        }
    }

    /**
     * Tries v2 first and uses v1 only when the v2 store has no first startup key.
     * loadGlobalObjectV1 never returns null, so this method always returns an object, even on a
     * fresh install.
     */
    public static synchronized GlobalObject loadGlobalObject(Context context) {
        GlobalObject result;
        // check v2 first
        result = loadGlobalObjectV2(context);

        if (result == null) {
            result = loadGlobalObjectV1(context);
        }
        return result;
    }

    /**
     * Reads the oldest global format, which holds only achievements and the two leaderboard
     * values. It never returns null: an empty or missing store gives a fresh GlobalObject with no
     * achievements and both leaderboards set to Long.MIN_VALUE.
     */
    public static synchronized GlobalObject loadGlobalObjectV1(Context context) {
        GlobalObject globalObject = GlobalObject.newInstance();

        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_GLOBAL, Context.MODE_PRIVATE);
        // Unknown achievement names are logged and skipped, and the rest still load.
        for (String achievementName : prefs.getStringSet(SAVE_KEY_ACHIEVEMENTS, new HashSet<String>())) {
            try {
                Achievement achievement = Achievement.valueOf(achievementName);
                globalObject.addAchievement(achievement);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "achievement not found: " + achievementName, e);
            }
        }
        // A missing value is put into the map as Long.MIN_VALUE rather than left out. Both
        // leaderboard keys are therefore present after loading, and saveGlobalObject then writes
        // that value back.
        globalObject.put(Leaderboard.SURVIVAL_TIME,
                prefs.getLong(SAVE_KEY_SURVIVAL_TIME, Long.MIN_VALUE));
        globalObject.put(Leaderboard.GAME_BEATEN,
                prefs.getLong(SAVE_KEY_BEATEN_TIME, Long.MIN_VALUE));

        return globalObject;
    }

    /**
     * Reads the full global state written by saveGlobalObject. A store without a save yields
     * null, as loadGameInstanceV4 does for its store.
     */
    public static synchronized GlobalObject loadGlobalObjectV2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_GLOBAL_V2, Context.MODE_PRIVATE);
        // saveGlobalObject always writes the first startup key, so its presence marks a saved v2
        // store. contains tells a stored 0 apart from a missing key.
        if (!prefs.contains(KEY_SAVE_FIRST_STARTUP)) {
            return null;
        }
        GlobalObject globalObject = GlobalObject.newInstance();

        // Food stamps are added to the fresh instance's count, not set directly.
        globalObject.addFoodStamps(prefs.getLong(KEY_SAVE_FOOD_STAMPS, 0));
        globalObject.firstStartup = prefs.getLong(KEY_SAVE_FIRST_STARTUP, Calendar.getInstance().getTimeInMillis());
        globalObject.starterPackPurchased = prefs.getBoolean(KEY_SAVE_STARTER_PACK_PURCHASED, false);
        globalObject.anyPurchaseDone = prefs.getBoolean(KEY_SAVE_ANY_PURCHASE_DONE, false);

        for (String achievementName : prefs.getStringSet(SAVE_KEY_ACHIEVEMENTS, new HashSet<String>())) {
            try {
                Achievement achievement = Achievement.valueOf(achievementName);
                globalObject.addAchievement(achievement);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "achievement not found: " + achievementName, e);
            }
        }
        // Missing leaderboard values become Long.MIN_VALUE, as in the v1 loader.
        globalObject.put(Leaderboard.SURVIVAL_TIME,
                prefs.getLong(SAVE_KEY_SURVIVAL_TIME, Long.MIN_VALUE));
        globalObject.put(Leaderboard.GAME_BEATEN,
                prefs.getLong(SAVE_KEY_BEATEN_TIME, Long.MIN_VALUE));

        // Six skills are read; a missing one decodes from bits 0 to 0.0.
        double skillMusic = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_MUSIC, 0));
        double skillIntelligence = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_INTELLIGENCE, 0));
        double skillSpeaking = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_SPEAKING, 0));
        double skillAgility = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_AGILITY, 0));
        double skillGambling = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_GAMBLING, 0));
        double skillCharisma = Double.longBitsToDouble(prefs.getLong(SAVE_KEY_SKILL_CHARISMA, 0));
        Map<Skill, Double> mapSkills = new HashMap<>();
        mapSkills.put(Skill.MAKING_MUSIC, skillMusic);
        mapSkills.put(Skill.AGILITY, skillAgility);
        mapSkills.put(Skill.GAMBLING, skillGambling);
        mapSkills.put(Skill.INTELLIGENCE, skillIntelligence);
        mapSkills.put(Skill.CHARISMA, skillCharisma);
        mapSkills.put(Skill.SPEAKING, skillSpeaking);
        // All six values are handed over with setSkills, whereas loadGameInstanceV2 uses putAll on
        // the map from getSkills.
        globalObject.setSkills(mapSkills);

        // Lifetime statistics load as 0 when missing. Earnings and street money are raw double
        // bits; the rest are plain longs.
        globalObject.statNumberSessions = prefs.getLong(KEY_SAVE_LIFETIME_STAT_NUMBER_SESSIONS, 0);
        globalObject.statLongestSurvive = prefs.getLong(KEY_SAVE_LIFETIME_STAT_LONGEST_SURVIVE, 0);
        globalObject.statGameBeaten = prefs.getLong(KEY_SAVE_LIFETIME_STAT_GAME_BEATEN, 0);
        globalObject.statBestTime = prefs.getLong(KEY_SAVE_LIFETIME_STAT_BEST_TIME, 0);
        globalObject.statEarning = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_LIFETIME_STAT_EARNING, 0));
        globalObject.statStreetMoney = Double.longBitsToDouble(prefs.getLong(KEY_SAVE_LIFETIME_STAT_STREET_MONEY, 0));
        globalObject.statCollectedBottles = prefs.getLong(KEY_SAVE_LIFETIME_STAT_COLLECTED_BOTTLES, 0);
        globalObject.statTimesWorked = prefs.getLong(KEY_SAVE_LIFETIME_STAT_TIMES_WORKED, 0);
        globalObject.statCareerRockstarChosen = prefs.getLong(KEY_SAVE_LIFETIME_STAT_CAREER_ROCKSTAR_CHOSEN, 0);
        globalObject.statCareerCeoChosen = prefs.getLong(KEY_SAVE_LIFETIME_STAT_CAREER_CEO_CHOSEN, 0);
        globalObject.statCareerScientistChosen = prefs.getLong(KEY_SAVE_LIFETIME_STAT_CAREER_SCIENTIST_CHOSEN, 0);
        globalObject.statCareerPoliticsChosen = prefs.getLong(KEY_SAVE_LIFETIME_STAT_CAREER_POLITICS_CHOSEN, 0);
        globalObject.statCareerSportsStarChosen = prefs.getLong(KEY_SAVE_LIFETIME_STAT_CAREER_SPORTS_STAR_CHOSEN, 0);
        globalObject.statPromotions = prefs.getLong(KEY_SAVE_LIFETIME_STAT_PROMOTIONS, 0);
        globalObject.statBoughtRealEstate = prefs.getLong(KEY_SAVE_LIFETIME_STAT_BOUGHT_REAL_ESTATE, 0);
        globalObject.statRenovatedRealEstate = prefs.getLong(KEY_SAVE_LIFETIME_STAT_RENOVATED_REAL_ESTATE, 0);
        globalObject.statOverallBuiltTower = prefs.getLong(KEY_SAVE_LIFETIME_STAT_BUILT_TOWER, 0);
        globalObject.statHighestTower = prefs.getLong(KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER, 0);
        globalObject.statHighestTowerName = prefs.getString(KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER_NAME, "");
        globalObject.statBoughtProperties = prefs.getLong(KEY_SAVE_LIFETIME_STAT_BOUGHT_PROPERTY, 0);

        // Music defaults to on when no setting was saved.
        globalObject.settingMusic = prefs.getBoolean(KEY_SAVE_SETTING_MUSIC, true);

        return globalObject;
    }

    /**
     * Saves the global object containing statistics and achievements
     */
    public static synchronized void saveGlobalObject(Context context) {
        // Writes the GlobalObject singleton into the v2 global store; the v1 global store is never
        // written.
        GlobalObject globalObject = GlobalObject.getInstance();

        SharedPreferences prefs = context.getSharedPreferences(FILENAME_SAVE_GLOBAL_V2, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_SAVE_FOOD_STAMPS, globalObject.getFoodStamps());
        // Always written, which is what lets loadGlobalObjectV2 recognise this store on the next
        // load.
        editor.putLong(KEY_SAVE_FIRST_STARTUP, globalObject.firstStartup);
        editor.putBoolean(KEY_SAVE_STARTER_PACK_PURCHASED, globalObject.starterPackPurchased);
        editor.putBoolean(KEY_SAVE_ANY_PURCHASE_DONE, globalObject.anyPurchaseDone);

        // Achievements are stored by enum name, and both global loaders read them back with
        // valueOf.
        Set<String> achievementSet = new HashSet<>();
        for (Achievement achievement : globalObject.getAchievements()) {
            achievementSet.add(achievement.name());
        }
        editor.putStringSet(SAVE_KEY_ACHIEVEMENTS, achievementSet);

        // Each leaderboard key is written only when the map has that entry. Otherwise an earlier
        // value in the store stays, and a key that was never written loads as Long.MIN_VALUE.
        if (globalObject.getLeaderboards().containsKey(Leaderboard.SURVIVAL_TIME)) {
            editor.putLong(SAVE_KEY_SURVIVAL_TIME,
                    globalObject.getLeaderboards().get(Leaderboard.SURVIVAL_TIME));
        }
        if (globalObject.getLeaderboards().containsKey(Leaderboard.GAME_BEATEN)) {
            editor.putLong(SAVE_KEY_BEATEN_TIME,
                    globalObject.getLeaderboards().get(Leaderboard.GAME_BEATEN));
        }

        // All six skills are written, including the three that loadGameInstanceV2 reads from the
        // v2 game store under the same keys.
        editor.putLong(SAVE_KEY_SKILL_MUSIC, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.MAKING_MUSIC)));
        editor.putLong(SAVE_KEY_SKILL_INTELLIGENCE, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.INTELLIGENCE)));
        editor.putLong(SAVE_KEY_SKILL_SPEAKING, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.SPEAKING)));
        editor.putLong(SAVE_KEY_SKILL_AGILITY, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.AGILITY)));
        editor.putLong(SAVE_KEY_SKILL_GAMBLING, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.GAMBLING)));
        editor.putLong(SAVE_KEY_SKILL_CHARISMA, Double.doubleToRawLongBits(globalObject.getSkillProgress(Skill.CHARISMA)));

        // The session count includes the lift from 0 to 1 done by the game loaders, if they ran
        // before this save.
        editor.putLong(KEY_SAVE_LIFETIME_STAT_NUMBER_SESSIONS, globalObject.statNumberSessions);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_LONGEST_SURVIVE, globalObject.statLongestSurvive);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_GAME_BEATEN, globalObject.statGameBeaten);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_BEST_TIME, globalObject.statBestTime);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_EARNING, Double.doubleToRawLongBits(globalObject.statEarning));
        editor.putLong(KEY_SAVE_LIFETIME_STAT_STREET_MONEY, Double.doubleToRawLongBits(globalObject.statStreetMoney));
        editor.putLong(KEY_SAVE_LIFETIME_STAT_COLLECTED_BOTTLES, globalObject.statCollectedBottles);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_TIMES_WORKED, globalObject.statTimesWorked);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_CAREER_ROCKSTAR_CHOSEN, globalObject.statCareerRockstarChosen);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_CAREER_CEO_CHOSEN, globalObject.statCareerCeoChosen);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_CAREER_SCIENTIST_CHOSEN, globalObject.statCareerScientistChosen);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_CAREER_POLITICS_CHOSEN, globalObject.statCareerPoliticsChosen);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_CAREER_SPORTS_STAR_CHOSEN, globalObject.statCareerSportsStarChosen);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_PROMOTIONS, globalObject.statPromotions);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_BOUGHT_REAL_ESTATE, globalObject.statBoughtRealEstate);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_RENOVATED_REAL_ESTATE, globalObject.statRenovatedRealEstate);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_BUILT_TOWER, globalObject.statOverallBuiltTower);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER, globalObject.statHighestTower);
        editor.putString(KEY_SAVE_LIFETIME_STAT_HIGHEST_TOWER_NAME, globalObject.statHighestTowerName);
        editor.putLong(KEY_SAVE_LIFETIME_STAT_BOUGHT_PROPERTY, globalObject.statBoughtProperties);

        editor.putBoolean(KEY_SAVE_SETTING_MUSIC, globalObject.settingMusic);

        // apply, as in saveGameInstance: the in-memory store is updated at once and the disk write
        // finishes later.
        editor.apply();
    }

}
