/*
 * Defines a career track built on charisma as fixed data behind the Career interface. A static
 * initializer appends nine CareerStep objects in level order to one shared list. Each step gets a
 * chance value, hunger, happiness and health ranges, a work length of 3, a charisma value and, on
 * some steps, real estate, belongings or transportation. Every getter returns a static constant or
 * that list, so all instances report the same values, and onChosen bumps the politics counter on
 * the GlobalObject singleton.
 */
package com.obdenex.hobosimulator.model.career;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No instance fields: serializing an instance writes no data, and the steps and constants come
 * from static fields set when the class loads.
 */
public class Politician implements Career, Serializable {
    /**
     * String resource ids, stored as ints and returned unchanged by the three resource getters.
     */
    private static final int NAME_RESOURCE = R.string.career_politician_txt_name;
    private static final int DESCRIPTION_RESOURCE = R.string.career_politician_txt_description;
    private static final int CONFIRMATION_RESOURCE = R.string.career_politician_txt_confirmation;
    /**
     * Promotion base 60 with factor 6.3 sits between CEO (80, 5) and Rockstar (50, 7). The getters
     * return these as is; this class does not combine them.
     */
    private static final double BASE_COST_PROMOTION = 60;
    private static final double FACTOR_PROMOTION = 6.3;
    /**
     * Base income 1.3 with factor 1.012 sits between the other two careers on both counts.
     */
    private static final double BASE_INCOME = 1.3;
    private static final double FACTOR_INCOME = 1.012;
    /**
     * Must agree with the steps below, since all nine of them put a CHARISMA value.
     */
    private static final Skill SKILL = Skill.CHARISMA;

    /**
     * Shared by all instances. Index i holds the level i + 1 step because steps are appended in
     * level order.
     */
    private static final List<CareerStep> CAREER_STEPS = new ArrayList<>();

    static {
        // Level 1 differs from the rest in a narrower hunger range, 0.03 to 0.06 instead of 0.05
        // to 0.1, and in chance 1. Happiness and health stay at 0.05 to 0.1 on all nine steps.
        CareerStep careerStep1 = new CareerStep(R.string.career_politician_step_1, R.string.career_politician_step_1_work);
        careerStep1.setLevel(1);
        careerStep1.setChanceToGet(1);
        careerStep1.setHungerMin(0.03);
        careerStep1.setHungerMax(0.06);
        careerStep1.setHappinessMin(0.05);
        careerStep1.setHappinessMax(0.1);
        careerStep1.setHealthMin(0.05);
        careerStep1.setHealthMax(0.1);
        careerStep1.setLengthOfWork(3);
        // Charisma values climb 100, 200, 300, 500, 600, 700, 800, 900, 1000 across levels 1 to 9.
        careerStep1.put(Skill.CHARISMA, 100.0);
        CAREER_STEPS.add(careerStep1);

        CareerStep careerStep2 = new CareerStep(R.string.career_politician_step_2, R.string.career_politician_step_2_work);
        careerStep2.setLevel(2);
        // Chance values fall 1, 0.85, 0.75, 0.65, 0.5, 0.4, 0.3, 0.2, 0.1.
        careerStep2.setChanceToGet(0.85);
        careerStep2.setHungerMin(0.05);
        careerStep2.setHungerMax(0.1);
        careerStep2.setHappinessMin(0.05);
        careerStep2.setHappinessMax(0.1);
        careerStep2.setHealthMin(0.05);
        careerStep2.setHealthMax(0.1);
        careerStep2.setLengthOfWork(3);
        // Levels 2 and 3 add real estate, a small flat and then a big flat, through the same add
        // call used for belongings and transportation.
        careerStep2.add(RealEstate.SMALL_FLAT);
        careerStep2.put(Skill.CHARISMA, 200.0);
        CAREER_STEPS.add(careerStep2);

        CareerStep careerStep3 = new CareerStep(R.string.career_politician_step_3, R.string.career_politician_step_3_work);
        careerStep3.setLevel(3);
        careerStep3.setChanceToGet(0.75);
        careerStep3.setHungerMin(0.05);
        careerStep3.setHungerMax(0.1);
        careerStep3.setHappinessMin(0.05);
        careerStep3.setHappinessMax(0.1);
        careerStep3.setHealthMin(0.05);
        careerStep3.setHealthMax(0.1);
        careerStep3.setLengthOfWork(3);
        careerStep3.add(RealEstate.BIG_FLAT);
        careerStep3.put(Skill.CHARISMA, 300.0);
        CAREER_STEPS.add(careerStep3);

        CareerStep careerStep4 = new CareerStep(R.string.career_politician_step_4, R.string.career_politician_step_4_work);
        careerStep4.setLevel(4);
        careerStep4.setChanceToGet(0.65);
        careerStep4.setHungerMin(0.05);
        careerStep4.setHungerMax(0.1);
        careerStep4.setHappinessMin(0.05);
        careerStep4.setHappinessMax(0.1);
        careerStep4.setHealthMin(0.05);
        careerStep4.setHealthMax(0.1);
        careerStep4.setLengthOfWork(3);
        // Level 4 is the only step with two items, a chair and a limousine. Levels 7 and 8 add a
        // helicopter and a jet, and levels 1, 5, 6 and 9 add none.
        careerStep4.add(Belonging.CHAIR);
        careerStep4.add(Transportation.LIMOUSINE);
        careerStep4.put(Skill.CHARISMA, 500.0);
        CAREER_STEPS.add(careerStep4);

        CareerStep careerStep5 = new CareerStep(R.string.career_politician_step_5, R.string.career_politician_step_5_work);
        careerStep5.setLevel(5);
        careerStep5.setChanceToGet(0.5);
        careerStep5.setHungerMin(0.05);
        careerStep5.setHungerMax(0.1);
        careerStep5.setHappinessMin(0.05);
        careerStep5.setHappinessMax(0.1);
        careerStep5.setHealthMin(0.05);
        careerStep5.setHealthMax(0.1);
        careerStep5.setLengthOfWork(3);
        careerStep5.put(Skill.CHARISMA, 600.0);
        CAREER_STEPS.add(careerStep5);

        CareerStep careerStep6 = new CareerStep(R.string.career_politician_step_6, R.string.career_politician_step_6_work);
        careerStep6.setLevel(6);
        careerStep6.setChanceToGet(0.4);
        careerStep6.setHungerMin(0.05);
        careerStep6.setHungerMax(0.1);
        careerStep6.setHappinessMin(0.05);
        careerStep6.setHappinessMax(0.1);
        careerStep6.setHealthMin(0.05);
        careerStep6.setHealthMax(0.1);
        careerStep6.setLengthOfWork(3);
        careerStep6.put(Skill.CHARISMA, 700.0);
        CAREER_STEPS.add(careerStep6);

        CareerStep careerStep7 = new CareerStep(R.string.career_politician_step_7, R.string.career_politician_step_7_work);
        careerStep7.setLevel(7);
        careerStep7.setChanceToGet(0.3);
        careerStep7.setHungerMin(0.05);
        careerStep7.setHungerMax(0.1);
        careerStep7.setHappinessMin(0.05);
        careerStep7.setHappinessMax(0.1);
        careerStep7.setHealthMin(0.05);
        careerStep7.setHealthMax(0.1);
        careerStep7.setLengthOfWork(3);
        careerStep7.add(Transportation.HELICOPTER);
        careerStep7.put(Skill.CHARISMA, 800.0);
        CAREER_STEPS.add(careerStep7);

        CareerStep careerStep8 = new CareerStep(R.string.career_politician_step_8, R.string.career_politician_step_8_work);
        careerStep8.setLevel(8);
        careerStep8.setChanceToGet(0.2);
        careerStep8.setHungerMin(0.05);
        careerStep8.setHungerMax(0.1);
        careerStep8.setHappinessMin(0.05);
        careerStep8.setHappinessMax(0.1);
        careerStep8.setHealthMin(0.05);
        careerStep8.setHealthMax(0.1);
        careerStep8.setLengthOfWork(3);
        careerStep8.add(Transportation.JET);
        careerStep8.put(Skill.CHARISMA, 900.0);
        CAREER_STEPS.add(careerStep8);

        // Last step appended, so the list ends with nine entries, one fewer than CEO and one more
        // than Rockstar.
        CareerStep careerStep9 = new CareerStep(R.string.career_politician_step_9, R.string.career_politician_step_9_work);
        careerStep9.setLevel(9);
        careerStep9.setChanceToGet(0.1);
        careerStep9.setHungerMin(0.05);
        careerStep9.setHungerMax(0.1);
        careerStep9.setHappinessMin(0.05);
        careerStep9.setHappinessMax(0.1);
        careerStep9.setHealthMin(0.05);
        careerStep9.setHealthMax(0.1);
        careerStep9.setLengthOfWork(3);
        careerStep9.put(Skill.CHARISMA, 1000.0);
        CAREER_STEPS.add(careerStep9);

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

    /**
     * Hands out the static list itself, not a copy, so changes made through it apply to every
     * instance.
     */
    @Override
    public List<CareerStep> getCareerSteps() {
        return CAREER_STEPS;
    }

    /**
     * Fixed label for this career's selection; each career class returns a different string.
     */
    @Override
    public String getTrackingActionSelect() {
        return "Career - Politician selected";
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

    @Override
    public Skill getSkill() {
        return SKILL;
    }

    @Override
    public double getFactorPromotion() {
        return FACTOR_PROMOTION;
    }

    /**
     * Only method that writes state. The counter it bumps lives on the GlobalObject singleton, not
     * in this object, so it is not part of this class's serialized form.
     */
    @Override
    public void onChosen() {
        // The counter increments on every call with no guard.
        GlobalObject.getInstance().statCareerPoliticsChosen++;
    }
}
