/*
 * Runs the street screen's game actions: collecting bottles at four venues, three paid street
 * jobs, and selling bottles. Every click handler follows the same path: read the shared GameObject
 * (player stats, money, game clock) and GlobalObject (skills, food stamps, totals), draw random
 * stat losses and rewards, maybe grant food stamps, then apply the changes and advance the game
 * clock. Time windows and weekdays are read from the game clock, not the device clock. The price
 * label is kept current by a listener registered in onAttach and removed in onDetach.
 * initializeView runs from both onCreateView and onResume and rewires every button.
 */
package com.obdenex.hobosimulator.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.SellBottlesSpinnerAdapter;
import com.obdenex.hobosimulator.dialog.FoodStampDialog;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;

import java.text.NumberFormat;
import java.util.Calendar;

public class StreetFragment extends BaseFragment {

    private Button mBtnBegging, mBtnMusic, mBtnNewspaper;
    private Button mBtnCityCenter, mBtnClub, mBtnRockConcert;
    private Button mBtnFestival;
    private Button mBtnSellAllBottles,mBtnSellBottles;
    private TextView mTxtFestival, mTxtPricePerBottle;
    private Spinner mSpinnerBottles;

    /**
     * City-center collecting has no time, money or belonging check, so every click yields bottles
     * and costs one game hour. The three modifiers are negated so that the add* calls lower
     * hunger, happiness and health.
     */
    private View.OnClickListener mOnClickBtnCityCenterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Bottles - Inner City clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());

            long numBottles = Util.getRandom(0, 5);
            double hungerModifier = -Util.getRandom(0.05, 0.1, 2);
            double happinessModifier = -Util.getRandom(0.1, 0.2, 2);
            double healthModifier = -Util.getRandom(0.05, 0.1, 2);
            //food stamp
            int stamps = Util.getFoodStamps();
            // A result of 0 means no stamps this time. Otherwise the stamps are credited globally,
            // reported through onFreeFoodStamp and shown in a dialog. The same block appears in
            // each handler, but only on the branch where the action actually happens.
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }
            GlobalObject.getInstance().addSkill(Skill.AGILITY, 0.5);
            gameObject.addBottles(numBottles);
            gameObject.addHunger(hungerModifier);
            gameObject.addHappiness(happinessModifier);
            gameObject.addHealth(healthModifier);
            // Advances the game clock by one hour. The string resource names the activity for the
            // time update.
            gameObject.addHours(R.string.dia_time_city_center, 1);

            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_bottles_collected, NumberFormat.getIntegerInstance().format(numBottles)),
                    Snackbar.LENGTH_SHORT);
        }
    };

    private View.OnClickListener mOnClickBtnClubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Bottles - Club clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());
            // HOUR_OF_DAY is 0 to 23 on the game clock, so the windows below cover the whole day.
            int hour = gameObject.getTime().get(Calendar.HOUR_OF_DAY);

            // Collecting needs hours 21 to 23 inclusive. Hours 0 to 7 get one message and 8 to 20
            // another. For example, hour 22 collects, while hour 3 and hour 15 only show a
            // message.
            if(hour >= 21 && hour <= 23) {
                long numBottles = Util.getRandom(10, 30);
                double hungerModifier = -Util.getRandom(0.15, 0.25, 2);
                double happinessModifier = -Util.getRandom(0.2, 0.3, 2);
                double healthModifier = -Util.getRandom(0.1, 0.15, 2);
                //food stamp
                int stamps = Util.getFoodStamps();
                if(stamps != 0){
                    GlobalObject.getInstance().addFoodStamps(stamps);
                    onFreeFoodStamp(stamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                GlobalObject.getInstance().addSkill(Skill.INTELLIGENCE, 1);
                gameObject.addBottles(numBottles);
                gameObject.addHunger(hungerModifier);
                gameObject.addHappiness(happinessModifier);
                gameObject.addHealth(healthModifier);

                Util.showCustomSnackbar(v,
                        getString(R.string.general_message_bottles_collected, NumberFormat.getIntegerInstance().format(numBottles)),
                        Snackbar.LENGTH_SHORT);
            } else if(hour >= 0 && hour <= 7) {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_club_already_opened),
                        Snackbar.LENGTH_LONG);
            } else {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_club_closed),
                        Snackbar.LENGTH_LONG);
            }
            // This sits outside the branches, so a trip outside the window still costs an hour.
            // That hour can move the clock into or out of the window for the next click.
            gameObject.addHours(R.string.dia_time_club, 1);
        }
    };

    private View.OnClickListener mOnClickBtnRockConcertListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Bottles - Concert clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());
            int hour = gameObject.getTime().get(Calendar.HOUR_OF_DAY);

            // The concert pays only at hours 19 and 20. Hours 21 to 23 show one message and 0 to
            // 18 the other, so hour 20 collects and hour 21 does not.
            if(hour >= 19 && hour <=20 ) {
                long numBottles = Util.getRandom(20, 40);
                double hungerModifier = -Util.getRandom(0.2, 0.3, 2);
                double happinessModifier = -Util.getRandom(0.2, 0.35, 2);
                double healthModifier = -Util.getRandom(0.1, 0.2, 2);
                int stamps = Util.getFoodStamps();
                if(stamps != 0){
                    GlobalObject.getInstance().addFoodStamps(stamps);
                    onFreeFoodStamp(stamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                GlobalObject.getInstance().addSkill(Skill.INTELLIGENCE, 1);
                gameObject.addBottles(numBottles);
                gameObject.addHunger(hungerModifier);
                gameObject.addHappiness(happinessModifier);
                gameObject.addHealth(healthModifier);

                Util.showCustomSnackbar(v,
                        getString(R.string.general_message_bottles_collected, NumberFormat.getIntegerInstance().format(numBottles)),
                        Snackbar.LENGTH_SHORT);
            } else if(hour >= 21 && hour <= 23) {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_rock_concert_already_opened),
                        Snackbar.LENGTH_SHORT);
            } else {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_rock_concert_closed),
                        Snackbar.LENGTH_SHORT);
            }
            // Like the club, every branch costs an hour, whether or not bottles were collected.
            gameObject.addHours(R.string.dia_time_concert, 1);
        }
    };

    private View.OnClickListener mOnClickFestivalListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Bottles - Festival clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());
            // DAY_OF_WEEK is compared with Calendar's constants, so the festival opens Friday,
            // Saturday and Sunday of game time.
            int weekday = gameObject.getTime().get(Calendar.DAY_OF_WEEK);

            if(weekday == Calendar.FRIDAY || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
                // The ticket price of 100 is hard-coded here and in the label set by
                // initializeView, so the two must change together. Since the check is >= 0, a
                // balance of exactly 100 is enough and leaves 0.
                double moneyAfterTicket = gameObject.getMoney() - 100;
                if (moneyAfterTicket >= 0) {
                    long numBottles = Util.getRandom(800, 875);
                    double hungerModifier = -Util.getRandom(0.3, 0.4, 2);
                    double happinessModifier = -Util.getRandom(0.3, 0.45, 2);
                    double healthModifier = -Util.getRandom(0.2, 0.3, 2);
                    //food stamp
                    int stamps = Util.getFoodStamps();
                    if(stamps != 0){
                        GlobalObject.getInstance().addFoodStamps(stamps);
                        onFreeFoodStamp(stamps);
                        FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                        dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                    }
                    GlobalObject.getInstance().addSkill(Skill.INTELLIGENCE, 2);
                    // The ticket is charged only on this branch, after the balance check, so money
                    // can't go negative through the festival.
                    gameObject.addMoney(-100);
                    gameObject.addBottles(numBottles);
                    gameObject.addHunger(hungerModifier);
                    gameObject.addHappiness(happinessModifier);
                    gameObject.addHealth(healthModifier);
                    // A successful visit costs 12 game hours. A closed day costs 2. The
                    // insufficient-money branch advances no time at all.
                    gameObject.addHours(R.string.dia_time_festival, 12);
                    // This is requested on every successful visit, so repeat calls are left to
                    // unlockAchievement to handle.
                    unlockAchievement(Achievement.LOOLAPALOOZA);

                    Util.showCustomSnackbar(v,
                            getString(R.string.general_message_bottles_collected, NumberFormat.getIntegerInstance().format(numBottles)),
                            Snackbar.LENGTH_SHORT);
                } else {
                    Util.showCustomSnackbar(v,
                            getString(R.string.general_insufficient_money),
                            Snackbar.LENGTH_LONG);
                }
            } else {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_festival_closed),
                        Snackbar.LENGTH_LONG);
                gameObject.addHours(R.string.dia_time_festival, 2);
            }
        }
    };

    //region VIEW VISUAL METHODS
    private GameObject.OnValueChangeListener<Double> onBottlesPriceChangedListener = new  GameObject.OnValueChangeListener<Double>() {
        @Override
        public void onValueChanged(Double oldValue, Double newValue) {
            // The listener is registered in onAttach, before onCreateView maps the label, and it
            // stays registered until onDetach. Callbacks can therefore arrive with no label or no
            // activity, and they are ignored.
            if (mTxtPricePerBottle == null || getActivity() == null)
                return;

            // Both values passed in are ignored; the price is read again from GameObject so the
            // doubling check can be applied to it.
            GameObject gameObject = GameObject.getInstance(getContext());
            // The same rule as in initializeView is applied here: the price paid, which the
            // bottle collecting upgrade fixes, stays doubled while the money multiplier end time
            // is in the future.
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
                mTxtPricePerBottle.setText(Util.getCurrencyFormatted(gameObject.getPricePerBottle() * 2));
            else
            mTxtPricePerBottle.setText(Util.getCurrencyFormatted(gameObject.getPricePerBottle()));
        }
    };
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_street, container, false);

        // The returned instance is discarded; initializeView fetches it again.
        GameObject.getInstance(getContext());
        //region VIEW MAPPING
        mBtnBegging = (Button)view.findViewById(R.id.fragment_street_btn_begging);
        mBtnMusic = (Button)view.findViewById(R.id.fragment_street_btn_music);
        mBtnNewspaper = (Button)view.findViewById(R.id.fragment_street_btn_newspaper);
        mBtnCityCenter = (Button)view.findViewById(R.id.fragment_street_btn_city_center);
        mBtnClub = (Button)view.findViewById(R.id.fragment_street_btn_club);
        mBtnRockConcert = (Button)view.findViewById(R.id.fragment_street_btn_rock_concert);
        mBtnFestival = (Button)view.findViewById(R.id.fragment_street_btn_festival);
        mTxtFestival = (TextView)view.findViewById(R.id.fragment_street_txt_festival);
        mTxtPricePerBottle = (TextView)view.findViewById(R.id.fragment_street_txt_price_per_bottle);
        mSpinnerBottles = (Spinner)view.findViewById(R.id.fragment_street_spinner_bottles);
        mBtnSellAllBottles = (Button)view.findViewById(R.id.fragment_street_btn_sell_all);
        mBtnSellBottles = (Button)view.findViewById(R.id.fragment_street_btn_sell);
    //endregion

        initializeView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running initializeView on resume refreshes the price label, rebuilds the spinner
        // adapter and replaces the sell listeners, so the screen matches any GameObject changes
        // made while the fragment was not resumed.
        initializeView();
    }

    /**
     * Relies on the view fields mapped in onCreateView. The fragment lifecycle calls onCreateView
     * before onResume, so both callers find them set.
     */
    private void initializeView() {
        GameObject gameObject = GameObject.getInstance(getContext());

        mBtnBegging.setOnClickListener(onClickBeggingListener);
        mBtnMusic.setOnClickListener(onClickMusicListener);
        mBtnNewspaper.setOnClickListener(onClickNewspaperListener);

        // The 100.0 shown here must match the amount the festival handler checks and charges.
        mTxtFestival.setText(getString(R.string.fragment_street_txt_on_festival, Util.getCurrencyFormatted(100.0)));
        double price = GameObject.getInstance(getActivity()).getPricePerBottle();
        // compareTo == 1 means the multiplier end time is strictly after the current game time.
        // For example, a stored price of 0.25 displays as 0.50 until that moment passes.
        if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            mTxtPricePerBottle.setText(Util.getCurrencyFormatted(price * 2));
        else
        mTxtPricePerBottle.setText(Util.getCurrencyFormatted(price));

        mBtnCityCenter.setOnClickListener(mOnClickBtnCityCenterListener);
        mBtnClub.setOnClickListener(mOnClickBtnClubListener);
        mBtnRockConcert.setOnClickListener(mOnClickBtnRockConcertListener);
        mBtnFestival.setOnClickListener(mOnClickFestivalListener);

        // A new adapter is built on each call, which resets the spinner's selection.
        mSpinnerBottles.setAdapter(new SellBottlesSpinnerAdapter(getActivity()));
        mBtnSellAllBottles.setOnClickListener(new MyOnClickBtnSellAllListener());
        mBtnSellBottles.setOnClickListener(new MyOnClickBtnSellListener());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here, before the view exists, is why the price callback checks for a null
        // label.
        GameObject.getInstance(getActivity()).addOnPricePerBottlesChangedListener(onBottlesPriceChangedListener);
    }

    @Override
    public void onDetach() {
        // Pairs with the onAttach registration so price changes stop reaching this fragment once
        // it is detached.
        GameObject.getInstance(getActivity()).removePricePerBottlesChangedListener(onBottlesPriceChangedListener);
        super.onDetach();
    }

    private View.OnClickListener onClickBeggingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameObject gameObject = GameObject.getInstance(getActivity());

            // The paper-cup check comes before tracking, so clicks without the cup are not
            // tracked. The music handler tracks before its check.
            if(!gameObject.hasBelonging(Belonging.PAPER_CUP)) {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_begging_missing_belongings),
                        Snackbar.LENGTH_SHORT);
                return;
            }

            GAHelper.trackInGameAction(getActivity(), "Street - Begging clicked");

            int hour = gameObject.getTime().get(Calendar.HOUR_OF_DAY);
            double hungerModifier = -Util.getRandom(0.05, 0.1, 2);
            double happinessModifier = -Util.getRandom(0.3, 0.5, 2);
            double healthModifier = -Util.getRandom(0.05, 0.15, 2);
            // Base income is the random amount scaled by Util.getStreetWorkModifier for the
            // current game hour.
            double income = Util.getRandom(10.0, 20.0, 2) * Util.getStreetWorkModifier(hour);

            // A fixed factor of 2 applies here, where the other money handlers call
            // Util.getGamblingMultiplier. For example, base 15.00 with a street modifier of 1.0
            // and an active money multiplier gives 15 × 2 × 2 = 60.00.
            int gambleStreetWork = 2;
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
                income *= 2;
            income *= gambleStreetWork;

            // The totals are added after all multipliers, so the street-money statistics match
            // exactly what addMoney credits below.
            GameObject.getInstance(getActivity()).statStreetMoney += income;
            GlobalObject.getInstance().statStreetMoney += income;

            //food stamp
            int stamps = Util.getFoodStamps();
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }
            GlobalObject.getInstance().addSkill(Skill.SPEAKING, 0.5);
            gameObject.addHunger(hungerModifier);
            gameObject.addHappiness(happinessModifier);
            gameObject.addHealth(healthModifier);
            gameObject.addMoney(income);
            gameObject.addHours(R.string.dia_time_begging, 1);
            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_income, Util.getCurrencyFormatted(income)),
                    Snackbar.LENGTH_SHORT);
        }
    };

    private View.OnClickListener onClickMusicListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Street - Make Music clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());
            GlobalObject globalObject = GlobalObject.getInstance();

            // Both the guitar and the hat are required; missing either one stops the action before
            // any stat changes or time pass.
            if(!gameObject.hasBelonging(Belonging.ACOUSTIC_GUITAR) || !gameObject.hasBelonging(Belonging.HAT)){
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_music_missing_belongings),
                        Snackbar.LENGTH_SHORT);
                return;
            }

            int hour = gameObject.getTime().get(Calendar.HOUR_OF_DAY);
            double hungerModifier = -Util.getRandom(0.1, 0.2, 2);
            double happinessModifier = -Util.getRandom(0.15, 0.25, 2);
            double healthModifier = -Util.getRandom(0.05, 0.15, 2);
            // Skill progress is divided by 100, so a progress of 50 halves the income. A progress
            // of 0 makes the income 0 while the stat losses and the hour still apply.
            double skillMultiplier = globalObject.getSkillProgress(Skill.MAKING_MUSIC)/100.0;
            double income = Util.getRandom(10.0, 30.0, 2) * Util.getStreetWorkModifier(hour);
            income = income * skillMultiplier;

            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime())== 1)
                income *= 2;
            // The gambling multiplier is applied after the time-limited doubling. Both are plain
            // factors, so their order does not change the result.
            income *= Util.getGamblingMultiplier();

            GameObject.getInstance(getActivity()).statStreetMoney += income;
            GlobalObject.getInstance().statStreetMoney += income;

            //food stamp
            int stamps = Util.getFoodStamps();
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }
            // The skill gain comes after income is computed, so it only raises the next session's
            // pay.
            GlobalObject.getInstance().addSkill(Skill.MAKING_MUSIC, 0.5);
            gameObject.addHunger(hungerModifier);
            gameObject.addHappiness(happinessModifier);
            gameObject.addHealth(healthModifier);
            gameObject.addMoney(income);
            gameObject.addHours(R.string.dia_time_making_music, 1);

            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_income, Util.getCurrencyFormatted(income)),
                    Snackbar.LENGTH_SHORT);
        }
    };

    private View.OnClickListener onClickNewspaperListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(getActivity(), "Street - Sell Newspaper clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());
            GlobalObject globalObject = GlobalObject.getInstance();

            if(!gameObject.hasBelonging(Belonging.BAG)) {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_newspaper_missing_belongings),
                        Snackbar.LENGTH_SHORT);
                return;
            }

            // Because income is scaled by SPEAKING progress, this guard stops a newspaper sale
            // that would always earn 0.
            if(globalObject.getSkillProgress(Skill.SPEAKING) <= 0) {
                Util.showCustomSnackbar(v,
                        getString(R.string.fragment_street_message_newspaper_missing_skills),
                        Snackbar.LENGTH_SHORT);
                return;
            }

            int hour = gameObject.getTime().get(Calendar.HOUR_OF_DAY);
            double hungerModifier = -Util.getRandom(0.1, 0.2, 2);
            double happinessModifier = -Util.getRandom(0.1, 0.2, 2);
            double healthModifier = -Util.getRandom(0.05, 0.15, 2);
            // For example, a progress of 40, a base draw of 20.00 and a street modifier of 1.0
            // give 20 × 1 × 0.4 = 8.00 before the doubling and gambling factors.
            double skillMultiplier = globalObject.getSkillProgress(Skill.SPEAKING)/100.0;
            double income = Util.getRandom(5.0, 30.0, 2) * Util.getStreetWorkModifier(hour) * skillMultiplier;
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime())==1)
                income *= 2;
            income *= Util.getGamblingMultiplier();

            GameObject.getInstance(getActivity()).statStreetMoney += income;
            GlobalObject.getInstance().statStreetMoney += income;

            //food stamp
            int stamps = Util.getFoodStamps();
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }
            // This raises CHARISMA, not SPEAKING, so selling newspapers does not increase the
            // skill that scales its own income.
            GlobalObject.getInstance().addSkill(Skill.CHARISMA, 0.5);
            gameObject.addHunger(hungerModifier);
            gameObject.addHappiness(happinessModifier);
            gameObject.addHealth(healthModifier);
            gameObject.addMoney(income);
            gameObject.addHours(R.string.dia_time_speaking, 1);

            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_income, Util.getCurrencyFormatted(income)),
                    Snackbar.LENGTH_SHORT);
        }
    };

    /**
     * Sells the whole stock at the stored price per bottle. With 0 bottles the income is 0, yet
     * the food-stamp draw and the hour still happen.
     */
    private class MyOnClickBtnSellAllListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            GAHelper.trackInGameAction(getActivity(), "Bottles - Sell All clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());

            long bottles = gameObject.getBottles();

            double price = gameObject.getPricePerBottle();
            // long × double promotes to double. For example, 40 bottles at 0.25 gives 10.00 before
            // multipliers.
            double income = bottles * price;

            // Applies the same doubling rule the price label shows, so the money credited matches
            // the displayed price times the count, before the gambling factor.
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
                income *= 2;
            income *= Util.getGamblingMultiplier();
            //food stamp
            int stamps = Util.getFoodStamps();
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }
            // Passing the negated count removes exactly the bottles read above, leaving the stock
            // at 0.
            gameObject.addBottles(-1*bottles);
            gameObject.addMoney(income);
            gameObject.addHours(R.string.dia_time_returning_bottles, 1);

            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_income, Util.getCurrencyFormatted(income)),
                    Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Sells the amount chosen in the spinner instead of the whole stock, using the same pricing
     * and multipliers as selling everything.
     */
    private class MyOnClickBtnSellListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            GAHelper.trackInGameAction(getActivity(), "Bottles - Sell clicked");
            GameObject gameObject = GameObject.getInstance(getActivity());

            // instanceof is false for null as well, so this returns quietly when nothing is
            // selected or the item is not a Pair. No time passes in that case.
            if(!(mSpinnerBottles.getSelectedItem() instanceof Pair))
                return;

            // The cast is unchecked and relies on the adapter supplying Pair<String, Long> items.
            // The Long in second is the bottle count to sell; first is not used here.
            Pair<String, Long> selected = (Pair<String, Long>)mSpinnerBottles.getSelectedItem();

            //get price of each bottle.
            double price = gameObject.getPricePerBottle();
            // The Long is unboxed for the multiplication. For example, 10 bottles at 0.30 yields
            // 3.00 before the doubling and gambling factors.
            double income = selected.second * price;

            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
                income *= 2;
            income *= Util.getGamblingMultiplier();
            //food stamp
            int stamps = Util.getFoodStamps();
            if(stamps != 0){
                GlobalObject.getInstance().addFoodStamps(stamps);
                onFreeFoodStamp(stamps);
                FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
            }

            // The chosen count is removed through a negative add, mirroring how selling everything
            // empties the stock.
            gameObject.addBottles(-1 * selected.second);
            gameObject.addMoney(income);
            // Selling any amount costs one game hour, the same as selling everything.
            gameObject.addHours(R.string.dia_time_returning_bottles, 1);

            Util.showCustomSnackbar(v,
                    getString(R.string.general_message_income, Util.getCurrencyFormatted(income)),
                    Snackbar.LENGTH_SHORT);
        }
    }
}
