/*
 * Defines the scientist career as fixed, class-wide data. A static initializer builds nine
 * CareerStep objects once, when the class loads. The getters hand out that list, constant resource
 * ids, income and promotion figures, and the skill the career is tied to. Every step is keyed to
 * Skill.INTELLIGENCE, which matches SKILL. Because all data is static, every Scientist instance
 * behaves the same, and Java serialization of an instance carries no fields. The only side effect
 * is onChosen, which increments a counter on the GlobalObject singleton, so that singleton must
 * exist before it is called.
 */
package com.obdenex.hobosimulator.model.career;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The scientist career implementation of {@link Career}.
 *
 * @see {@link Career}<br><br>
 */
public class Scientist implements Career, Serializable {

    /**
     * Android string resource ids, returned untouched by the three resource getters below.
     */
    private static final int DESCRIPTION_RESOURCE = R.string.career_scientist_txt_description;
    private static final int NAME_RESOURCE = R.string.career_scientist_txt_name;
    private static final int CONFIRMATION_RESOURCE = R.string.career_scientist_txt_confirmation;
    /**
     * Shared by every Scientist instance and filled exactly once in the static block in order of
     * rising level, so index 0 holds level 1 and index 8 holds level 9.
     */
    private static final List<CareerStep> CAREER_STEPS;
    private static final Skill SKILL = Skill.INTELLIGENCE;
    /**
     * Both income values are only passed out through getBaseIncome and getFactorIncome; this class
     * does no arithmetic with them.
     */
    private static final double BASE_INCOME = 1.35;
    private static final double FACTOR_INCOME = 1.01185;
    /**
     * Returned as is by getBaseCostPromotion and getFactorPromotion; nothing here computes a cost
     * from them.
     */
    private static final double BASE_COST_PROMOTION = 65.0;
    private static final double FACTOR_PROMOTION = 6.3;

    static {
        // Each step below is fully configured with its setters, add and put before it is appended,
        // which keeps the list in level order.
        CAREER_STEPS = new ArrayList<>();

        // Entry step. It is the only one with chance 1 and hunger 0.03 to 0.06; every later step
        // uses hunger 0.05 to 0.10, with the same happiness and health ranges and a work length of
        // 3.
        CareerStep careerStep0 = new CareerStep(R.string.career_scientist_step_bedroom, R.string.career_scientist_step_bedroom_work);
        careerStep0.setLevel(1);
        careerStep0.setChanceToGet(1);
        careerStep0.setHungerMin(0.03);
        careerStep0.setHungerMax(0.06);
        careerStep0.setHappinessMin(0.05);
        careerStep0.setHappinessMax(0.10);
        careerStep0.setHealthMin(0.05);
        careerStep0.setHealthMax(0.10);
        careerStep0.setLengthOfWork(3);
        // Only levels 1 to 4 call add, each with one property; levels 5 to 9 add nothing.
        careerStep0.add(RealEstate.SMALL_FLAT);
        // Each step pairs Skill.INTELLIGENCE with a value that grows with level: 100, 200, 300,
        // 500, then 600 to 1000 in steps of 100.
        careerStep0.put(Skill.INTELLIGENCE, 100.0);

        CAREER_STEPS.add(careerStep0);

        CareerStep careerStep1 = new CareerStep(R.string.career_scientist_basement, R.string.career_scientist_basement_work);
        careerStep1.setLevel(2);
        // From here the chance value falls with level: 0.85, 0.75, 0.65, 0.50, then 0.40 down to
        // 0.10 in steps of 0.10.
        careerStep1.setChanceToGet(0.85);
        careerStep1.setHungerMin(0.05);
        careerStep1.setHungerMax(0.10);
        careerStep1.setHappinessMin(0.05);
        careerStep1.setHappinessMax(0.10);
        careerStep1.setHealthMin(0.05);
        careerStep1.setHealthMax(0.10);
        careerStep1.setLengthOfWork(3);
        careerStep1.add(RealEstate.BIG_FLAT);
        careerStep1.put(Skill.INTELLIGENCE, 200.0);

        CAREER_STEPS.add(careerStep1);

        CareerStep careerStep2 = new CareerStep(R.string.career_scientist_chemistry_set, R.string.career_scientist_chemistry_set_work);
        careerStep2.setLevel(3);
        careerStep2.setChanceToGet(0.75);
        careerStep2.setHungerMin(0.05);
        careerStep2.setHungerMax(0.10);
        careerStep2.setHappinessMin(0.05);
        careerStep2.setHappinessMax(0.10);
        careerStep2.setHealthMin(0.05);
        careerStep2.setHealthMax(0.10);
        careerStep2.setLengthOfWork(3);
        careerStep2.add(Belonging.TABLE);
        careerStep2.put(Skill.INTELLIGENCE, 300.0);

        CAREER_STEPS.add(careerStep2);

        CareerStep careerStep3 = new CareerStep(R.string.career_scientist_garage, R.string.career_scientist_garage_work);
        careerStep3.setLevel(4);
        careerStep3.setChanceToGet(0.65);
        careerStep3.setHungerMin(0.05);
        careerStep3.setHungerMax(0.10);
        careerStep3.setHappinessMin(0.05);
        careerStep3.setHappinessMax(0.10);
        careerStep3.setHealthMin(0.05);
        careerStep3.setHealthMax(0.10);
        careerStep3.setLengthOfWork(3);
        careerStep3.add(RealEstate.BIG_FLAT);
        careerStep3.put(Skill.INTELLIGENCE, 500.0);

        CAREER_STEPS.add(careerStep3);

        CareerStep careerStep4 = new CareerStep(R.string.career_scientist_city, R.string.career_scientist_city_work);
        careerStep4.setLevel(5);
        careerStep4.setChanceToGet(0.50);
        careerStep4.setHungerMin(0.05);
        careerStep4.setHungerMax(0.10);
        careerStep4.setHappinessMin(0.05);
        careerStep4.setHappinessMax(0.10);
        careerStep4.setHealthMin(0.05);
        careerStep4.setHealthMax(0.10);
        careerStep4.setLengthOfWork(3);
        careerStep4.put(Skill.INTELLIGENCE, 600.0);

        CAREER_STEPS.add(careerStep4);

        CareerStep careerStep5 = new CareerStep(R.string.career_scientist_factory, R.string.career_scientist_factory_work);
        careerStep5.setLevel(6);
        careerStep5.setChanceToGet(0.40);
        careerStep5.setHungerMin(0.05);
        careerStep5.setHungerMax(0.10);
        careerStep5.setHappinessMin(0.05);
        careerStep5.setHappinessMax(0.10);
        careerStep5.setHealthMin(0.05);
        careerStep5.setHealthMax(0.10);
        careerStep5.setLengthOfWork(3);
        careerStep5.put(Skill.INTELLIGENCE, 700.0);

        CAREER_STEPS.add(careerStep5);

        CareerStep careerStep6 = new CareerStep(R.string.career_scientist_cave, R.string.career_scientist_cave_work);
        careerStep6.setLevel(7);
        careerStep6.setChanceToGet(0.30);
        careerStep6.setHungerMin(0.05);
        careerStep6.setHungerMax(0.10);
        careerStep6.setHappinessMin(0.05);
        careerStep6.setHappinessMax(0.10);
        careerStep6.setHealthMin(0.05);
        careerStep6.setHealthMax(0.10);
        careerStep6.setLengthOfWork(3);
        careerStep6.put(Skill.INTELLIGENCE, 800.0);

        CAREER_STEPS.add(careerStep6);

        CareerStep careerStep7 = new CareerStep(R.string.career_scientist_north_pole, R.string.career_scientist_north_pole_work);
        careerStep7.setLevel(8);
        careerStep7.setChanceToGet(0.20);
        careerStep7.setHungerMin(0.05);
        careerStep7.setHungerMax(0.10);
        careerStep7.setHappinessMin(0.05);
        careerStep7.setHappinessMax(0.10);
        careerStep7.setHealthMin(0.05);
        careerStep7.setHealthMax(0.10);
        careerStep7.setLengthOfWork(3);
        careerStep7.put(Skill.INTELLIGENCE, 900.0);

        CAREER_STEPS.add(careerStep7);

        // Final step, level 9, with the lowest chance and the largest intelligence value.
        CareerStep careerStep8 = new CareerStep(R.string.career_scientist_outer_space, R.string.career_scientist_outer_space_work);
        careerStep8.setLevel(9);
        careerStep8.setChanceToGet(0.10);
        careerStep8.setHungerMin(0.05);
        careerStep8.setHungerMax(0.10);
        careerStep8.setHappinessMin(0.05);
        careerStep8.setHappinessMax(0.10);
        careerStep8.setHealthMin(0.05);
        careerStep8.setHealthMax(0.10);
        careerStep8.setLengthOfWork(3);
        careerStep8.put(Skill.INTELLIGENCE, 1000.0);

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

    @Override
    public List<CareerStep> getCareerSteps() {
        // Returns the static list itself rather than a copy, so any change a caller makes is seen
        // through every Scientist.
        return CAREER_STEPS;
    }

    @Override
    public String getTrackingActionSelect() {
        return "Career - Scientist selected";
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

    @Override
    public void onChosen() {
        // Goes through getInstance without a null check, so GlobalObject.init or newInstance must
        // have run first; otherwise this throws NullPointerException.
        GlobalObject.getInstance().statCareerScientistChosen++;
    }
}
