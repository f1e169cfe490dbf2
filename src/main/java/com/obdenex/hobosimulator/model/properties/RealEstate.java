/*
 * Fixed catalogue of housing a player can own or rent, where each constant holds a name resource,
 * purchase price, recurring cost, rent-only flag, periodic money modifier id and statistics label.
 * Recurring costs are stored as negative numbers, so adding one to a balance charges it. The two
 * entries without upkeep, CARDBOX and TENT, have a 0.0 monthly cost and a null modifier id, so
 * code reading getModifierId must handle null. Only SMALL_FLAT, BIG_FLAT and LOFT are marked
 * rent-only.
 */
package com.obdenex.hobosimulator.model.properties;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.util.Constants;

import java.io.Serializable;

/**
 * Each item in this enum represents a real estate property that user could own or buy in Inventory section of the app
 * Each item should contain:
 * - String resource id
 * - cost
 * - monthly cost
 * - true or false if this entity is rent-only property
 * - label for statistics
 */
public enum RealEstate implements Serializable {
    CARDBOX(R.string.real_estate_cardbox, 0.0, 0.0, false, null, "cardbox"),
    TENT(R.string.real_estate_tent, 60.0, 0.0, false, null, "tent"),
    SMALL_FLAT(R.string.real_estate_small_flat, 700.0, -350.0, true, Constants.PeriodicMoneyModifier.REAL_ESTATE_SMALL_FLAT, "small flat"),
    BIG_FLAT(R.string.real_estate_big_flat, 3000.0, -1500.0, true, Constants.PeriodicMoneyModifier.REAL_ESTATE_BIG_FLAT, "big flat"),
    LOFT(R.string.real_estate_loft, 8000.0, -3000.0, true, Constants.PeriodicMoneyModifier.REAL_ESTATE_LOFT, "loft"),
    CONDO(R.string.real_estate_condo, 100000.0, -5000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_CONDO, "condo"),
    HOUSE(R.string.real_estate_house, 250000.0, -7000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_HOUSE, "house"),
    MANSION(R.string.real_estate_mansion, 1500000.0, -20000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_MANSION, "mansion"),
    BEACHSIDE_VILLA(R.string.real_estate_beachside_villa, 1750000.0, -25000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_BEACHSIDE_VILLA, "beachside villa"),
    TOWER(R.string.real_estate_tower, 20000000.0, -100000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_TOWER, "tower"),
    UNDERWATER_VILLA(R.string.real_estate_underwater_villa, 100000000.0, -1000000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_UNDERWATER_VILLA, "underwater villa"),
    /**
     * Declaration order, and therefore ordinal() and values() order, is not price order: CASTLE
     * and THEME_PARK cost less than UNDERWATER_VILLA above them, and GOLF_COURSE and VINEYARD cost
     * less than TOWER.
     */
    CASTLE(R.string.real_estate_castle, 25000000.0, -500000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_CASTLE, "castle"),
    THEME_PARK(R.string.real_estate_theme_park, 15000000.0, -250000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_THEME_PARK, "theme park"),
    GOLF_COURSE(R.string.real_estate_golf_course, 1500000.0, -15000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_GOLF_COURSE, "golf course"),
    VINEYARD(R.string.real_estate_vineyard, 1800000.0, -40000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_VINEYARD, "vineyard"),
    SPACE_STATION(R.string.real_estate_space_station, 150000000000.0, -100000000.0, false, Constants.PeriodicMoneyModifier.REAL_ESTATE_SPACE_STATION, "space station");
    
    private int mNameResource;
    private double mCost;
    /**
     * Negative amount per period; for SMALL_FLAT it is -350.0 against an entry price of 700.0, so
     * the price equals two periods of upkeep.
     */
    private double mMonthlyCost;
    private boolean mToRent;
    private Constants.PeriodicMoneyModifier mModifierId;
    private String mTrackingLabel;
    
    RealEstate(int nameResource, double cost, double monthlyCost, boolean toRent, Constants.PeriodicMoneyModifier modifierId, String trackingLabel) {
        mNameResource = nameResource;
        mCost = cost;
        mMonthlyCost = monthlyCost;
        mToRent = toRent;
        mModifierId = modifierId;
        mTrackingLabel = trackingLabel;
    }
    
    public int getNameResource() {
        return mNameResource;
    }
    
    public double getCost() {
        return mCost;
    }
    
    public double getMonthlyCost() {
        return mMonthlyCost;
    }
    
    /**
     * True for only three entries, and independent of upkeep: CONDO and every entry after it also
     * carry negative monthly costs but return false.
     */
    public boolean isToRent() {
        return mToRent;
    }
    
    public Constants.PeriodicMoneyModifier getModifierId() {
        return mModifierId;
    }
    
    public String getTrackingLabel() {
        return mTrackingLabel;
    }
}
