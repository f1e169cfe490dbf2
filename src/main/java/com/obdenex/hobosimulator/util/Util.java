/*
 * Static helpers shared by the game: random numbers from one lazily seeded generator, compact
 * number and money strings with k/M/B suffixes, price and income formulas for the game economy,
 * and styled snackbars. The tower income formula reads the game state singleton for a timed money
 * doubler and then scales the result by getGamblingMultiplier, which reads skill progress from the
 * global singleton. Each snackbar helper follows the same steps: build the snackbar, set a font
 * from raw resources on its text, colour the background, then show it.
 */
package com.obdenex.hobosimulator.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Random;

public class Util {

    private final static String TAG = Util.class.getSimpleName();

    /**
     * Created on first use by either getRandom overload and seeded with the current time;
     * getNewPricePerBottle and getFoodStamps draw from it through getRandom.
     */
    private static Random sRandom;

    private static NumberFormat moneyFormat = DecimalFormat.getNumberInstance();

    private static NumberFormat decimalFormat = DecimalFormat.getNumberInstance();

    static {
        // Money strings always show exactly two fraction digits and round toward negative
        // infinity, so 1.999 shows as 1.99 with the locale's separator. The cast is guarded
        // because getNumberInstance is only declared to return a NumberFormat.
        if (moneyFormat instanceof DecimalFormat) {
            ((DecimalFormat) moneyFormat).setDecimalSeparatorAlwaysShown(true);
            moneyFormat.setMinimumFractionDigits(2);
            moneyFormat.setMaximumFractionDigits(2);
            moneyFormat.setRoundingMode(RoundingMode.FLOOR);
        }
    }


    /**
     * Scales nextDouble's [0, 1) into [min, max) and then rounds half-up to the given number of
     * decimal places, so after rounding the result can equal max. Example: min 0.08, max 0.25 and
     * a draw of 0.4 give 0.148, which is returned as 0.15.
     */
    public static double getRandom(double min, double max, int places) {
        if(sRandom == null)
            sRandom = new Random(new Date().getTime());
        double value = sRandom.nextDouble();
        value = value * (max-min) + min;
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Returns a value in [min, max] inclusive. For 1..6, nextInt(6) yields 0..5, which is shifted
     * to 1..6. max must be at least min, because nextInt rejects a bound of zero or less.
     */
    public static int getRandom(int min, int max) {
        if(sRandom == null) {
            sRandom = new Random(new Date().getTime());
        }
        int value = sRandom.nextInt(max - min + 1);
        return value + min;
    }

    /**
     * Picks the largest suffix the value reaches and divides by it before formatting with the
     * floor-rounded money format. For example, 1234567 is under 1e9, becomes 1.234567 and shows as
     * "1.23 M". Values under 1000, including every negative value, are formatted unscaled.
     */
    public static String getCurrencyFormatted(double value) {
        return value < 1e3 ? moneyFormat.format(value)
                : value < 1e6 ? moneyFormat.format(value/1e3) + " k"
                : value < 1e9 ? moneyFormat.format(value/1e6) + " M"
                : value < 1e12 ? moneyFormat.format(value/1e9) + " B"
                : value < 1e15 ? moneyFormat.format(value/1e12) + " T"
                : value < 1e18 ? moneyFormat.format(value/1e15) + " P"
                : value < 1e21 ? moneyFormat.format(value/1e18) + " E"
                : value < 1e24 ? moneyFormat.format(value/1e21) + " Z"
                : value < 1e27 ? moneyFormat.format(value/1e24) + " Y"
                : moneyFormat.format(value/1e24) + "Y";
    }

    /**
     * Uses the same suffix ladder as getCurrencyFormatted but with the default number pattern.
     * Values under 1000 are formatted as whole numbers, and larger ones are divided as doubles, so
     * 1500 shows as "1.5 k".
     */
    public static String getNumberFormatted(long value) {
        return value < 1e3 ? decimalFormat.format(value)
                : value < 1e6 ? decimalFormat.format(value/1e3) + " k"
                : value < 1e9 ? decimalFormat.format(value/1e6) + " M"
                : value < 1e12 ? decimalFormat.format(value/1e9) + " B"
                : value < 1e15 ? decimalFormat.format(value/1e12) + " T"
                : value < 1e18 ? decimalFormat.format(value/1e15) + " P"
                : value < 1e21 ? decimalFormat.format(value/1e18) + " E"
                : value < 1e24 ? decimalFormat.format(value/1e21) + " Z"
                : value < 1e27 ? decimalFormat.format(value/1e24) + " Y"
                : decimalFormat.format(value/1e24) + "Y";
    }

    public static double getNewPricePerBottle() {
        return getRandom(0.08, 0.25, 2);
    }

    /**
     * Hour is expected in 0..23. The default branch covers 22 and 23 and also any value outside
     * that range. Owning the better-begging upgrade skips the time-of-day table entirely.
     */
    public static double getStreetWorkModifier(int hour) {
        if(GameObject.getInstance().shopBetterBegging) {
            return 1.0d;
        } else {
            switch (hour) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return 0.1d;
                case 6:
                case 7:
                    return 0.5d;
                case 8:
                case 9:
                case 10:
                case 11:
                    return 0.75d;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    return 1.0d;
                case 18:
                case 19:
                    return 0.8d;
                case 20:
                case 21:
                    return 0.5d;
                default:
                    return 0.3d;
            }
        }
    }

    /**
     * The cost is piecewise linear: each threshold passed (5, 15, 30 and 50 floors) adds a further
     * slope. Floors 1-5 cost 1M each, 6-15 cost 2.5M, 16-30 cost 5M, 31-50 cost 10M and every
     * floor beyond costs 20M. Example: 20 floors give 20M + 15×1.5M + 5×2.5M = 55M. Zero or
     * negative floor counts give zero or negative totals, since no step is then positive.
     */
    public static double getCostOfTower(int numberFloors) {
        double costs = numberFloors * 1e6;
        double step = (numberFloors - 5) * 1.5e6;
        if(step > 0) {
            costs += step;
        }
        step = (numberFloors - 15) * 2.5e6;
        if(step > 0) {
            costs += step;
        }
        step = (numberFloors - 30) * 5e6;
        if(step > 0) {
            costs += step;
        }
        step = (numberFloors - 50) * 1e7;
        if(step > 0) {
            costs += step;
        }
        return costs;
    }

    /**
     * Uses the same floor thresholds as getCostOfTower, with per-floor income of 35,000 at first
     * and then 80,000, 142,500, 242,500 and 342,500 past each threshold. For example, 10 floors
     * give 350,000 + 5×45,000 = 575,000 before any multipliers.
     */
    public static double getIncomeOfTower(Context context, int numberFloors) {
        double income = numberFloors * 35000.0;
        double step = (numberFloors - 5) * 45000.0;
        if(step > 0) {
            income += step;
        }
        step = (numberFloors - 15) * 62500.0;
        if(step > 0) {
            income += step;
        }
        step = (numberFloors - 30) * 100000.0;
        if(step > 0) {
            income += step;
        }
        step = (numberFloors - 50) * 100000.0;
        if(step > 0) {
            income += step;
        }

        GameObject go = GameObject.getInstance(context);
        // The doubling applies only while a money-multiplier time is set and compares as later
        // than the current game time.
        if(go.getMoneyMultiplierTime() != null && go.getMoneyMultiplierTime().compareTo(go.getTime()) == 1) {
            income *= 2;
        }
        return income * getGamblingMultiplier();
    }

    /**
     * The text view is looked up by the design library's snackbar_text id. If the font cannot be
     * loaded, the failure is only logged and the snackbar still shows in the default typeface.
     */
    public static void showCustomSnackbar(View v, String text, int length) {
        Snackbar sb = Snackbar.make(v, text, length);
        TextView textView = (TextView) sb.getView().findViewById(R.id.snackbar_text);
        try {
            Typeface tf = FontManager.getFontFromRes(v.getContext(), R.raw.vt323_regular);
            textView.setTypeface(tf);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface", e);
        }
        sb.getView().setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        sb.show();
    }

    public static void showCustomSnackbar(View v, int stringRessourceId, int length) {
        Snackbar sb = Snackbar.make(v, stringRessourceId, length);
        TextView textView = (TextView) sb.getView().findViewById(R.id.snackbar_text);
        try {
            Typeface tf = FontManager.getFontFromRes(v.getContext(), R.raw.vt323_regular);
            textView.setTypeface(tf);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface", e);
        }
        sb.getView().setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        sb.show();
    }

    /**
     * Same as showCustomSnackbar except for the red warning background.
     */
    public static void showWarningSnackbar(View v, String text, int length) {
        Snackbar sb = Snackbar.make(v, text, length);
        TextView textView = (TextView) sb.getView().findViewById(R.id.snackbar_text);
        try {
            Typeface tf = FontManager.getFontFromRes(v.getContext(), R.raw.vt323_regular);
            textView.setTypeface(tf);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface", e);
        }
        sb.getView().setBackgroundColor(v.getContext().getResources().getColor(android.R.color.holo_red_light));
        sb.show();
    }

    public static void showWarningSnackbar(View v, int stringRessourceId, int length) {
        Snackbar sb = Snackbar.make(v, stringRessourceId, length);
        TextView textView = (TextView) sb.getView().findViewById(R.id.snackbar_text);
        try {
            Typeface tf = FontManager.getFontFromRes(v.getContext(), R.raw.vt323_regular);
            textView.setTypeface(tf);
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface", e);
        }
        sb.getView().setBackgroundColor(v.getContext().getResources().getColor(android.R.color.holo_red_light));
        sb.show();
    }

    /**
     * Returns 1 with about a 1% chance and 0 otherwise. The ten-place rounding keeps the draw
     * fine-grained enough for the comparison.
     */
    public static int getFoodStamps() {
        double chance = 0.01d;

        if(getRandom(0.0d, 1.0d, 10) <= chance)
            return 1;
        else
            return 0;
    }

    public static double getGamblingMultiplier() {
        // every full 100 points of gambling progress multiply the income by 1.02
        GlobalObject globalObject = GlobalObject.getInstance();
        Double progress = globalObject.getSkillProgress(Skill.GAMBLING);
        if(progress < 100) {
            return 1.0d;
        } else {
            // Drops the partial level so that only completed hundreds count: progress 250 keeps
            // 200, giving 1.02 to the power 2 = 1.0404.
            int wholeLevelsProgress = (int) (progress - (progress % 100));
            return Math.pow(1.02, wholeLevelsProgress/100);
        }
    }
}
