/*
 * Defines a career track built on the music-making skill as fixed data behind the Career
 * interface. A static initializer appends eight CareerStep objects in level order to one shared
 * list. It sets on each step a chance value, hunger, happiness and health ranges, a work length of
 * 3 and a MAKING_MUSIC value, plus an acoustic guitar on level 2. The getters return static
 * constants and that list, and onChosen increments the rockstar counter on the GlobalObject
 * singleton.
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
 * Holds no instance state, so every instance is interchangeable and serialization stores nothing
 * beyond the class.
 */
public class Rockstar implements Career, Serializable {

    /**
     * String resource ids kept as ints; the resource getters return them unchanged.
     */
    private static final int NAME_RESOURCE = R.string.career_rockstar_txt_name;
    private static final int DESCRIPTION_RESOURCE = R.string.career_rockstar_txt_description;
    private static final int CONFIRMATION_RESOURCE = R.string.career_rockstar_txt_confirmation;
    /**
     * Lowest promotion base (50) and highest promotion factor (7) of the three careers; the
     * getters return them without combining them.
     */
    private static final double BASE_COST_PROMOTION = 50;
    private static final double FACTOR_PROMOTION = 7;
    /**
     * Lowest base income (1.1) paired with the highest income factor (1.014) of the three careers.
     */
    private static final double BASE_INCOME = 1.1;
    private static final double FACTOR_INCOME = 1.014;
    /**
     * Every step below records a MAKING_MUSIC value, matching this skill, so the two must change
     * together.
     */
    private static final Skill SKILL = Skill.MAKING_MUSIC;

    /**
     * Index i holds the level i + 1 step, since steps are appended in level order.
     */
    private static final List<CareerStep> CAREER_STEPS = new ArrayList<>();

    static {
        // Level 1 alone has hunger 0.03 to 0.06 and chance 1. Later steps use hunger 0.05 to 0.1,
        // and happiness and health stay at 0.05 to 0.1 throughout.
        CareerStep careerStep1 = new CareerStep(R.string.career_rockstar_step_band_with_friends, R.string.career_rockstar_step_band_with_friends_work);
        careerStep1.setLevel(1);
        careerStep1.setChanceToGet(1);
        careerStep1.setHungerMin(0.03);
        careerStep1.setHungerMax(0.06);
        careerStep1.setHappinessMin(0.05);
        careerStep1.setHappinessMax(0.1);
        careerStep1.setHealthMin(0.05);
        careerStep1.setHealthMax(0.1);
        careerStep1.setLengthOfWork(3);
        // Music values run 100, 200, 300, 500, 700, 800, 1000, 1000, so the last two steps share
        // 1000.
        careerStep1.put(Skill.MAKING_MUSIC, 100.0);
        CAREER_STEPS.add(careerStep1);

        CareerStep careerStep2 = new CareerStep(R.string.career_rockstar_step_local_band, R.string.career_rockstar_step_local_band_work);
        careerStep2.setLevel(2);
        // Chance values fall 1, 0.8, 0.75, 0.6, 0.4, 0.3, 0.25, 0.1.
        careerStep2.setChanceToGet(0.8);
        careerStep2.setHungerMin(0.05);
        careerStep2.setHungerMax(0.1);
        careerStep2.setHappinessMin(0.05);
        careerStep2.setHappinessMax(0.1);
        careerStep2.setHealthMin(0.05);
        careerStep2.setHealthMax(0.1);
        careerStep2.setLengthOfWork(3);
        // This is the career's only item; no other step calls add.
        careerStep2.add(Belonging.ACOUSTIC_GUITAR);
        careerStep2.put(Skill.MAKING_MUSIC, 200.0);
        CAREER_STEPS.add(careerStep2);

        CareerStep careerStep3 = new CareerStep(R.string.career_rockstar_step_independent_label, R.string.career_rockstar_step_independent_label_work);
        careerStep3.setLevel(3);
        careerStep3.setChanceToGet(0.75);
        careerStep3.setHungerMin(0.05);
        careerStep3.setHungerMax(0.1);
        careerStep3.setHappinessMin(0.05);
        careerStep3.setHappinessMax(0.1);
        careerStep3.setHealthMin(0.05);
        careerStep3.setHealthMax(0.1);
        careerStep3.setLengthOfWork(3);
        careerStep3.put(Skill.MAKING_MUSIC, 300.0);
        CAREER_STEPS.add(careerStep3);

        CareerStep careerStep4 = new CareerStep(R.string.career_rockstar_step_top100, R.string.career_rockstar_step_top100_work);
        careerStep4.setLevel(4);
        careerStep4.setChanceToGet(0.6);
        careerStep4.setHungerMin(0.05);
        careerStep4.setHungerMax(0.1);
        careerStep4.setHappinessMin(0.05);
        careerStep4.setHappinessMax(0.1);
        careerStep4.setHealthMin(0.05);
        careerStep4.setHealthMax(0.1);
        careerStep4.setLengthOfWork(3);
        careerStep4.put(Skill.MAKING_MUSIC, 500.0);
        CAREER_STEPS.add(careerStep4);

        CareerStep careerStep5 = new CareerStep(R.string.career_rockstar_step_top50, R.string.career_rockstar_step_top50_work);
        careerStep5.setLevel(5);
        careerStep5.setChanceToGet(0.4);
        careerStep5.setHungerMin(0.05);
        careerStep5.setHungerMax(0.1);
        careerStep5.setHappinessMin(0.05);
        careerStep5.setHappinessMax(0.1);
        careerStep5.setHealthMin(0.05);
        careerStep5.setHealthMax(0.1);
        careerStep5.setLengthOfWork(3);
        careerStep5.put(Skill.MAKING_MUSIC, 700.0);
        CAREER_STEPS.add(careerStep5);

        CareerStep careerStep6 = new CareerStep(R.string.career_rockstar_step_mayor_label, R.string.career_rockstar_step_mayor_label_work);
        careerStep6.setLevel(6);
        careerStep6.setChanceToGet(0.3);
        careerStep6.setHungerMin(0.05);
        careerStep6.setHungerMax(0.1);
        careerStep6.setHappinessMin(0.05);
        careerStep6.setHappinessMax(0.1);
        careerStep6.setHealthMin(0.05);
        careerStep6.setHealthMax(0.1);
        careerStep6.setLengthOfWork(3);
        careerStep6.put(Skill.MAKING_MUSIC, 800.0);
        CAREER_STEPS.add(careerStep6);

        CareerStep careerStep7 = new CareerStep(R.string.career_rockstar_step_top_song, R.string.career_rockstar_step_top_song_work);
        careerStep7.setLevel(7);
        careerStep7.setChanceToGet(0.25);
        careerStep7.setHungerMin(0.05);
        careerStep7.setHungerMax(0.1);
        careerStep7.setHappinessMin(0.05);
        careerStep7.setHappinessMax(0.1);
        careerStep7.setHealthMin(0.05);
        careerStep7.setHealthMax(0.1);
        careerStep7.setLengthOfWork(3);
        careerStep7.put(Skill.MAKING_MUSIC, 1000.0);
        CAREER_STEPS.add(careerStep7);

        // Level 8 matches level 7 on music value, so the two differ only in text resources and in
        // this step's lower chance of 0.1. It is the last of eight steps.
        CareerStep careerStep8 = new CareerStep(R.string.career_rockstar_step_funky_beat, R.string.career_rockstar_step_funky_beat_work);
        careerStep8.setLevel(8);
        careerStep8.setChanceToGet(0.1);
        careerStep8.setHungerMin(0.05);
        careerStep8.setHungerMax(0.1);
        careerStep8.setHappinessMin(0.05);
        careerStep8.setHappinessMax(0.1);
        careerStep8.setHealthMin(0.05);
        careerStep8.setHealthMax(0.1);
        careerStep8.setLengthOfWork(3);
        careerStep8.put(Skill.MAKING_MUSIC, 1000.0);
        CAREER_STEPS.add(careerStep8);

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
     * Returns the shared static list directly, so edits made through it reach every instance.
     */
    @Override
    public List<CareerStep> getCareerSteps() {
        return CAREER_STEPS;
    }

    /**
     * Fixed label for this career's selection, distinct from the other careers' strings.
     */
    @Override
    public String getTrackingActionSelect() {
        return "Career - Rockstar selected";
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
    public double getFactorPromotion() {
        return FACTOR_PROMOTION;
    }

    @Override
    public Skill getSkill() {
        return SKILL;
    }

    /**
     * Increments the rockstar counter on the GlobalObject singleton on each call; the count lives
     * there, not in this object.
     */
    @Override
    public void onChosen() {
        GlobalObject.getInstance().statCareerRockstarChosen++;
    }
}
