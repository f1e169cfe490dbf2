/*
 * Defines six skills, each with a plain text identifier and string resources for its name,
 * improvement text and description. Each also carries a level number, a base and a factor cost,
 * and a tracking action string. Every value is fixed per constant and exposed only through
 * getters. This enum computes nothing from them.
 */
package com.obdenex.hobosimulator.model;

import com.obdenex.hobosimulator.R;

import java.io.Serializable;

public enum Skill implements Serializable {
    /**
     * Argument order is identifier, name resource, level number, improvement text resource,
     * description resource, base cost, factor cost, tracking action. GAMBLING passes 3000 as its
     * level number where the others pass 2000.
     */
    MAKING_MUSIC("Music", R.string.skill_making_music, 2000, R.string.skill_making_music_improvement_text, R.string.skill_music_description, 20, 1.016, "Skill - Improve Music clicked"),
    AGILITY("Agility", R.string.skill_agility, 2000, R.string.skill_agility_improvement_text, R.string.skill_agility_description, 22, 1.014, "Skill - Improve Agility clicked"),
    GAMBLING("Gambling", R.string.skill_gambling, 3000, R.string.skill_gambling_improvement_text, R.string.skill_gambling_description, 20, 1.015, "Skill - Improve Gambling clicked"),
    INTELLIGENCE("Intelligence", R.string.skill_intelligence, 2000, R.string.skill_intelligence_improvement_text, R.string.skill_intelligence_description, 25, 1.01585, "Skill - Improve Intelligence clicked"),
    CHARISMA("Charisma", R.string.skill_charisma, 2000, R.string.skill_charisma_improvement_text, R.string.skill_charisma_description, 28, 1.01575, "Skill - Improve Charisma clicked"),
    SPEAKING("Speaking", R.string.skill_speaking, 2000, R.string.skill_speaking_improvement_text, R.string.skill_speaking_description, 30, 1.0157, "Skill - Improve Talking clicked");

    /**
     * Plain text key kept apart from the localized name resource; MAKING_MUSIC, for example, uses
     * "Music".
     */
    private String mIdentifier;
    private int mNameResource;
    /**
     * Held as a double even though every constant passes a whole number, so 2000 comes back as
     * 2000.0.
     */
    private double mNumLevel;
    // The String resource for the improvement text
    private int mImprovementTextResource;
    // The String resource for the description
    private int mDescriptionResource;
    // The base cost for leveling up the skill
    private double mBaseCost;
    // The cost factor for leveling up the skill
    private double mFactorCost;
    // The tracking action used when improving this skill
    private String mTrackingAction;

    Skill(String identifier, int nameResource, double numLevel, int improvementTextResource, int descriptionResource, double baseCost, double factorCost, String trackingAction) {
        mIdentifier = identifier;
        mNameResource = nameResource;
        mNumLevel = numLevel;
        mImprovementTextResource = improvementTextResource;
        mDescriptionResource = descriptionResource;
        mBaseCost = baseCost;
        mFactorCost = factorCost;
        mTrackingAction = trackingAction;
    }

    public int getNameResource() {
        return mNameResource;
    }

    public double getNumLevel() {
        return mNumLevel;
    }

    public int getImprovementTextResource() {
        return mImprovementTextResource;
    }

    /**
     * Across the constants the base costs run from 20 (MAKING_MUSIC, GAMBLING) to 30 (SPEAKING).
     * The factor costs run from 1.014 (AGILITY) to 1.016 (MAKING_MUSIC).
     */
    public double getBaseCost() {
        return mBaseCost;
    }

    public double getFactorCost() {
        return mFactorCost;
    }

    public String getTrackingAction() {
        return mTrackingAction;
    }

    public int getDescriptionResource() {
        return mDescriptionResource;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
