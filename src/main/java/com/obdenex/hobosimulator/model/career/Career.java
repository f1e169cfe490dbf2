/*
 * Describes a career through string resources, a ranked list of steps, income and promotion
 * numbers, a linked skill and a hook that runs when the career is chosen. CareerStep holds one
 * rank: its level, a base chance to get, ranges for hunger, happiness and health, and a work
 * length. It also holds requirement lists and a skill-threshold map that are created on first use.
 * Implementations such as Athlete fill their steps through the setters, add and put, then hand
 * them out through getCareerSteps. getChanceToGet adjusts the stored chance by a shop flag read
 * from GameObject at the time of each call.
 */
package com.obdenex.hobosimulator.model.career;

import com.obdenex.hobosimulator.model.Education;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Career {

    int getNameResource();

    int getDescriptionResource();

    int getConfirmationResource();

    List<CareerStep> getCareerSteps();

    String getTrackingActionSelect();

    double getBaseCostPromotion();

    double getBaseIncome();

    double getFactorIncome();

    Skill getSkill();

    double getFactorPromotion();

    /**
     * Hook for side effects when the player picks this career; Athlete uses it to bump a stat
     * counter.
     */
    void onChosen();

    /**
     * Declared inside an interface, so it is implicitly public and static and can be built without
     * a Career instance.
     */
    class CareerStep {
        private int mNameResource, mBtnWorkResource;
        private int mLevelNumber;
        /**
         * All of these are 0 until set, so a step whose setChanceToGet is never called has base
         * chance 0.
         */
        private double mChanceToGet, mHungerMin, mHungerMax, mHappinessMin, mHappinessMax, mHealthMin, mHealthMax;
        private int mLengthOfWork;
        /**
         * Each requirement collection stays null until the first matching add or put. A step with
         * no requirement of a kind therefore returns null, not an empty collection, from that
         * getter, and callers must check for null.
         */
        private List<Belonging> mRequiredBelongings;
        private List<Education> mRequiredEducation;
        private List<RealEstate> mRequiredRealEstate;
        private List<Transportation> mRequiredTransportation;
        private Map<Skill, Double> mRequiredSkills;

        public CareerStep(int nameResource, int btnWorkResource) {
            mNameResource = nameResource;
            mBtnWorkResource = btnWorkResource;
        }

        public int getLevel() {
            return mLevelNumber;
        }

        public void setLevel(int levelNumber) {
            mLevelNumber = levelNumber;
        }

        public void setChanceToGet(double chanceToGet) {
            mChanceToGet = chanceToGet;
        }

        public void setHungerMin(double hungerMin) {
            mHungerMin = hungerMin;
        }

        public void setHungerMax(double hungerMax) {
            mHungerMax = hungerMax;
        }

        public void setHappinessMin(double happinessMin) {
            mHappinessMin = happinessMin;
        }

        public void setHappinessMax(double happinessMax) {
            mHappinessMax = happinessMax;
        }

        public void setHealthMin(double healthMin) {
            mHealthMin = healthMin;
        }

        public void setHealthMax(double healthMax) {
            mHealthMax = healthMax;
        }

        public void setLengthOfWork(int lengthOfWork) {
            mLengthOfWork = lengthOfWork;
        }

        public int getNameResource() {
            return mNameResource;
        }

        public int getBtnWorkResource() {
            return mBtnWorkResource;
        }

        // The shop upgrade raises the promotion chance by 0.2, capped at 1
        public double getChanceToGet() {
            // The flag is read on every call, so the result follows the current game state while
            // mChanceToGet itself never changes.
            if (GameObject.getInstance().shopBetterPromotionChance) {
                // Example: 0.85 + 0.2 = 1.05 is capped to 1, while 0.3 + 0.2 gives 0.5.
                return Math.min(mChanceToGet + 0.2, 1);
            } else {
                return mChanceToGet;
            }
        }

        public double getHungerMin() {
            return mHungerMin;
        }

        public double getHungerMax() {
            return mHungerMax;
        }

        public double getHappinessMin() {
            return mHappinessMin;
        }

        public double getHappinessMax() {
            return mHappinessMax;
        }

        public double getHealthMin() {
            return mHealthMin;
        }

        public double getHealthMax() {
            return mHealthMax;
        }

        public int getLengthOfWork() {
            return mLengthOfWork;
        }

        public List<Belonging> getRequiredBelongings() {
            return mRequiredBelongings;
        }

        public List<Education> getRequiredEducation() {
            return mRequiredEducation;
        }

        public List<RealEstate> getRequiredRealEstate() {
            return mRequiredRealEstate;
        }

        public List<Transportation> getRequiredTransportation() {
            return mRequiredTransportation;
        }

        public Map<Skill, Double> getRequiredSkills() {
            return mRequiredSkills;
        }

        /**
         * The add overloads choose the target list by the argument's static type. Duplicates are
         * kept, since ArrayList allows them.
         */
        public boolean add(Belonging object) {
            if (mRequiredBelongings == null) {
                mRequiredBelongings = new ArrayList<Belonging>();
            }

            return mRequiredBelongings.add(object);
        }

        public boolean add(Education object) {
            if (mRequiredEducation == null) {
                mRequiredEducation = new ArrayList<Education>();
            }

            return mRequiredEducation.add(object);
        }

        public boolean add(RealEstate object) {
            if (mRequiredRealEstate == null) {
                mRequiredRealEstate = new ArrayList<RealEstate>();
            }

            return mRequiredRealEstate.add(object);
        }

        public boolean add(Transportation object) {
            if (mRequiredTransportation == null) {
                mRequiredTransportation = new ArrayList<Transportation>();
            }

            return mRequiredTransportation.add(object);
        }

        /**
         * Putting the same skill twice replaces its threshold. As with HashMap.put, the previous
         * value is returned, or null on the first put for that skill.
         */
        public Double put(Skill key, Double value) {
            if (mRequiredSkills == null) {
                mRequiredSkills = new HashMap<Skill, Double>();
            }

            return mRequiredSkills.put(key, value);
        }

    }
}
