/*
 * Defines one career track, built on the speaking skill, as fixed data behind the Career
 * interface. A static initializer fills one shared list with ten CareerStep objects in level
 * order. Each step gets a chance value, hunger, happiness and health ranges, a work length, a
 * speaking value and, on some steps, belongings. The getters hand back static constants and that
 * list, so every Ceo instance reports the same data. onChosen is the one method that changes
 * state, by bumping a counter on the GlobalObject singleton.
 */
package com.obdenex.hobosimulator.model.career;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no instance fields, so every instance behaves the same and serialization writes no state.
 * The constants and the step list are static, so they come from class loading, not from the
 * stream.
 */
public class Ceo implements Career, Serializable {
    /**
     * These are Android string resource ids, plain ints, not the text itself; the three getters
     * return them unchanged.
     */
    private static final int NAME_RESOURCE = R.string.career_ceo_txt_name;
    private static final int DESCRIPTION_RESOURCE = R.string.career_ceo_txt_description;
    private static final int CONFIRMATION_RESOURCE = R.string.career_ceo_txt_confirmation;
    /**
     * Promotion base and factor are only returned by getters, and nothing in this class combines
     * them. Against the other careers shown, CEO has the highest promotion base (80 against 60 and
     * 50) and the lowest factor (5 against 6.3 and 7).
     */
    private static final double BASE_COST_PROMOTION = 80;
    private static final double FACTOR_PROMOTION = 5;
    /**
     * Base income 1.6 is the highest and factor 1.00952 the lowest of the three careers; both are
     * returned as is.
     */
    private static final double BASE_INCOME = 1.6;
    private static final double FACTOR_INCOME = 1.00952;
    /**
     * Returned by getSkill. All ten steps below put a value for this same skill, so changing the
     * career's skill means changing every step's put call too.
     */
    private static final Skill SKILL = Skill.SPEAKING;

    /**
     * Filled once by the static block when the class loads. Steps are appended in level order, so
     * index i holds the step whose level is i + 1.
     */
    private static final List<CareerStep> CAREER_STEPS = new ArrayList<>();

    static {
        // Level 1 is the only step with chance 1.0 and a happiness range of 0.08 to 0.13; every
        // later step uses 0.05 to 0.1. All ten steps share hunger and health ranges of 0.05 to 0.1
        // and a work length of 3.
        CareerStep careerStep1 = new CareerStep(R.string.career_ceo_step_post_office, R.string.career_ceo_step_post_office_work);
        careerStep1.setLevel(1);
        careerStep1.setChanceToGet(1.0);
        careerStep1.setHungerMin(0.05);
        careerStep1.setHungerMax(0.1);
        careerStep1.setHappinessMin(0.08);
        careerStep1.setHappinessMax(0.13);
        careerStep1.setHealthMin(0.05);
        careerStep1.setHealthMax(0.1);
        careerStep1.setLengthOfWork(3);
        // Speaking values rise with level: 100, 200, 300, 500, 600, 700, 700, 800, 900, 1000.
        careerStep1.put(Skill.SPEAKING, 100.0);
        CAREER_STEPS.add(careerStep1);

        CareerStep careerStep2 = new CareerStep(R.string.career_ceo_assistant, R.string.career_ceo_assistant_work);
        careerStep2.setLevel(2);
        // Chance values fall with level: 1.0, 0.85, 0.75, 0.6, 0.5, 0.4, 0.4, 0.3, 0.2, 0.1.
        careerStep2.setChanceToGet(0.85);
        careerStep2.setHungerMin(0.05);
        careerStep2.setHungerMax(0.1);
        careerStep2.setHappinessMin(0.05);
        careerStep2.setHappinessMax(0.1);
        careerStep2.setHealthMin(0.05);
        careerStep2.setHealthMax(0.1);
        careerStep2.setLengthOfWork(3);
        careerStep2.put(Skill.SPEAKING, 200.0);
        CAREER_STEPS.add(careerStep2);

        CareerStep careerStep3 = new CareerStep(R.string.career_ceo_desk_job, R.string.career_ceo_desk_job_work);
        careerStep3.setLevel(3);
        careerStep3.setChanceToGet(0.75);
        careerStep3.setHungerMin(0.05);
        careerStep3.setHungerMax(0.1);
        careerStep3.setHappinessMin(0.05);
        careerStep3.setHappinessMax(0.1);
        careerStep3.setHealthMin(0.05);
        careerStep3.setHealthMax(0.1);
        careerStep3.setLengthOfWork(3);
        // First step to add belongings. The bag and jacket are attached to this step only; later
        // steps add their own items instead of repeating them.
        careerStep3.add(Belonging.BAG);
        careerStep3.add(Belonging.JACKET);
        careerStep3.put(Skill.SPEAKING, 300.0);
        CAREER_STEPS.add(careerStep3);

        CareerStep careerStep4 = new CareerStep(R.string.career_ceo_supervisor, R.string.career_ceo_supervisor_work);
        careerStep4.setLevel(4);
        careerStep4.setChanceToGet(0.6);
        careerStep4.setHungerMin(0.05);
        careerStep4.setHungerMax(0.1);
        careerStep4.setHappinessMin(0.05);
        careerStep4.setHappinessMax(0.1);
        careerStep4.setHealthMin(0.05);
        careerStep4.setHealthMax(0.1);
        careerStep4.setLengthOfWork(3);
        // Levels 4 and 5 each add one item, a haircut and then a smartphone.
        careerStep4.add(Belonging.HAIRCUT);
        careerStep4.put(Skill.SPEAKING, 500.0);
        CAREER_STEPS.add(careerStep4);

        CareerStep careerStep5 = new CareerStep(R.string.career_ceo_regional_manager, R.string.career_ceo_regional_manager_work);
        careerStep5.setLevel(5);
        careerStep5.setChanceToGet(0.5);
        careerStep5.setHungerMin(0.05);
        careerStep5.setHungerMax(0.1);
        careerStep5.setHappinessMin(0.05);
        careerStep5.setHappinessMax(0.1);
        careerStep5.setHealthMin(0.05);
        careerStep5.setHealthMax(0.1);
        careerStep5.setLengthOfWork(3);
        careerStep5.add(Belonging.SMARTPHONE);
        careerStep5.put(Skill.SPEAKING, 600.0);
        CAREER_STEPS.add(careerStep5);

        // Steps 6 and 7 share chance 0.4 and speaking 700. They differ only in their text
        // resources and in the chair and table this step adds.
        CareerStep careerStep6 = new CareerStep(R.string.career_ceo_own_company, R.string.career_ceo_own_company_work);
        careerStep6.setLevel(6);
        careerStep6.setChanceToGet(0.4);
        careerStep6.setHungerMin(0.05);
        careerStep6.setHungerMax(0.1);
        careerStep6.setHappinessMin(0.05);
        careerStep6.setHappinessMax(0.1);
        careerStep6.setHealthMin(0.05);
        careerStep6.setHealthMax(0.1);
        careerStep6.setLengthOfWork(3);
        careerStep6.add(Belonging.CHAIR);
        careerStep6.add(Belonging.TABLE);
        careerStep6.put(Skill.SPEAKING, 700.0);
        CAREER_STEPS.add(careerStep6);

        CareerStep careerStep7 = new CareerStep(R.string.career_ceo_small_company, R.string.career_ceo_small_company_work);
        careerStep7.setLevel(7);
        careerStep7.setChanceToGet(0.4);
        careerStep7.setHungerMin(0.05);
        careerStep7.setHungerMax(0.1);
        careerStep7.setHappinessMin(0.05);
        careerStep7.setHappinessMax(0.1);
        careerStep7.setHealthMin(0.05);
        careerStep7.setHealthMax(0.1);
        careerStep7.setLengthOfWork(3);
        careerStep7.put(Skill.SPEAKING, 700.0);
        CAREER_STEPS.add(careerStep7);

        CareerStep careerStep8 = new CareerStep(R.string.career_ceo_mid_size_company, R.string.career_ceo_mid_size_company_work);
        careerStep8.setLevel(8);
        careerStep8.setChanceToGet(0.3);
        careerStep8.setHungerMin(0.05);
        careerStep8.setHungerMax(0.1);
        careerStep8.setHappinessMin(0.05);
        careerStep8.setHappinessMax(0.1);
        careerStep8.setHealthMin(0.05);
        careerStep8.setHealthMax(0.1);
        careerStep8.setLengthOfWork(3);
        careerStep8.put(Skill.SPEAKING, 800.0);
        CAREER_STEPS.add(careerStep8);

        CareerStep careerStep9 = new CareerStep(R.string.career_ceo_large_company, R.string.career_ceo_large_company_work);
        careerStep9.setLevel(9);
        careerStep9.setChanceToGet(0.2);
        careerStep9.setHungerMin(0.05);
        careerStep9.setHungerMax(0.1);
        careerStep9.setHappinessMin(0.05);
        careerStep9.setHappinessMax(0.1);
        careerStep9.setHealthMin(0.05);
        careerStep9.setHealthMax(0.1);
        careerStep9.setLengthOfWork(3);
        // Level 9 adds the luxury suit, and level 10 below adds the diamond suit; levels 7 and 8
        // add nothing.
        careerStep9.add(Belonging.LUXURY_SUIT);
        careerStep9.put(Skill.SPEAKING, 900.0);
        CAREER_STEPS.add(careerStep9);

        CareerStep careerStep10 = new CareerStep(R.string.career_ceo_multinational_company, R.string.career_ceo_multinational_company_work);
        careerStep10.setLevel(10);
        careerStep10.setChanceToGet(0.1);
        careerStep10.setHungerMin(0.05);
        careerStep10.setHungerMax(0.1);
        careerStep10.setHappinessMin(0.05);
        careerStep10.setHappinessMax(0.1);
        careerStep10.setHealthMin(0.05);
        careerStep10.setHealthMax(0.1);
        careerStep10.setLengthOfWork(3);
        careerStep10.add(Belonging.DIAMOND_SUIT);
        careerStep10.put(Skill.SPEAKING, 1000.0);
        // Last append, so the list holds ten steps once the class has loaded.
        CAREER_STEPS.add(careerStep10);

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
     * Returns the static list itself, not a copy, so anything a caller adds, removes or edits
     * there is seen by every Ceo instance afterwards.
     */
    @Override
    public List<CareerStep> getCareerSteps() {
        return CAREER_STEPS;
    }

    /**
     * Fixed label for this career's selection; each career class here returns its own string.
     */
    @Override
    public String getTrackingActionSelect() {
        return "Career - CEO selected";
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

    /**
     * Only state change in the class: each call increments the CEO counter on the GlobalObject
     * singleton, which lives outside this object and is not part of its serialized form.
     */
    @Override
    public void onChosen() {
        GlobalObject.getInstance().statCareerCeoChosen++;
    }

    @Override
    public double getFactorPromotion() {
        return FACTOR_PROMOTION;
    }
}
