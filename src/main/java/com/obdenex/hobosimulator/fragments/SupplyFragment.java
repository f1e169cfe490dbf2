/*
 * Runs the supply screen, where the player picks a health, food or happiness item from one of
 * three spinners and pays for it with a button. Each spinner's selection listener rewrites its
 * button label, its cost text through setCost and its info text through getModifierString. Each
 * button's click listener rolls the item's price and stat changes within their min/max ranges and
 * checks that the player can afford it. It then applies the changes, bottles and hours to the
 * shared GameObject and may grant food stamps through GlobalObject. The item with no effect on its
 * own stat instead switches an ongoing service on or off and notifies every monthly-cost listener.
 */
package com.obdenex.hobosimulator.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.GenericSpinnerAdapter;
import com.obdenex.hobosimulator.dialog.FoodStampDialog;
import com.obdenex.hobosimulator.listener.ListenerManager;
import com.obdenex.hobosimulator.listener.OnMonthlyCostChangedListener;
import com.obdenex.hobosimulator.model.GenericSpinnerItem;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.Constants;
import com.obdenex.hobosimulator.util.Util;
import com.obdenex.hobosimulator.views.PayButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Each spinner position is used directly as an index into the matching Constants list. This works
 * because the only item ever left out of a spinner is the final one, so every remaining position
 * keeps its index.
 */
public class SupplyFragment extends BaseFragment {

    /**
     * One button, spinner and info text per stat. These are null until onCreateView assigns them,
     * and the listeners read and write them afterwards.
     */
    private PayButton mBtnGetHealth;
    private PayButton mBtnGetFood;
    private PayButton mBtnGetHappiness;

    private Spinner mSpinnerHealth;
    private Spinner mSpinnerFood;
    private Spinner mSpinnerHappiness;

    private TextView mTxtHealthInfo;
    private TextView mTxtFoodInfo;
    private TextView mTxtHappinessInfo;

    /**
     * Formats the percentages in getModifierString as whole numbers. It is built once in onCreate
     * and reused on every selection change.
     */
    private NumberFormat infoNumberFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With both fraction limits at 0, a value such as 100 * 0.125 = 12.5 is rounded to a whole
        // number instead of being printed as 12.5.
        infoNumberFormat = NumberFormat.getInstance();
        infoNumberFormat.setMinimumFractionDigits(0);
        infoNumberFormat.setMaximumFractionDigits(0);
    }

    /**
     * The shop flags are read from GameObject only here. A flag changed while the view exists
     * affects the spinner lists only after the view is built again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_supply, container, false);

        // These ids must exist in fragment_supply, or the later setAdapter and setOnClickListener
        // calls fail on null.
        mSpinnerHealth = (Spinner) view.findViewById(R.id.fragment_supply_spinner_health);
        mSpinnerFood = (Spinner) view.findViewById(R.id.fragment_supply_spinner_food);
        mSpinnerHappiness = (Spinner) view.findViewById(R.id.fragment_supply_spinner_happiness);
        mBtnGetHealth = (PayButton) view.findViewById(R.id.fragment_supply_btn_get_health);
        mBtnGetFood = (PayButton) view.findViewById(R.id.fragment_supply_btn_get_food);
        mBtnGetHappiness = (PayButton) view.findViewById(R.id.fragment_supply_btn_get_happiness);

        mTxtHealthInfo = (TextView) view.findViewById(R.id.fragment_supply_txt_health_info);
        mTxtFoodInfo = (TextView) view.findViewById(R.id.fragment_supply_txt_food_info);
        mTxtHappinessInfo = (TextView) view.findViewById(R.id.fragment_supply_txt_happiness_info);

        // When shopInfiniteHealth is set, the last HEALTH_ITEMS entry is dropped, so a list of 5
        // items shows only positions 0 to 3. Dropping only the tail keeps spinner positions equal
        // to Constants indexes.
        List<GenericSpinnerItem> healthItems = new ArrayList<>();
        for(GenericSpinnerItem item : Constants.HEALTH_ITEMS) {
            // The match uses equals against the final entry, so any earlier entry equal to it is
            // skipped as well.
            if(GameObject.getInstance().shopInfiniteHealth && Constants.HEALTH_ITEMS.get(Constants.HEALTH_ITEMS.size() - 1).equals(item)) {
                // don't add the final item
            } else {
                healthItems.add(item);
            }
        }

        // Same tail filter as for health, controlled by shopInfiniteHunger.
        List<GenericSpinnerItem> hungerItems = new ArrayList<>();
        for(GenericSpinnerItem item : Constants.FOOD_ITEMS) {
            if(GameObject.getInstance().shopInfiniteHunger && Constants.FOOD_ITEMS.get(Constants.FOOD_ITEMS.size()-1).equals(item)) {
                // don't add the final item
            } else {
                hungerItems.add(item);
            }
        }

        // Same tail filter again, controlled by shopInfiniteHappiness.
        List<GenericSpinnerItem> happinessItems = new ArrayList<>();
        for(GenericSpinnerItem item : Constants.HAPPINESS_ITEMS) {
            if(GameObject.getInstance().shopInfiniteHappiness && Constants.HAPPINESS_ITEMS.get(Constants.HAPPINESS_ITEMS.size()-1).equals(item)) {
                // don't add the final item
            } else {
                happinessItems.add(item);
            }
        }

        // The adapters get the filtered lists, so a spinner may hold one item fewer than its
        // Constants list.
        mSpinnerHealth.setAdapter(new GenericSpinnerAdapter(getActivity(), healthItems));
        mSpinnerFood.setAdapter(new GenericSpinnerAdapter(getActivity(), hungerItems));
        mSpinnerHappiness.setAdapter(new GenericSpinnerAdapter(getActivity(), happinessItems));

        // Android reports the spinner's initial selection after the adapter is set, so this
        // listener also fills the button and info text when the screen first appears.
        mSpinnerFood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This compares against the full FOOD_ITEMS size. When the last item was filtered
                // out, no position matches, and every item takes the else branch. For the last
                // item, the label depends on isInfiniteHunger: the fire text while it is on, the
                // hire text while it is off.
                if(position == Constants.FOOD_ITEMS.size()-1) {
                    if(GameObject.getInstance(getActivity()).isInfiniteHunger()) {
                        mBtnGetFood.setText(R.string.fragment_supply_btn_get_food_fire);
                    } else {
                        mBtnGetFood.setText(R.string.fragment_supply_btn_get_food_hire);
                    }
                    mTxtFoodInfo.setText(R.string.fragment_supply_txt_food_info);
                } else {
                    mBtnGetFood.setText(R.string.fragment_supply_btn_get_food);
                    // Position indexes FOOD_ITEMS directly, which is valid because filtering
                    // removes only the tail.
                    mTxtFoodInfo.setText(getModifierString(Constants.FOOD_ITEMS.get(position)));
                }
                // This is the same item as FOOD_ITEMS.get(position), taken from the adapter for
                // the cost text.
                GenericSpinnerItem item = (GenericSpinnerItem) mSpinnerFood.getSelectedItem();
                setCost(item, mBtnGetFood);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirrors the food listener for HAPPINESS_ITEMS, choosing the beat or bribe label for the
        // last entry by isInfiniteHappiness.
        mSpinnerHappiness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == Constants.HAPPINESS_ITEMS.size()-1) {
                    if(GameObject.getInstance(getActivity()).isInfiniteHappiness()) {
                        mBtnGetHappiness.setText(R.string.fragment_supply_btn_get_happiness_beat);
                    } else {
                        mBtnGetHappiness.setText(R.string.fragment_supply_btn_get_happiness_bribe);
                    }
                    mTxtHappinessInfo.setText(R.string.fragment_supply_txt_happiness_info);
                } else {
                    mBtnGetHappiness.setText(R.string.fragment_supply_btn_get_happiness);
                    mTxtHappinessInfo.setText(getModifierString(Constants.HAPPINESS_ITEMS.get(position)));
                }
                GenericSpinnerItem item = (GenericSpinnerItem) mSpinnerHappiness.getSelectedItem();
                setCost(item, mBtnGetHappiness);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirrors the food listener for HEALTH_ITEMS, choosing the dismiss or rent label for the
        // last entry by isInfiniteHealth.
        mSpinnerHealth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == Constants.HEALTH_ITEMS.size()-1) {
                    if(GameObject.getInstance(getActivity()).isInfiniteHealth()) {
                        mBtnGetHealth.setText(R.string.fragment_supply_btn_get_health_dismiss);
                    } else {
                        mBtnGetHealth.setText(R.string.fragment_supply_btn_get_health_rent);
                    }
                    mTxtHealthInfo.setText(R.string.fragment_supply_txt_health_info);
                } else {
                    mBtnGetHealth.setText(R.string.fragment_supply_btn_get_health);
                    mTxtHealthInfo.setText(getModifierString(Constants.HEALTH_ITEMS.get(position)));
                }
                GenericSpinnerItem item = (GenericSpinnerItem) mSpinnerHealth.getSelectedItem();
                setCost(item, mBtnGetHealth);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The click listeners are fields set when the fragment is constructed, so they already
        // exist when they are attached here.
        mBtnGetHealth.setOnClickListener(onClickGetHealthListener);
        mBtnGetFood.setOnClickListener(onClickGetFoodListener);
        mBtnGetHappiness.setOnClickListener(onClickGetHappinessListener);

        return view;
    }

    /**
     * Builds three lines, one per stat: "a% - b% label", or just "a% label" when both ends match.
     * Values are fractions scaled by 100. Example: healthMin -0.10 and healthMax -0.05 give "-5% -
     * -10%" before the health label. Hunger 0.20 at both ends gives "20%" before the hunger label.
     */
    private String getModifierString(GenericSpinnerItem item) {
        StringBuilder value = new StringBuilder();

        double firstHealth  = item.getHealthMin();
        double secondHealth = item.getHealthMax();

        // The swap puts the smaller magnitude first, so a range from -0.10 to -0.05 reads -5% to
        // -10% rather than in signed order.
        if (Math.abs(firstHealth) > Math.abs(secondHealth)) {
            double tmp = firstHealth;
            firstHealth = secondHealth;
            secondHealth = tmp;
        }

        value.append(infoNumberFormat.format(100 * firstHealth));
        value.append("%");

        // Checked after the swap; equal ends print a single value.
        if(firstHealth != secondHealth) {
            value.append(" - ");
            value.append(infoNumberFormat.format(100 * secondHealth));
            value.append("%");
        }

        value.append(" ");
        value.append(getString(R.string.general_health));

        double firstHunger  = item.getHungerMin();
        double secondHunger = item.getHungerMax();

        if (Math.abs(firstHunger) > Math.abs(secondHunger)) {
            double tmp = firstHunger;
            firstHunger = secondHunger;
            secondHunger = tmp;
        }

        // Line breaks go before the hunger line and before the happiness line, with none after the
        // last label.
        value.append("\n");
        value.append(infoNumberFormat.format(100 * firstHunger));
        value.append("%");

        if(firstHunger != secondHunger) {
            value.append(" - ");
            value.append(infoNumberFormat.format(100 * secondHunger));
            value.append("%");
        }

        value.append(" ");
        value.append(getString(R.string.general_hunger));

        value.append("\n");

        double firstHappiness  = item.getHappinessMin();
        double secondHappiness = item.getHappinessMax();

        if (Math.abs(firstHappiness) > Math.abs(secondHappiness)) {
            double tmp = firstHappiness;
            firstHappiness = secondHappiness;
            secondHappiness = tmp;
        }

        value.append(infoNumberFormat.format(100 * firstHappiness));
        value.append("%");

        if(firstHappiness != secondHappiness) {
            value.append(" - ");
            value.append(infoNumberFormat.format(100 * secondHappiness));
            value.append("%");
        }

        value.append(" ");
        value.append(getString(R.string.general_happiness));

        return value.toString();
    }

    /**
     * Buys the selected food item. Each value is rolled once per click: fixed when its min equals
     * its max, otherwise drawn by Util.getRandom between them. Everything below uses these rolled
     * values, so for a ranged price the amount charged can differ from either end shown in the
     * cost text.
     */
    private View.OnClickListener onClickGetFoodListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameObject gameObject = GameObject.getInstance(getActivity());
            double moneyModifier = 0;
            double healthModifier = 0;
            double happinessModifier = 0;
            double hungerModifier = 0;
            int hoursModifier = 0;
            long newBottles = 0;

            // The spinner position indexes the unfiltered FOOD_ITEMS. The filtered adapter never
            // offers a position beyond that list, so the lookup stays in range.
            GenericSpinnerItem item = Constants.FOOD_ITEMS.get(mSpinnerFood.getSelectedItemPosition());
            hoursModifier = item.getHoursCost();

            // Prices are stored negative, since setCost negates them for display, and adding one
            // to money lowers it.
            if(item.getPriceMin() == item.getPriceMax()) {
                moneyModifier = item.getPriceMin();
            } else {
                moneyModifier = Util.getRandom(item.getPriceMin(), item.getPriceMax(), 2);
            }

            if(item.getHealthMin() == item.getHealthMax()) {
                healthModifier = item.getHealthMin();
            } else {
                healthModifier = Util.getRandom(item.getHealthMin(), item.getHealthMax(), 2);
            }

            if(item.getHungerMin() == item.getHungerMax()) {
                hungerModifier = item.getHungerMin();
            } else {
                hungerModifier = Util.getRandom(item.getHungerMin(), item.getHungerMax(), 2);
            }

            if(item.getHappinessMin() == item.getHappinessMax()) {
                happinessModifier = item.getHappinessMin();
            } else {
                happinessModifier = Util.getRandom(item.getHappinessMin(), item.getHappinessMax(), 2);
            }

            if(item.getNewBottlesMin() == item.getNewBottlesMax()) {
                newBottles = item.getNewBottlesMin();
            } else {
                // Bottles use the two-argument getRandom overload and stay a long.
                newBottles = Util.getRandom(item.getNewBottlesMin(), item.getNewBottlesMax());
            }

            // the item without a hunger effect toggles infinite hunger
            if(item.getHungerMax() == 0) {
                boolean fire = gameObject.isInfiniteHunger();
                if(fire) {
                    gameObject.setInfiniteHunger(false);
                    mBtnGetFood.setText(R.string.fragment_supply_btn_get_food_hire);
                } else {
                    // Hiring needs money plus priceMin to stay at or above 0. With money 3 and
                    // priceMin -5 the sum is -2, so nothing is switched on and the label is
                    // unchanged.
                    if(gameObject.getMoney() + item.getPriceMin() >= 0) {
                        unlockAchievement(Achievement.DARTH_CHEF);
                        gameObject.setInfiniteHunger(true);
                        mBtnGetFood.setText(R.string.fragment_supply_btn_get_food_fire);
                    }
                }
                // Listeners are told after every toggle attempt, including one refused for lack of
                // money.
                for(OnMonthlyCostChangedListener l : ListenerManager.getOnMonthlyCostChangedListeners()) {
                    l.onMonthlyCostChanged();
                }
                // Firing charges nothing and changes no bars.
                if(fire) {
                    return;
                }
            }
            // Runs after the toggle block, so hiring a service is charged its price here as an
            // ordinary purchase. A price of 0 always passes, even when money is negative.
            if(moneyModifier == 0 || gameObject.getMoney() + moneyModifier >= 0) {
                // Food stamps are rolled only for a purchase that passed the money check. A result
                // of 0 grants nothing and shows no dialog.
                int stamps = Util.getFoodStamps();

                if(stamps != 0) {
                    // Stamps are added to GlobalObject rather than GameObject. All three buttons
                    // use the same dialog tag.
                    GlobalObject.getInstance().addFoodStamps(stamps);
                    onFreeFoodStamp(stamps);

                    FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }

                // The five rolled changes are added with their signs, so a negative health or
                // happiness value lowers that stat.
                gameObject.addMoney(moneyModifier);
                gameObject.addHunger(hungerModifier);
                gameObject.addHappiness(happinessModifier);
                gameObject.addHealth(healthModifier);
                gameObject.addBottles(newBottles);

                // The item is looked up again by spinner position only for its name resource,
                // which addHours receives together with the hour cost.
                gameObject.addHours(
                        Constants.FOOD_ITEMS.get(
                                mSpinnerFood.getSelectedItemPosition()
                        ).getNameResource(),
                        hoursModifier
                );
            } else {
                // Reached when a nonzero price would leave money below 0, and no stat, bottle or
                // hour change is made. Example: money 2.00 and a rolled price of -3.50 give -1.50,
                // so the warning shows.
                Util.showWarningSnackbar(v,
                    getString(R.string.general_insufficient_money),
                    Snackbar.LENGTH_LONG);
            }
        }
    };

    /**
     * Same flow as the food listener for HAPPINESS_ITEMS. The toggle entry is the one whose
     * happinessMax is 0, and hiring it unlocks Achievement.DR_NICK.
     */
    private View.OnClickListener onClickGetHappinessListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameObject gameObject = GameObject.getInstance(getActivity());

            double moneyModifier = 0;
            double healthModifier = 0;
            double happinessModifier = 0;
            double hungerModifier = 0;
            int hoursModifier = 0;
            long newBottles = 0;

            // Valid for the same reason as the food lookup: only the last entry is ever filtered
            // out.
            GenericSpinnerItem item = Constants.HAPPINESS_ITEMS.get(mSpinnerHappiness.getSelectedItemPosition());
            hoursModifier = item.getHoursCost();

            if(item.getPriceMin() == item.getPriceMax()) {
                moneyModifier = item.getPriceMin();
            } else {
                moneyModifier = Util.getRandom(item.getPriceMin(), item.getPriceMax(), 2);
            }

            if(item.getHealthMin() == item.getHealthMax()) {
                healthModifier = item.getHealthMin();
            } else {
                healthModifier = Util.getRandom(item.getHealthMin(), item.getHealthMax(), 2);
            }

            if(item.getHungerMin() == item.getHungerMax()) {
                hungerModifier = item.getHungerMin();
            } else {
                hungerModifier = Util.getRandom(item.getHungerMin(), item.getHungerMax(), 2);
            }

            if(item.getHappinessMin() == item.getHappinessMax()) {
                happinessModifier = item.getHappinessMin();
            } else {
                happinessModifier = Util.getRandom(item.getHappinessMin(), item.getHappinessMax(), 2);
            }

            if(item.getNewBottlesMin() == item.getNewBottlesMax()) {
                newBottles = item.getNewBottlesMin();
            } else {
                newBottles = Util.getRandom(item.getNewBottlesMin(), item.getNewBottlesMax());
            }

            // the item without a happiness effect toggles infinite happiness
            if(item.getHappinessMax() == 0) {
                boolean fire = gameObject.isInfiniteHappiness();
                if(fire) {
                    gameObject.setInfiniteHappiness(false);
                    mBtnGetHappiness.setText(R.string.fragment_supply_btn_get_happiness_bribe);
                } else {
                    // Affordability here uses the rolled moneyModifier. With a ranged price, the
                    // same money can pass on one click and fail on another.
                    if(gameObject.getMoney() + moneyModifier >= 0) {
                        unlockAchievement(Achievement.DR_NICK);
                        gameObject.setInfiniteHappiness(true);
                        mBtnGetHappiness.setText(R.string.fragment_supply_btn_get_happiness_beat);
                    }
                }
                // Notified whether the service was switched off, switched on or refused.
                for(OnMonthlyCostChangedListener l : ListenerManager.getOnMonthlyCostChangedListeners()) {
                    l.onMonthlyCostChanged();
                }
                // Switching off returns here before any charge or stat change.
                if(fire) {
                    return;
                }
            }
            // Same check and application order as the food purchase, so a hire is also charged
            // moneyModifier once here.
            if(moneyModifier == 0 || gameObject.getMoney() + moneyModifier >= 0) {
                // Stamps are rolled on every successful happiness purchase, not only food.
                int stamps = Util.getFoodStamps();

                if(stamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(stamps);
                    onFreeFoodStamp(stamps);

                    FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }

                gameObject.addMoney(moneyModifier);
                gameObject.addHunger(hungerModifier);
                gameObject.addHappiness(happinessModifier);
                gameObject.addHealth(healthModifier);
                gameObject.addBottles(newBottles);

                gameObject.addHours(
                        Constants.HAPPINESS_ITEMS.get(
                                mSpinnerHappiness.getSelectedItemPosition()
                        ).getNameResource(),
                        hoursModifier
                );
            } else {
                Util.showWarningSnackbar(v,
                        getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    };

    /**
     * Same flow for HEALTH_ITEMS. The toggle entry is the one with healthMax 0, and hiring it
     * unlocks Achievement.REPO_MEN. Here the infinite flag is set before the achievement call,
     * whereas the other two listeners unlock first.
     */
    private View.OnClickListener onClickGetHealthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameObject gameObject = GameObject.getInstance(getActivity());
            double moneyModifier = 0;
            double healthModifier = 0;
            double happinessModifier = 0;
            double hungerModifier = 0;
            int hoursModifier = 0;
            long newBottles = 0;

            // Position indexes the full HEALTH_ITEMS, which is valid because the filter removes
            // only the last entry.
            GenericSpinnerItem item = Constants.HEALTH_ITEMS.get(mSpinnerHealth.getSelectedItemPosition());
            hoursModifier = item.getHoursCost();

            if(item.getPriceMin() == item.getPriceMax()) {
                moneyModifier = item.getPriceMin();
            } else {
                moneyModifier = Util.getRandom(item.getPriceMin(), item.getPriceMax(), 2);
            }

            if(item.getHealthMin() == item.getHealthMax()) {
                healthModifier = item.getHealthMin();
            } else {
                healthModifier = Util.getRandom(item.getHealthMin(), item.getHealthMax(), 2);
            }

            if(item.getHungerMin() == item.getHungerMax()) {
                hungerModifier = item.getHungerMin();
            } else {
                hungerModifier = Util.getRandom(item.getHungerMin(), item.getHungerMax(), 2);
            }

            if(item.getHappinessMin() == item.getHappinessMax()) {
                happinessModifier = item.getHappinessMin();
            } else {
                happinessModifier = Util.getRandom(item.getHappinessMin(), item.getHappinessMax(), 2);
            }

            if(item.getNewBottlesMin() == item.getNewBottlesMax()) {
                newBottles = item.getNewBottlesMin();
            } else {
                newBottles = Util.getRandom(item.getNewBottlesMin(), item.getNewBottlesMax());
            }

            // the item without a health effect toggles infinite health
            if(item.getHealthMax() == 0) {
                boolean fire = gameObject.isInfiniteHealth();
                if(fire) {
                    gameObject.setInfiniteHealth(false);
                    mBtnGetHealth.setText(R.string.fragment_supply_btn_get_health_rent);
                } else {
                    // Uses the rolled moneyModifier, as the happiness toggle does.
                    if(gameObject.getMoney() + moneyModifier >= 0) {
                        gameObject.setInfiniteHealth(true);
                        unlockAchievement(Achievement.REPO_MEN);
                        mBtnGetHealth.setText(R.string.fragment_supply_btn_get_health_dismiss);
                    }
                }
                // Notified whether the service was switched off, switched on or refused.
                for(OnMonthlyCostChangedListener l : ListenerManager.getOnMonthlyCostChangedListeners()) {
                    l.onMonthlyCostChanged();
                }
                if(fire) {
                    return;
                }
            }
            // Same purchase step as the other two listeners.
            if(moneyModifier == 0 || gameObject.getMoney() + moneyModifier >= 0) {
                int stamps = Util.getFoodStamps();

                if(stamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(stamps);
                    onFreeFoodStamp(stamps);

                    FoodStampDialog dialog = FoodStampDialog.newInstance(stamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }

                gameObject.addMoney(moneyModifier);
                gameObject.addHunger(hungerModifier);
                gameObject.addHappiness(happinessModifier);
                gameObject.addHealth(healthModifier);
                gameObject.addBottles(newBottles);

                gameObject.addHours(
                        Constants.HEALTH_ITEMS.get(
                                mSpinnerHealth.getSelectedItemPosition()
                        ).getNameResource(),
                        hoursModifier
                );
            } else {
                // This overload takes the string resource id directly rather than a resolved
                // string.
                Util.showWarningSnackbar(v, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);
            }
        }
    };

    /**
     * Writes the item's cost to the button: the free text when both prices are 0, one amount when
     * they match, otherwise "low - high". Items with a subtitle above 0 get the per-month suffix
     * once, after the whole range. Example in a US locale: prices -2 and -5 show "$2.00 - $5.00".
     */
    private void setCost(GenericSpinnerItem item, PayButton button) {
        // The currency format follows the device's default locale and is built on each call.
        NumberFormat format = NumberFormat.getCurrencyInstance();

        // Negation turns the stored negative prices into positive display amounts; a positive
        // stored price would display as negative.
        double firstCost  = item.getPriceMin() * -1;
        double secondCost = item.getPriceMax() * -1;

        String costSuffix = "";
        if(item.getSubtitle() > 0) {
            costSuffix = " " + getString(R.string.general_price_suffix_per_month);
        }

        // Checked before equality, so a zero price shows the free string rather than a formatted
        // zero amount.
        if(firstCost == 0 && secondCost == 0) {
            button.setCost(getString(R.string.general_free));
        } else if(firstCost == secondCost) {
            button.setCost(format.format(firstCost) + costSuffix);
        } else {
            button.setCost(format.format(firstCost) + " - " + format.format(secondCost) + costSuffix);
        }
    }
}
