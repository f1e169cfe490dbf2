/*
 * Holds the data for one selectable item: a category Type, a name resource, a tracking label, an
 * hour cost and min/max ranges for price, health, happiness, hunger and bottles gained. The
 * constructor sets only the type and name. The other values are filled in afterwards through the
 * paired setters and read back unchanged by the getters. Nothing here checks that a min is at most
 * its max, or picks a value inside a range.
 */
package com.obdenex.hobosimulator.model;

public class GenericSpinnerItem {
	/**
	 * Which stat group the item belongs to; the class stores it but never acts on it.
	 */
	public enum Type {HUNGER, HAPPINESS, HEALTH, }
    private Type mType;
    private int mNameResource;
    // The label used when tracking this item
    private String mTrackingLabel = "";
    /**
     * Every range defaults to 0..0, so an item leaves a stat untouched until that stat's setter is
     * called.
     */
    private double mPriceMin = 0, mPriceMax = 0, mHealthMin = 0, mHealthMax = 0, mHappinessMin = 0, mHappinessMax = 0, mHungerMin = 0, mHungerMax = 0;
    /**
     * Unlike the other counts, hours cost defaults to 1, so an item costs one hour unless
     * setHoursCost says otherwise.
     */
    private int mNewBottlesMin = 0, mNewBottlesMax = 0, mHoursCost = 1;

    private int mPriceSuffix;
    private int mSubtitle;

    public GenericSpinnerItem(Type type, int nameResource) {
        mType = type;
        mNameResource = nameResource;
    }

    public void setTrackingLabel(String trackingLabel) {
        mTrackingLabel = trackingLabel;
    }

    /**
     * Stores both bounds as given, with no check on order or sign; setPrice(5, 2) leaves min 5 and
     * max 2.
     */
    public void setPrice(double priceMin, double priceMax) {
        mPriceMin = priceMin;
        mPriceMax = priceMax;
    }

    public void setHealth(double healthMin, double healthMax) {
        mHealthMin = healthMin;
        mHealthMax = healthMax;
    }

    public void setHappiness(double happinessMin, double happinessMax) {
        mHappinessMin = happinessMin;
        mHappinessMax = happinessMax;
    }

    public void setHunger(double hungerMin, double hungerMax) {
        mHungerMin = hungerMin;
        mHungerMax = hungerMax;
    }

    /**
     * Bottle counts are ints while the stat ranges are doubles, so bottles change only in whole
     * units.
     */
    public void setBottles(int min, int max) {
        mNewBottlesMin = min;
        mNewBottlesMax = max;
    }

    public void setHoursCost(int hoursCost) {
        mHoursCost = hoursCost;
    }

    public int getNameResource() {
        return mNameResource;
    }

    public double getHappinessMax() {
        return mHappinessMax;
    }

    public double getHappinessMin() {
        return mHappinessMin;
    }

    public double getHealthMax() {
        return mHealthMax;
    }

    public double getHealthMin() {
        return mHealthMin;
    }

    public int getHoursCost() {
        return mHoursCost;
    }

    public double getHungerMax() {
        return mHungerMax;
    }

    public double getHungerMin() {
        return mHungerMin;
    }

    public int getNewBottlesMax() {
        return mNewBottlesMax;
    }

    public int getNewBottlesMin() {
        return mNewBottlesMin;
    }

    public String getTrackingLabel() {
        return mTrackingLabel;
    }

    public Type getType() {
        return mType;
    }

    public double getPriceMin() {
        return mPriceMin;
    }

    public double getPriceMax() {
        return mPriceMax;
    }

    public int getPriceSuffix() {
        return mPriceSuffix;
    }

    /**
     * The subtitle stays 0 until this is called; the constructor does not set it.
     */
    public void setSubtitle(int subtitle) {
        mSubtitle = subtitle;
    }

    public int getSubtitle() {
        return mSubtitle;
    }


}
