/*
 * Defines the athlete career: nine CareerStep ranks, built once at class load into a static list
 * that every instance shares. It is tied to the agility skill and has fixed income and promotion
 * numbers. Each rank requires more agility than the one before, and its base chance to get is
 * lower. Level 2 also requires jogging shoes. Choosing the career adds one to a counter on the
 * object returned by GlobalObject.getInstance().
 */
package com.obdenex.hobosimulator.model.career;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Transportation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Athlete implements Career, Serializable {
    private final static int NAME_RESOURCE = R.string.career_athlete_txt_name;
    private final static int DESCRIPTION_RESOURCE = R.string.career_athlete_txt_description;
    private final static int CONFIRMATION_RESOURCE = R.string.career_athlete_txt_confirmation;
    /**
     * Declared above the static block so the list already exists when the block adds to it,
     * because static initializers run in textual order. The one list object backs every Athlete
     * instance.
     */
    private final static List<CareerStep> CAREER_STEPS = new ArrayList<CareerStep>();
    /**
     * Returned unchanged by getBaseIncome and getFactorIncome; this class computes no income from
     * them.
     */
    private final static double BASE_INCOME = 1.3, FACTOR_INCOME = 1.011;
    private final static Skill SKILL = Skill.AGILITY;
    /**
     * Returned by getBaseCostPromotion and getFactorPromotion; nothing in this class combines
     * them.
     */
    private static final double BASE_COST_PROMOTION = 50, FACTOR_PROMOTION = 6.2;

    static {
        // One variable is reused for every rank. Each assignment builds a new CareerStep, so the
        // list holds nine distinct objects.
        CareerStep step;

        step = new CareerStep(R.string.career_athlete_step_1, R.string.career_athlete_step_1_work);
        step.setLevel(1);
        // Level 1 always succeeds. The base chance then falls 0.85, 0.75, 0.65, 0.5, 0.4, 0.3, 0.2
        // and 0.1 through level 9.
        step.setChanceToGet(1);
        // Only level 1 uses the lower hunger range 0.03 to 0.06; levels 2 to 9 use 0.05 to 0.1.
        step.setHungerMin(0.03);
        step.setHungerMax(0.06);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        // The agility requirement by level is 100, 200, 300, 500, 600, 700, 800, 900 and 1000. It
        // rises by 100 each time except from 300 to 500 at level 4.
        step.put(Skill.AGILITY, 100.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_2, R.string.career_athlete_step_2_work);
        step.setLevel(2);
        // With the shop promotion flag set, getChanceToGet turns this 0.85 into min(1.05, 1) = 1,
        // and level 9's 0.1 into 0.3.
        step.setChanceToGet(0.85);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        // This is the only rank with a transportation requirement. It alone gets a non-null list,
        // and the other ranks return null from getRequiredTransportation.
        step.add(Transportation.JOGGING_SHOES);
        step.put(Skill.AGILITY, 200.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_3, R.string.career_athlete_step_3_work);
        step.setLevel(3);
        step.setChanceToGet(0.75);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 300.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_4, R.string.career_athlete_step_4_work);
        step.setLevel(4);
        step.setChanceToGet(0.65);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 500.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_5, R.string.career_athlete_step_5_work);
        step.setLevel(5);
        step.setChanceToGet(0.5);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 600.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_6, R.string.career_athlete_step_6_work);
        step.setLevel(6);
        step.setChanceToGet(0.4);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 700.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_7, R.string.career_athlete_step_7_work);
        step.setLevel(7);
        step.setChanceToGet(0.3);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 800.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_8, R.string.career_athlete_step_8_work);
        step.setLevel(8);
        step.setChanceToGet(0.2);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 900.0);
        CAREER_STEPS.add(step);

        step = new CareerStep(R.string.career_athlete_step_9, R.string.career_athlete_step_9_work);
        step.setLevel(9);
        step.setChanceToGet(0.1);
        step.setHungerMin(0.05);
        step.setHungerMax(0.1);
        step.setHappinessMin(0.05);
        step.setHappinessMax(0.1);
        step.setHealthMin(0.05);
        step.setHealthMax(0.1);
        step.setLengthOfWork(3);
        step.put(Skill.AGILITY, 1000.0);
        CAREER_STEPS.add(step);
    }

    @Override
    public int getNameResource() {
        return NAME_RESOURCE;
    }

    @Override
    public int getDescriptionResource() {
        return DESCRIPTION_RESOURCE;
    }

    @Override
    public int getConfirmationResource() {
        return CONFIRMATION_RESOURCE;
    }

    @Override
    public List<CareerStep> getCareerSteps() {
        // Returns the shared static list itself, so any change a caller makes to it shows up for
        // every Athlete.
        return CAREER_STEPS;
    }

    @Override
    public String getTrackingActionSelect() {
        // A fixed literal string, the same for every instance.
        return "Career - Athlete selected";
    }

    @Override
    public double getBaseCostPromotion() {
        return BASE_COST_PROMOTION;
    }

    @Override
    public double getBaseIncome() {
        return BASE_INCOME;
    }

    @Override
    public double getFactorIncome() {
        return FACTOR_INCOME;
    }

    /**
     * Returns AGILITY, the same skill every rank's requirement is keyed on.
     */
    @Override
    public Skill getSkill() {
        return SKILL;
    }

    @Override
    public double getFactorPromotion() {
        return FACTOR_PROMOTION;
    }

    /**
     * Runs when this career is picked. Each call adds exactly one to the counter, so calling it
     * twice counts the choice twice.
     */
    @Override
    public void onChosen() {
        // Increase the number of times this career was selected
        GlobalObject.getInstance().statCareerSportsStarChosen++;

    }
}
