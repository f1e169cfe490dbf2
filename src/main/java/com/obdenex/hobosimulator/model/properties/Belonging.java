/*
 * Fixed catalogue of purchasable belongings, where each constant carries a display-name string
 * resource, a price, a happiness bonus and a statistics label passed through its constructor. The
 * values are set once per constant and read only through the four getters. Declaration order
 * follows price loosely but not strictly: CHAIR at 10.0 comes after BAG at 30.0.
 */
package com.obdenex.hobosimulator.model.properties;

import com.obdenex.hobosimulator.R;

import java.io.Serializable;

/**
 * Each item in this enum represents a belonging that user could own or buy in Inventory section of the app
 * Each item should contain:
 * - String resource id
 * - cost
 * - happiness bonus that this belonging gives to human
 * - label for statistics
 */
public enum Belonging implements Serializable {
    PAPER_CUP(R.string.belonging_paper_cup, 1.0, 0.01, "paper cup"),
    HAT(R.string.belonging_hat, 5.0, 0.03, "hat"),
    ACOUSTIC_GUITAR(R.string.belonging_acoustic_guitar, 20.0, 0.05, "acoustic guitar"),
    BAG(R.string.belonging_bag, 30.0, 0.1, "bag"),
    CHAIR(R.string.belonging_chair, 10.0, 0.1, "chair"),
    TABLE(R.string.belonging_table, 30.0, 0.1, "table"),
    HAIRCUT(R.string.belonging_haircut, 80.0, 0.1, "haircut"),
    BED(R.string.belonging_bed, 100.0, 0.1, "bed"),
    WARDROBE(R.string.belonging_wardrobe, 200.0, 0.1, "wardrobe"),
    JACKET(R.string.belonging_jacket, 250.0, 0.2, "jacket"),
    AVERAGE_TV(R.string.belonging_average_tv, 250.0, 0.3, "average tv"),
    SMARTPHONE(R.string.belonging_smartphone, 700.0, 0.5, "smartphone"),
    LUXURY_SUIT(R.string.belonging_luxury_suit, 750.0, 0.5, "luxury suit"),
    WATCH(R.string.belonging_watch, 3800.0, 0.7, "watch"),
    SMART_TV(R.string.belonging_smart_tv, 5000.0, 0.9, "smart tv"),
    DIAMOND_SUIT(R.string.belonging_diamond_suit, 10000.0, 1.0, "diamont suit"),
    DRAWING(R.string.belonging_drawing, 20000.0, 1.0, "drawing"),
    BUST(R.string.belonging_bust, 50000.0, 1.0, "bust");
    
    /**
     * Android string resource id that callers resolve against a Context to show the localised
     * name; the tracking label is a separate fixed string.
     */
    private int mNameResource;
    private double mCost;
    /**
     * Happiness added by owning this item; values run from 0.01 for PAPER_CUP up to 1.0 for the
     * three dearest entries.
     */
    private double mBonusHappiness;
    private String mTrackingLabel;
    
    Belonging(int nameResource, double cost, double bonusHappiness, String trackingLabel) {
        mNameResource = nameResource;
        mCost = cost;
        mBonusHappiness = bonusHappiness;
        mTrackingLabel = trackingLabel;
    }
    
    public int getNameResource() {
        return mNameResource;
    }
    
    public double getCost() {
        return mCost;
    }
    
    public double getBonusHappiness() {
        return mBonusHappiness;
    }
    
    public String getTrackingLabel() {
        return mTrackingLabel;
    }
    
}
