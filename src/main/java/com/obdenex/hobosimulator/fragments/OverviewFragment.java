package com.obdenex.hobosimulator.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.listener.ListenerManager;
import com.obdenex.hobosimulator.listener.OnMonthlyCostChangedListener;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;
import com.obdenex.hobosimulator.util.Constants;
import com.obdenex.hobosimulator.util.Util;

/**
 * This fragment shows information about recurring costs and income.
 */
public class OverviewFragment extends Fragment implements OnMonthlyCostChangedListener
{
    /**
     * We have to track whether at least one "monthly cost" or "money" object is available
     * because if are unavailable a message shall be shown.
     */
    private boolean mMonthlyCostsAvailable;
    /**
     * Set by addMonthlyIncomeRow; when still false after all rows are built, a placeholder row is
     * shown instead.
     */
    private boolean mMonthlyIncomeAvailable;

    private TableLayout mTableMonthlyCosts;
    private TableLayout mTableMonthlyIncome;
    private TextView mTxtOverallMonthlyCost;
    private TextView mTxtOverallMonthlyIncome;

    /**
     * Rebuilds both tables when the periodic money modifiers change.
     */
    private GameObject.OnValueChangeListener<Void> mOnPeriodicMoneyModifierChangedListener = new GameObject.OnValueChangeListener<Void>()
    {
        public void onValueChanged(Void oldValue, Void newValue)
        {
            initializeTables();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_overview, null);

        mTableMonthlyCosts = (TableLayout) view.findViewById(R.id.fragment_overview_table_monthly_costs);
        mTableMonthlyIncome = (TableLayout) view.findViewById(R.id.fragment_overview_table_monthly_income);
        mTxtOverallMonthlyCost = (TextView) view.findViewById(R.id.fragment_overview_table_monthly_costs_overall);
        mTxtOverallMonthlyIncome = (TextView) view.findViewById(R.id.fragment_overview_table_monthly_income_overall);

        initializeTables();


        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        initializeTables();
    }

    /**
     * Rebuilds everything from scratch on each call, so it can be called repeatedly without
     * duplicating rows.
     */
    private void initializeTables()
    {
        //Clear the tables
        mTableMonthlyCosts.removeAllViews();
        mTableMonthlyIncome.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        GameObject gameObject = GameObject.getInstance(getActivity());

        // Reset before building; the add-row methods set these back to true.
        mMonthlyCostsAvailable = false;
        mMonthlyIncomeAvailable = false;

        double overallMonthlyCost = 0;
        double overallMonthlyIncome = 0;

        // Costs are stored as negative numbers, so overallMonthlyCost is a negative sum.
        overallMonthlyCost = addInfiniteSupplyCost(inflater, gameObject, overallMonthlyCost);
        overallMonthlyCost = addPropertyCost(inflater, gameObject, overallMonthlyCost);

        //Add income from the given call money
        if (gameObject.getCallMoney() != 0)
        {
            // Call money income is the balance times the interest rate, e.g. 50000 * 0.02 = 1000
            // per month before multipliers.
            double income = gameObject.getCallMoney() * gameObject.getCallMoneyInterestRate();

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_investment_txt_call_money, income);
        }

        overallMonthlyIncome = addRealEstateIncome(inflater, gameObject, overallMonthlyIncome);
        overallMonthlyIncome = addTowerIncome(inflater, gameObject, overallMonthlyIncome);

        //Add message if no monthly expenses are available
        if (!mMonthlyCostsAvailable)
        {
            // Placeholder row reusing the cost row layout, with an empty amount column.
            TableRow newRow = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
            TextView label = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_label);
            TextView amount = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_amount);

            label.setText(R.string.fragment_overview_no_monthly_costs);
            amount.setText("");

            mTableMonthlyCosts.addView(newRow);
        }

        mTxtOverallMonthlyCost.setText(Util.getCurrencyFormatted(overallMonthlyCost));

        //Add message if no monthly income is available
        if (!mMonthlyIncomeAvailable)
        {
            TableRow newRow = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
            TextView label = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_label);
            TextView amount = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_amount);

            label.setText(R.string.fragment_overview_no_monthly_income);
            amount.setText("");

            mTableMonthlyIncome.addView(newRow);
        }

        mTxtOverallMonthlyIncome.setText(Util.getCurrencyFormatted(overallMonthlyIncome));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Registers with the shared game state and listener manager; onDetach must remove both, or
        // the detached fragment would keep rebuilding views.
        GameObject.getInstance(getActivity()).addOnPeriodicMoneyModifierChangedListener(mOnPeriodicMoneyModifierChangedListener);
        ListenerManager.addMonthlyCostChangedListener(this);
    }

    @Override
    public void onDetach()
    {
        // Removal mirrors the registration in onAttach.
        GameObject.getInstance(getActivity()).removeOnPeriodicMoneyModifierChangedListener(mOnPeriodicMoneyModifierChangedListener);
        ListenerManager.removeMonthlyCostChangedListener(this);
        super.onDetach();
    }

    /**
     * This method adds all cost to the tables which exist because of any artificial help.
     *
     * @param inflater the LayoutInflater instance
     * @param gameObject the shared GameObject instance
     * @param overallMonthlyCost the sum of the monthly cost so far
     * @return the updated sum of the monthly cost
     */
    private double addInfiniteSupplyCost(LayoutInflater inflater, GameObject gameObject, double overallMonthlyCost)
    {
        // Add Artificial organs
        if (gameObject.isInfiniteHealth())
        {
            // Fixed monthly cost of 10000 while infinite health is active, added as a negative
            // value.
            overallMonthlyCost += -10000;
            addMonthlyCostRow(inflater, R.string.atifical_organs, -10000);
        }

        // Private chef to actively order food
        if (gameObject.isInfiniteHunger())
        {
            overallMonthlyCost += -3500;
            addMonthlyCostRow(inflater, R.string.food_private_chef, -3500);
        }

        // Contact a good doctor you have bribed to act whenever you show him a letter of good conduct
        if (gameObject.isInfiniteHappiness())
        {
            overallMonthlyCost += -3000;
            addMonthlyCostRow(inflater, R.string.happiness_bribe_doctor, -3000);
        }

        return overallMonthlyCost;
    }

    /**
     * This method adds all cost to the tables which exists because of real estates and
     * transportation.
     *
     * @param inflater the LayoutInflater instance
     * @param gameObject the shared GameObject instance
     * @param overallMonthlyCost the sum of the monthly cost so far
     * @return the updated sum of the monthly cost
     */
    private double addPropertyCost(LayoutInflater inflater, GameObject gameObject, double overallMonthlyCost)
    {
        // Add a line for each property the user has bought.
        for (RealEstate realEstate : gameObject.getRealEstates())
        {
            // Properties with zero monthly cost get no row, so they do not mark costs as
            // available.
            if (realEstate.getMonthlyCost() != 0)
            {
                overallMonthlyCost = overallMonthlyCost + realEstate.getMonthlyCost();
                addMonthlyCostRow(inflater, realEstate.getModifierId().getNameResource(), realEstate.getMonthlyCost());
            }
        }

        // Add a line for each vehicle the user has bought.
        for (Transportation transportation : gameObject.getTransportations())
        {
            if (transportation.getMonthlyCost() != 0)
            {
                overallMonthlyCost = overallMonthlyCost + transportation.getMonthlyCost();
                addMonthlyCostRow(inflater, transportation.getModifierId().getNameResource(), transportation.getMonthlyCost());
            }
        }

        return overallMonthlyCost;
    }

    /**
     * This method adds all income to the tables which exists because of real estates
     *
     * @param inflater the LayoutInflater instance
     * @param gameObject the shared GameObject instance
     * @param overallMonthlyIncome the sum of the monthly income so far
     * @return the updated sum of the monthly income
     */
    private double addRealEstateIncome(LayoutInflater inflater, GameObject gameObject, double overallMonthlyIncome)
    {
        // Each apartment, office and store tier earns a fixed amount per unit: e.g. 3 normal
        // apartments give 3 * 1000 = 3000, or 6000 while the money multiplier is active, before
        // the gambling multiplier.
        if (gameObject.getApartmentAmount(0) > 0)
        {
            // The long product is widened to double; the same doubling and gambling steps follow
            // for every tier below.
            double income = gameObject.getApartmentAmount(0) * Constants.INCOME_APARTMENT_NORMAL;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_apartment_txt_normal, income);
        }

        if (gameObject.getApartmentAmount(1) > 0)
        {
            double income = gameObject.getApartmentAmount(1) * Constants.INCOME_APARTMENT_ABOVE;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_apartment_txt_above_standard, income);
        }

        if (gameObject.getApartmentAmount(2) > 0)
        {
            double income = gameObject.getApartmentAmount(2) * Constants.INCOME_APARTMENT_LUXURY;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_apartment_txt_luxury, income);
        }

        if (gameObject.getOfficeAmount(0) > 0)
        {
            double income = gameObject.getOfficeAmount(0) * Constants.INCOME_OFFICE_LOW_BUDGET;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_offices_txt_low, income);
        }

        if (gameObject.getOfficeAmount(1) > 0)
        {
            double income = gameObject.getOfficeAmount(1) * Constants.INCOME_OFFICE_STANDARD;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_offices_txt_average, income);
        }

        if (gameObject.getStoreAmount(0) > 0)
        {
            double income = gameObject.getStoreAmount(0) * Constants.INCOME_STORE_DEFAULT;

            // show the double income if the money multiplier activation time is later than the current time
            if (gameObject.getMoneyMultiplierTime() != null && gameObject.getMoneyMultiplierTime().compareTo(gameObject.getTime()) == 1)
            {
                income = income * 2.0;
            }

            // show gambling multiplier
            income = income * Util.getGamblingMultiplier();

            overallMonthlyIncome += income;
            addMonthlyIncomeRow(inflater, R.string.fragment_overview_stores_txt_default, income);
        }

        return overallMonthlyIncome;
    }

    /**
     * This method adds all income to the tables which exists because of the towers
     *
     * @param inflater the LayoutInflater instance
     * @param gameObject the shared GameObject instance
     * @param overallMonthlyIncome the sum of the monthly income so far
     * @return the updated sum of the monthly income
     */
    private double addTowerIncome(LayoutInflater inflater, GameObject gameObject, double overallMonthlyIncome)
    {
        for (Tower tower : gameObject.getOfficeBuildings())
        {
            // Tower income comes from Util by floor count and, unlike the other income rows, gets
            // neither the doubling nor the gambling multiplier here.
            double income = Util.getIncomeOfTower(getContext(), tower.getFloors());
            overallMonthlyIncome += income;
            // The label shows the tower name followed by its floor count in parentheses.
            addMonthlyIncomeRow(inflater, tower.getName() + " (" + tower.getFloors() + ")", income);
        }

        return overallMonthlyIncome;
    }

    /**
     * This convenience method adds a monthly income row to the table "mTableMonthlyIncome" using
     * a string resource as first column
     *
     * @param inflater           The layout inflater of the fragment
     * @param labelResource      The string resource identifier for the label
     * @param value         The value (amount of money)
     */
    private void addMonthlyIncomeRow(LayoutInflater inflater, int labelResource, double value)
    {
        String label = getString(labelResource);
        addMonthlyIncomeRow(inflater, label, value);
    }

    /**
     * This method adds a monthly income row to the table "mTableMonthlyIncome" using
     * a string as first column
     *
     * @param inflater The layout inflater of the fragment
     * @param label A string for the description of the table row
     * @param value The value (amount of money)
     */
    private void addMonthlyIncomeRow(LayoutInflater inflater, String label, double value)
    {
        // Marks income as present so the "no monthly income" placeholder is skipped.
        mMonthlyIncomeAvailable = true;
        TableRow newRow = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
        TextView textViewLabel = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_label);
        TextView textViewAmount = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_amount);

        textViewLabel.setText(label);
        textViewAmount.setText(Util.getCurrencyFormatted(value));
        mTableMonthlyIncome.addView(newRow);
    }

    /**
     * This convenience method adds a monthly cost row to the table "mTableMonthlyCosts" using
     * a string resource as first column
     *
     * @param inflater           The layout inflater of the fragment
     * @param labelResource      The string resource identifier for the label
     * @param value         The value (amount of money)
     */
    private void addMonthlyCostRow(LayoutInflater inflater, int labelResource, double value)
    {
        String label = getString(labelResource);
        addMonthlyCostRow(inflater, label, value);
    }

    /**
     * This method adds a monthly cost row to the table "mTableMonthlyCosts" using
     * a string as first column
     *
     * @param inflater The layout inflater of the fragment
     * @param label A string for the description of the table row
     * @param value The value (amount of money)
     */
    private void addMonthlyCostRow(LayoutInflater inflater, String label, double value)
    {
        // Marks costs as present so the "no monthly costs" placeholder is skipped.
        mMonthlyCostsAvailable = true;
        TableRow newRow = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
        TextView textViewLabel = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_label);
        TextView textViewAmount = (TextView) newRow.findViewById(R.id.fragment_overview_monthly_cost_row_amount);

        textViewLabel.setText(label);
        textViewAmount.setText(Util.getCurrencyFormatted(value));
        mTableMonthlyCosts.addView(newRow);
    }

    @Override
    public void onMonthlyCostChanged()
    {
        // Rebuilds both tables, since costs and income share one rebuild.
        initializeTables();
    }
}
