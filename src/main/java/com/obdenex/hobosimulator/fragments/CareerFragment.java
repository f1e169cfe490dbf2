/*
 * Shows the player's career screen and applies the career actions that change game state.
 * initializeView reads the active career and level from the GameObject singleton. It then shows
 * either the five career choices or the current step with its work, give-up and promotion
 * controls. Each click listener changes GameObject or GlobalObject and then calls initializeView
 * again on the same root view, so the panels follow the new state. Requirement checks run before a
 * career is chosen and before each promotion, and the promotion cost is derived from the active
 * career and level.
 */
package com.obdenex.hobosimulator.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.dialog.CustomAlertDialog;
import com.obdenex.hobosimulator.dialog.FoodStampDialog;
import com.obdenex.hobosimulator.model.Education;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.career.Athlete;
import com.obdenex.hobosimulator.model.career.Career;
import com.obdenex.hobosimulator.model.career.Ceo;
import com.obdenex.hobosimulator.model.career.Politician;
import com.obdenex.hobosimulator.model.career.Rockstar;
import com.obdenex.hobosimulator.model.career.Scientist;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;
import com.obdenex.hobosimulator.views.PayButton;

import java.text.NumberFormat;
import java.util.Map;
import java.util.Random;

/**
 * Keeps no fields of its own; every value it shows or changes lives in the GameObject and
 * GlobalObject singletons, so re-rendering means calling initializeView again on the root view.
 */
public class CareerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        GameObject.getInstance(getActivity());

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_career, container, false);
        initializeView(view);

        return view;
    }

    /**
     * Safe to call repeatedly on the same root view: each call sets the visibility of all four
     * sections and replaces the click listeners, so it acts as a full redraw after any state
     * change.
     */
    private void initializeView(View view) {
        final GameObject gameObject = GameObject.getInstance(getActivity());

        View layChooseCareer = view.findViewById(R.id.fragment_career_lay_choose_career);
        View layActualStep = view.findViewById(R.id.fragment_career_lay_act_step);
        View layNextStep = view.findViewById(R.id.fragment_career_lay_next_step);
        Button btnGiveUp = (Button) view.findViewById(R.id.fragment_career_btn_give_up);

        // Choose career, if there is no active career yet.
        if (gameObject.getActiveCareer() == null) {
            layChooseCareer.setVisibility(View.VISIBLE);
            layActualStep.setVisibility(View.GONE);
            layNextStep.setVisibility(View.GONE);
            btnGiveUp.setVisibility(View.GONE);

            // Each item gets a fresh Career instance, which becomes the active career only if the
            // player confirms; new instances are created on every redraw.
            view.findViewById(R.id.fragment_career_item_rockstar).setOnClickListener(new OnClickCareerListener(new Rockstar(), view));
            view.findViewById(R.id.fragment_career_item_ceo).setOnClickListener(new OnClickCareerListener(new Ceo(), view));
            view.findViewById(R.id.fragment_career_item_scientist).setOnClickListener(new OnClickCareerListener(new Scientist(), view));
            view.findViewById(R.id.fragment_career_item_politician).setOnClickListener(new OnClickCareerListener(new Politician(), view));
            view.findViewById(R.id.fragment_career_item_athlete).setOnClickListener(new OnClickCareerListener(new Athlete(), view));

        } else {
            layChooseCareer.setVisibility(View.GONE);
            layActualStep.setVisibility(View.VISIBLE);
            layNextStep.setVisibility(View.VISIBLE);
            btnGiveUp.setVisibility(View.VISIBLE);

            Career career = gameObject.getActiveCareer();
            Career.CareerStep actualStep;
            // The level is 1-based while the step list is 0-based. With three steps, level 0 or 1
            // picks index 0, level 2 picks index 1, and level 5 is clamped to index 2.
            if (gameObject.getCareerLevel() <= 1) {
                actualStep = career.getCareerSteps().get(0);
            } else if (gameObject.getCareerLevel() > gameObject.getActiveCareer().getCareerSteps().size()) {
                actualStep = career.getCareerSteps().get(career.getCareerSteps().size() - 1);
            } else {
                actualStep = career.getCareerSteps().get(gameObject.getCareerLevel() - 1);
            }
            TextView txtTitle = (TextView) view.findViewById(R.id.fragment_career_active_txt_title);
            TextView txtActStep = (TextView) view.findViewById(R.id.fragment_career_active_txt_act_progress);
            TextView txtNextStep = (TextView) view.findViewById(R.id.fragment_career_active_txt_next_progress);
            TextView txtChance = (TextView) view.findViewById(R.id.fragment_career_active_txt_chance_next_step);
            Button btnWork = (Button) view.findViewById(R.id.fragment_career_active_btn_work);
            PayButton btnNextStep = (PayButton) view.findViewById(R.id.fragment_career_active_btn_next_step);

            txtTitle.setText(career.getNameResource());
            txtActStep.setText(actualStep.getNameResource());
            btnWork.setText(actualStep.getBtnWorkResource());
            btnWork.setOnClickListener(new OnClickBtnWorkListener());
            btnGiveUp.setOnClickListener(new OnClickGiveUpListener(view));

            // There is no promotion panel once the level reaches the step count. Otherwise the
            // level used directly as an index picks the step one above the current one; for
            // example, level 1 with three steps shows index 1 as next.
            if (gameObject.getCareerLevel() >= career.getCareerSteps().size()) {
                layNextStep.setVisibility(View.GONE);
            } else {
                Career.CareerStep nextStep = career.getCareerSteps().get(gameObject.getCareerLevel());
                // The percent format turns a chance of 0.25 into "25%" in the device locale.
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                txtNextStep.setText(nextStep.getNameResource());
                btnNextStep.setCost(Util.getCurrencyFormatted(getPromotionCost()));
                txtChance.setText(percentFormat.format(nextStep.getChanceToGet()));
                // The listener keeps this next step. A failed promotion leaves it in place, so
                // retries target the same step until a success triggers a redraw.
                btnNextStep.setOnClickListener(new OnClickBtnImproveListener(nextStep, gameObject, view));
            }
        }
    }

    /**
     * Performs one work shift at the current step: it pays income, drains hunger, happiness and
     * health, advances game time and may grant food stamps.
     */
    private class OnClickBtnWorkListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(v.getContext(), "Career - Work improved");
            GameObject gameObject = GameObject.getInstance(v.getContext());
            GlobalObject globalObject = GlobalObject.getInstance();

            Career career = gameObject.getActiveCareer();
            Career.CareerStep actualStep;

            // Without an active career nothing happens, and no statistics or time change.
            if (career == null) {
                return;
            }
            // Uses the same clamped level-to-index mapping as initializeView, so the step being
            // worked always matches the step displayed.
            if (gameObject.getCareerLevel() <= 1) {
                actualStep = career.getCareerSteps().get(0);
            } else if (gameObject.getCareerLevel() > gameObject.getActiveCareer().getCareerSteps().size()) {
                actualStep = career.getCareerSteps().get(career.getCareerSteps().size() - 1);
            } else {
                actualStep = career.getCareerSteps().get(gameObject.getCareerLevel() - 1);
            }

            // Each loss is drawn separately between the step's min and max and is later
            // subtracted, so higher drawn values mean a harsher shift.
            double hunger = Util.getRandom(actualStep.getHungerMin(), actualStep.getHungerMax(), 2);
            double happiness = Util.getRandom(actualStep.getHappinessMin(), actualStep.getHappinessMax(), 2);
            double health = Util.getRandom(actualStep.getHealthMin(), actualStep.getHealthMax(), 2);

            double skillProgress = globalObject.getSkillProgress(career.getSkill());
            double income;
            // Income grows exponentially in both step level and career skill progress, which is
            // read from the global object rather than the per-game state. For example, base 10,
            // level 2 and skill 0 give 10^2 * 1 = 100, rounded to two decimals.
            if (skillProgress <= 1000) {
                income = Math.pow(career.getBaseIncome(), actualStep.getLevel()) * Math.pow(career.getFactorIncome(), skillProgress);
                // Just to cut away some digits
                income = Math.round(income * 100);
                income /= 100;
            } else {
                income = Math.pow(career.getBaseIncome(), actualStep.getLevel());
                double incomeUpToCap = Math.round(income * Math.pow(career.getFactorIncome(), 1000) * 100);
                incomeUpToCap /= 100;
                double incomeAboveCap = Math.round(income * Math.pow(career.getFactorIncome(), skillProgress - 1000) * 100);
                incomeAboveCap /= 100;
                income = incomeUpToCap + incomeAboveCap;
            }

            // Double income in case of money multiplier.
            if (gameObject.getMoneyMultiplierTime() != null &&
                    gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1) {
                income *= 2;
            }
            income *= Util.getGamblingMultiplier();

            // Both the per-game and the global counter are raised, so the statistic exists per
            // save and overall.
            gameObject.statTimesWorked++;
            GlobalObject.getInstance().statTimesWorked++;

            // Zero means no stamps this shift. Any other count is stored globally, passed to
            // onFreeFoodStamp and shown in a dialog before the income is applied.
            int foodStamps = Util.getFoodStamps();
            if (foodStamps != 0) {
                GlobalObject.getInstance().addFoodStamps(foodStamps);
                onFreeFoodStamp(foodStamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }

            gameObject.addMoney(income);
            gameObject.addHunger(-hunger);
            gameObject.addHappiness(-happiness);
            gameObject.addHealth(-health);
            // Game time advances by the step's work length, labelled with the same resource that
            // gives the work button its text.
            gameObject.addHours(actualStep.getBtnWorkResource(), actualStep.getLengthOfWork());

            // The snackbar shows the income after both multipliers, which is the same amount added
            // to the player's money.
            Util.showCustomSnackbar(v, v.getContext().getString(R.string.general_message_income, Util.getCurrencyFormatted(income)), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Asks for confirmation before dropping the active career; mView is the fragment root that is
     * redrawn after the player confirms.
     */
    private class OnClickGiveUpListener implements View.OnClickListener {

        private View mView;

        private OnClickGiveUpListener(View view) {
            mView = view;
        }

        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Career - Career dismissed");
            CustomAlertDialog dialog = CustomAlertDialog.newInstance(R.string.fragment_career_active_txt_confirmation_give_up);
            CustomAlertDialog.AlertDialogListener listener = new CustomAlertDialog.AlertDialogListener() {

                @Override
                public void onPositiveButtonClicked(DialogFragment dialog) {
                    dialog.dismiss();
                    GameObject gameObject = GameObject.getInstance(v.getContext());
                    // Clearing the career and resetting the level to 0 makes initializeView take
                    // the choose-career branch.
                    gameObject.setActiveCareer(null);
                    gameObject.setCareerLevel(0);
                    initializeView(mView);
                }

                @Override
                public void onNegativeButtonClicked(DialogFragment dialog) {
                    dialog.dismiss();
                }
            };
            dialog.setAlertDialogListener(listener);
            dialog.show(getFragmentManager(), "career give up");
        }
    }

    /**
     * Attempts a promotion to the step stored at creation. The checks short-circuit in the order
     * belongings, education, real estate, skill, transportation, so only the first missing item is
     * reported. Nothing is charged when any check fails.
     */
    private class OnClickBtnImproveListener implements View.OnClickListener {

        private final Career.CareerStep mNextStep;
        private final GameObject mGameObject;
        private final View mView;

        public OnClickBtnImproveListener(Career.CareerStep nextStep,
                                         GameObject gameObject,
                                         View view) {
            mNextStep = nextStep;
            mGameObject = gameObject;
            mView = view;
        }

        @Override
        public void onClick(View v) {

            if (checkMissingBelongings(mGameObject, mNextStep)
                    || checkMissingEducation(mGameObject, mNextStep)
                    || checkMissingRealEstate(mGameObject, mNextStep)
                    || checkMissingSkill(mNextStep)
                    || checkMissingTransportation(mGameObject, mNextStep)) {
                return;
            }

            // Money must strictly exceed the promotion cost, so having exactly the cost counts as
            // insufficient; for example, 200 money against a cost of 200 is rejected.
            if (mGameObject.getMoney() + getPromotionCost() * -1 > 0) {
                // The cost shown for this promotion is charged before the level can change, whether
                // the promotion succeeds or fails.
                mGameObject.addMoney(getPromotionCost() * -1);
                // nextDouble returns a value in [0, 1), so a chance of 1.0 always succeeds and a
                // chance of 0 succeeds only on a draw of exactly 0.
                Random random = new Random();
                if (random.nextDouble() <= mNextStep.getChanceToGet()) {
                    GAHelper.trackInGameAction(mView.getContext(), "Career - Promotion success");
                    GlobalObject.getInstance().statPromotions++;
                    // Raising the level before initializeView makes the redraw show the new
                    // current step and the following promotion at its higher cost.
                    mGameObject.setCareerLevel(mGameObject.getCareerLevel() + 1);
                    initializeView(mView);
                } else {
                    GAHelper.trackInGameAction(mView.getContext(), "Career - Promotion failed");
                    Util.showCustomSnackbar(v, R.string.fragment_career_active_message_improvement_failed, Snackbar.LENGTH_LONG);
                }
                // The hour is spent whether the promotion succeeded or failed.
                mGameObject.addHours(R.string.dia_time_carrer_improvement, 1);
            } else {
                // When money is insufficient, no money is charged and no hour passes.
                Util.showWarningSnackbar(v, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);
            }
        }

        /**
         * Returns true and shows a snackbar naming the first missing education; a null requirement
         * list means no education is needed.
         */
        private boolean checkMissingEducation(GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredEducation() == null) {
                return false;
            }
            for (Education education : nextStep.getRequiredEducation()) {
                if (!gameObject.hasEducation(education)) {
                    String message = getString(R.string.general_message_missing_stuff_to_improve_career,
                            getString(education.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingRealEstate(GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredRealEstate() == null) {
                return false;
            }
            for (RealEstate realEstate : nextStep.getRequiredRealEstate()) {
                if (!gameObject.hasRealEstate(realEstate)) {
                    String message = getString(R.string.general_message_missing_stuff_to_improve_career,
                            getString(realEstate.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    return true;
                }
            }
            return false;
        }

        /**
         * Compares global skill progress against each required value. The shown level is the
         * requirement rounded down to hundreds and divided by 100, so 350 is displayed as lvl 3.
         * The map's iteration order decides which missing skill is named.
         */
        private boolean checkMissingSkill(Career.CareerStep nextStep) {
            GlobalObject globalObject = GlobalObject.getInstance();

            if (nextStep.getRequiredSkills() == null) {
                return false;
            }
            for (Map.Entry<Skill, Double> skill : nextStep.getRequiredSkills().entrySet()) {
                if (globalObject.getSkillProgress(skill.getKey()) < skill.getValue()) {
                    int intLevel = (int) (skill.getValue() - (skill.getValue() % 100));
                    intLevel /= 100;
                    String message = getString(R.string.general_message_missing_stuff_to_improve_career,
                            getString(skill.getKey().getNameResource()) + " lvl " + intLevel);
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    return true;
                }
            }
            return false;
        }

        /**
         * Follows the same pattern as the other checks; a null list means no transportation is
         * required.
         */
        private boolean checkMissingTransportation(GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredTransportation() == null) {
                return false;
            }
            for (Transportation transportation : nextStep.getRequiredTransportation()) {
                if (!gameObject.hasTransportation(transportation)) {
                    String message = getString(R.string.general_message_missing_stuff_to_improve_career,
                            getString(transportation.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingBelongings(GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredBelongings() == null) {
                return false;
            }
            for (Belonging belonging : nextStep.getRequiredBelongings()) {
                if (!gameObject.hasBelonging(belonging)) {
                    String message = getString(R.string.general_message_missing_stuff_to_improve_career,
                            getString(belonging.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Confirms and starts a chosen career. The first step's requirements must be met before the
     * career becomes active, and mView is the fragment root redrawn after the choice.
     */
    private class OnClickCareerListener implements View.OnClickListener {

        private Career mCareer;
        private View mView;

        private OnClickCareerListener(Career career, View view) {
            mCareer = career;
            mView = view;
        }

        @Override
        public void onClick(View v) {
            CustomAlertDialog dialog = CustomAlertDialog.newInstance(mCareer.getConfirmationResource());
            CustomAlertDialog.AlertDialogListener listener = new CustomAlertDialog.AlertDialogListener() {

                @Override
                public void onPositiveButtonClicked(DialogFragment dialog) {
                    // Requirements come from step index 0 because a newly chosen career always
                    // starts at level 1.
                    GameObject gameObject = GameObject.getInstance(getActivity());
                    Career.CareerStep nextStep = mCareer.getCareerSteps().get(0);

                    // On any failed check the dialog is already dismissed inside the check method,
                    // so returning here leaves no dialog open.
                    if (checkMissingBelongings(dialog, gameObject, nextStep)
                            || checkMissingEducation(dialog, gameObject, nextStep)
                            || checkMissingRealEstate(dialog, gameObject, nextStep)
                            || checkMissingSkill(dialog, nextStep)
                            || checkMissingTransportation(dialog, gameObject, nextStep)) {
                        return;
                    }
                    GAHelper.trackInGameAction(mView.getContext(), mCareer.getTrackingActionSelect());
                    // onChosen runs before the career is stored; level 1 then selects step index 0
                    // in initializeView.
                    mCareer.onChosen();
                    gameObject.setActiveCareer(mCareer);
                    gameObject.setCareerLevel(1);
                    initializeView(mView);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeButtonClicked(DialogFragment dialog) {
                    dialog.dismiss();
                }
            };
            dialog.setAlertDialogListener(listener);
            dialog.show(getFragmentManager(), "career confirmation");
        }

        /**
         * Differs from the promotion checks only in the message resource and in dismissing the
         * confirmation dialog when a requirement is missing.
         */
        private boolean checkMissingEducation(DialogFragment dialog, GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredEducation() == null) {
                return false;
            }
            for (Education education : nextStep.getRequiredEducation()) {
                if (!gameObject.hasEducation(education)) {
                    String message = getString(R.string.general_message_missing_stuff_for_career,
                            getString(education.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingRealEstate(DialogFragment dialog, GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredRealEstate() == null) {
                return false;
            }
            for (RealEstate realEstate : nextStep.getRequiredRealEstate()) {
                if (!gameObject.hasRealEstate(realEstate)) {
                    String message = getString(R.string.general_message_missing_stuff_for_career,
                            getString(realEstate.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingSkill(DialogFragment dialog, Career.CareerStep nextStep) {
            GlobalObject globalObject = GlobalObject.getInstance();
            if (nextStep.getRequiredSkills() == null) {
                return false;
            }
            for (Map.Entry<Skill, Double> skill : nextStep.getRequiredSkills().entrySet()) {
                if (globalObject.getSkillProgress(skill.getKey()) < skill.getValue()) {
                    String message;
                    int intLevel = (int) (skill.getValue() - (skill.getValue() % 100));
                    intLevel /= 100;
                    message = getString(R.string.general_message_missing_stuff_for_career,
                            getString(skill.getKey().getNameResource()) + " lvl " + intLevel);
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingTransportation(DialogFragment dialog, GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredTransportation() == null) {
                return false;
            }
            for (Transportation transportation : nextStep.getRequiredTransportation()) {
                if (!gameObject.hasTransportation(transportation)) {
                    String message = getString(R.string.general_message_missing_stuff_for_career,
                            getString(transportation.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }

        private boolean checkMissingBelongings(DialogFragment dialog, GameObject gameObject, Career.CareerStep nextStep) {
            if (nextStep.getRequiredBelongings() == null) {
                return false;
            }

            for (Belonging belonging : nextStep.getRequiredBelongings()) {
                if (!gameObject.hasBelonging(belonging)) {
                    String message = getString(R.string.general_message_missing_stuff_for_career,
                            getString(belonging.getNameResource()));
                    Util.showCustomSnackbar(mView, message, Snackbar.LENGTH_LONG);
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * It is called only where an active career is shown, because it reads that career's cost
     * fields. The cost is the base cost times the factor raised to the current level; for example,
     * base 100 and factor 2 give 200 at level 1 and 400 at level 2.
     */
    private double getPromotionCost() {
        Career career = GameObject.getInstance(getContext()).getActiveCareer();
        double baseCost = career.getBaseCostPromotion();
        double careerLevel = GameObject.getInstance(getContext()).getCareerLevel();
        return baseCost * Math.pow(career.getFactorPromotion(), careerLevel);
    }
}
