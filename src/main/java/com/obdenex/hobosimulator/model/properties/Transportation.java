/*
 * Fixed catalogue of ways to get around, where each constant holds a name resource, purchase
 * price, recurring cost, periodic money modifier id and statistics label, all exposed through
 * getters. Unlike RealEstate there is no rent flag. The three unpowered options, BAREFOOT,
 * JOGGING_SHOES and BICYCLE, carry a 0.0 monthly cost and a null modifier id, so callers of
 * getModifierId must allow for null; every other entry has both a cost and an id.
 */
package com.obdenex.hobosimulator.model.properties;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.util.Constants;

import java.io.Serializable;

/**
 * Each item in this enum represents a transportation vehicle that user could own or buy in Inventory section of the app
 * Each item should contain:
 * - String resource id
 * - cost
 * - monthly cost
 * - label for statistics
 */
public enum Transportation implements Serializable {
    BAREFOOT(R.string.transportation_barefoot, 0.0, 0.0, null, "barefoot"),
    JOGGING_SHOES(R.string.transportation_jogging_shoes, 60.0, 0.0, null, "jogging shoes"),
    BICYCLE(R.string.transportation_bicycle, 200.0, 0.0, null, "bicycle"),
    /**
     * MONTHLY_PASS is the one entry whose entry price matches exactly one period of its upkeep,
     * 60.0 against -60.0.
     */
    MONTHLY_PASS(R.string.transportation_monthly_pass, 60.0, -60.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_MONTHLY_PASS, "monthly pass"),
    MOTORBIKE(R.string.transportation_motorbike, 1000.0, -100.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_MOTORBIKE, "motorbike"),
    SMALL_CAR(R.string.transportation_small_car, 2500.0, -200.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_SMALL_CAR, "small car"),
    FAMILY_CAR(R.string.transportation_family_car, 7500.0, -400.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_FAMILY_CAR, "family car"),
    LIMOUSINE(R.string.transportation_limousine, 90000.0, -1500.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_LIMOUSINE, "limousine"),
    SPORTS_CAR(R.string.transportation_sports_car, 120000.0, -2000.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_SPORTS_CAR, "sports car"),
    HELICOPTER(R.string.transportation_helicopter, 1000000.0, -10000.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_HELICOPTER, "helicopter"),
    JET(R.string.transportation_jet, 20000000.0, -30000.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_JET, "jet"),
    YACHT(R.string.transportation_yacht, 65000000.0, -250000.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_YACHT, "yacht"),
    /**
     * SPACESHIP is the dearest entry; its 1.7e9 price and -1e9 upkeep are whole numbers below
     * 2^53, so a double holds them exactly.
     */
    SPACESHIP(R.string.transportation_spaceship, 1700000000.0, -1000000000.0, Constants.PeriodicMoneyModifier.TRANSPORTATION_SPACESHIP, "spaceship");

    private int mNameResource;
    private double mCost;
    /**
     * Stored as a negative amount, so adding it to a balance deducts the cost.
     */
    private double mMonthlyCost;
    private Constants.PeriodicMoneyModifier mModifierId;
    private String mTrackingLabel;

    Transportation(int nameResource, double cost, double monthlyCost, Constants.PeriodicMoneyModifier modifierId, String trackingLabel) {
        mNameResource = nameResource;
        mCost = cost;
        mMonthlyCost = monthlyCost;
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
    
    public Constants.PeriodicMoneyModifier getModifierId() {
        return mModifierId;
    }
    
    public String getTrackingLabel() {
        return mTrackingLabel;
    }
}
