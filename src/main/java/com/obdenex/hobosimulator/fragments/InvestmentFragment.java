/*
 * Runs the game's investment screen. It moves cash between the player's money and an
 * interest-bearing call-money balance, buys, renovates and sells apartments, offices and stores in
 * numbered tiers, and lists built towers. onCreateView binds the views, fills the labels from the
 * shared GameObject singleton, attaches one click-listener class per action, and draws the price
 * buttons and the tower table. Each action handler changes GameObject directly (money, property
 * counts, hours, statistics), and a sale may also grant food stamps through GlobalObject. Changes
 * to money, interest rate and property counts reach the screen through value-change listeners that
 * onAttach registers on GameObject and onDetach removes, so those two calls must stay paired on
 * the same listener instances.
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
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.dialog.BuildTowerDialog;
import com.obdenex.hobosimulator.dialog.FoodStampDialog;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;
import com.obdenex.hobosimulator.views.PayButton;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Tier indices are shared across the whole class. Apartments use 0 for normal, 1 for above and 2
 * for luxury, offices use 0 for low budget and 1 for standard, and stores use only 0. The same
 * index must appear in the getXAmount calls, the add/remove/has calls, the amount listeners and
 * the price labels, or one of them will refer to a different tier.
 */
public class InvestmentFragment extends BaseFragment {

    /**
     * Shows the call-money balance; it is written only in onCreateView and in the deposit and
     * withdraw handlers, since no call-money listener is registered here.
     */
    private TextView mTxtBalance;
    private TextView mTxtInterestRate;
    private TextView mTxtDepositMoney;
    private TextView mTxtWithdrawMoney;
    /**
     * Progress is the whole-currency amount to deposit. The max is the player's money cast to int,
     * so money of 1234.99 gives a max of 1234 and a fraction can never be moved by the slider.
     */
    private SeekBar mSeekDepositMoney;
    /**
     * Progress is the whole-currency amount to withdraw, capped at the call-money balance cast to
     * int in the same way as the deposit slider.
     */
    private SeekBar mSeekWithdrawMoney;
    private Button mBtnWithdraw;
    private Button mBtnDeposit;
    private TextView mTxtApartmentNormalAmount;
    private TextView mTxtApartmentAboveAmount;
    private TextView mTxtApartmentLuxuryAmount;
    private TextView mTxtOfficeLowBudgetAmount;
    private TextView mTxtOfficeStandardAmount;
    private TextView mTxtStoresDefaultAmount;
    /**
     * These PayButtons get their action text and click listener in onCreateView and their price
     * label in updateDynamicUi.
     */
    private PayButton mBtnBuyApartmentNormal;
    private PayButton mBtnRenovateApartmentNormal;
    private PayButton mBtnSellApartmentNormal;
    private PayButton mBtnBuyApartmentAbove;
    private PayButton mBtnRenovateApartmentAbove;
    private PayButton mBtnSellApartmentAbove;
    private PayButton mBtnBuyApartmentLuxury;
    private PayButton mBtnSellApartmentLuxury;
    private PayButton mBtnBuyOfficeLowBudget;
    private PayButton mBtnRenovateOfficeLowBudget;
    private PayButton mBtnSellOfficeLowBudget;
    private PayButton mBtnBuyOfficeStandard;
    private PayButton mBtnSellOfficeStandard;
    private PayButton mBtnBuyStoresDefault;
    private PayButton mBtnSellStoresDefault;
    private Button mBtnBuildTower;
    /**
     * Holds one row per tower, or a single placeholder row; rebuildTowerTable clears and refills
     * it.
     */
    private TableLayout mTableTowers;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_investment, container, false);

        mTxtBalance = (TextView) rootView.findViewById(R.id.fragment_investment_txt_balance);
        mTxtInterestRate = (TextView) rootView.findViewById(R.id.fragment_investment_txt_interest_rate);
        mTxtDepositMoney = (TextView) rootView.findViewById(R.id.fragment_investment_txt_deposit_money);
        mTxtWithdrawMoney = (TextView) rootView.findViewById(R.id.fragment_investment_txt_withdraw_money);
        mSeekDepositMoney = (SeekBar) rootView.findViewById(R.id.fragment_investment_seek_deposit_money);
        mSeekWithdrawMoney = (SeekBar) rootView.findViewById(R.id.fragment_investment_seek_withdraw_money);
        mBtnWithdraw = (Button) rootView.findViewById(R.id.fragment_investment_btn_withdraw);
        mBtnDeposit = (Button) rootView.findViewById(R.id.fragment_investment_btn_deposit);

        mTxtApartmentNormalAmount = (TextView) rootView.findViewById(R.id.fragment_investment_apartments_txt_normal_amount);
        mTxtApartmentAboveAmount = (TextView) rootView.findViewById(R.id.fragment_investment_apartments_txt_above_amount);
        mTxtApartmentLuxuryAmount = (TextView) rootView.findViewById(R.id.fragment_investment_apartments_txt_luxury_amount);
        mTxtOfficeLowBudgetAmount = (TextView) rootView.findViewById(R.id.fragment_investment_offices_txt_low_amount);
        mTxtOfficeStandardAmount = (TextView) rootView.findViewById(R.id.fragment_investment_offices_txt_average_amount);
        mTxtStoresDefaultAmount = (TextView) rootView.findViewById(R.id.fragment_investment_stores_txt_default_amount);

        mBtnBuyApartmentNormal = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_buy_normal);
        mBtnRenovateApartmentNormal = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_renovate_normal);
        mBtnSellApartmentNormal = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_sell_normal);
        mBtnBuyApartmentAbove = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_buy_above);
        mBtnRenovateApartmentAbove = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_renovate_above);
        mBtnSellApartmentAbove = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_sell_above);
        mBtnBuyApartmentLuxury = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_buy_luxury);
        mBtnSellApartmentLuxury = (PayButton) rootView.findViewById(R.id.fragment_investment_apartments_btn_sell_luxury);
        mBtnBuyOfficeLowBudget = (PayButton) rootView.findViewById(R.id.fragment_investment_offices_btn_buy_low);
        mBtnRenovateOfficeLowBudget = (PayButton) rootView.findViewById(R.id.fragment_investment_offices_btn_renovate_low);
        mBtnSellOfficeLowBudget = (PayButton) rootView.findViewById(R.id.fragment_investment_offices_btn_sell_low);
        mBtnBuyOfficeStandard = (PayButton) rootView.findViewById(R.id.fragment_investment_offices_btn_buy_average);
        mBtnSellOfficeStandard = (PayButton) rootView.findViewById(R.id.fragment_investment_offices_btn_sell_average);
        mBtnBuyStoresDefault = (PayButton) rootView.findViewById(R.id.fragment_investment_stores_btn_buy_default);
        mBtnSellStoresDefault = (PayButton) rootView.findViewById(R.id.fragment_investment_stores_btn_sell_default);

        mBtnBuildTower = (Button) rootView.findViewById(R.id.fragment_investment_btn_build_tower);
        mTableTowers = (TableLayout) rootView.findViewById(R.id.fragment_investment_table_towers);


        // Each click listener below keeps this same instance and reads and writes it, instead of
        // fetching the singleton again on every click.
        GameObject gameState = GameObject.getInstance(getActivity());

        mTxtBalance.setText(Util.getCurrencyFormatted(gameState.getCallMoney()));
        // setMinimumFractionDigits(3) also lifts the maximum to 3 (the percent default is 0). A
        // rate of 0.00125 therefore prints as 0.125%, and 0.0012345 rounds to 0.123%.
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(3);
        mTxtInterestRate.setText(percentFormat.format(gameState.getCallMoneyInterestRate()) + " " + getString(R.string.fragment_investment_txt_interest_rate_suffix));
        // Both amount labels start at zero; onProgressChanged replaces them as soon as a slider
        // moves.
        mTxtDepositMoney.setText(Util.getCurrencyFormatted(0.0));
        mTxtWithdrawMoney.setText(Util.getCurrencyFormatted(0.0));

        // Java's narrowing cast truncates, so 99.9 becomes 99. A value above Integer.MAX_VALUE
        // saturates to Integer.MAX_VALUE, and NaN becomes 0.
        mSeekDepositMoney.setMax((int) gameState.getMoney());
        mSeekDepositMoney.setOnSeekBarChangeListener(new OnDepositSeekBarChangeListener());
        mSeekWithdrawMoney.setMax((int) gameState.getCallMoney());
        mSeekWithdrawMoney.setOnSeekBarChangeListener(new OnWithdrawSeekBarChangeListener());

        mBtnDeposit.setOnClickListener(new OnClickDepositListener(gameState));
        mBtnWithdraw.setOnClickListener(new OnClickWithdrawListener(gameState));

        // The default number format groups digits by locale; for example, 1234 prints as 1,234 in
        // an English locale.
        NumberFormat amountFormat = NumberFormat.getInstance();
        mTxtApartmentNormalAmount.setText(amountFormat.format(gameState.getApartmentAmount(0)));
        mTxtApartmentAboveAmount.setText(amountFormat.format(gameState.getApartmentAmount(1)));
        mTxtApartmentLuxuryAmount.setText(amountFormat.format(gameState.getApartmentAmount(2)));
        mTxtOfficeLowBudgetAmount.setText(amountFormat.format(gameState.getOfficeAmount(0)));
        mTxtOfficeStandardAmount.setText(amountFormat.format(gameState.getOfficeAmount(1)));
        mTxtStoresDefaultAmount.setText(amountFormat.format(gameState.getStoreAmount(0)));

        // Only the action word is set here. The price part of every PayButton comes from
        // updateDynamicUi below.
        mBtnBuyApartmentNormal.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyApartmentNormal.setOnClickListener(new OnClickBuyApartmentNormalListener(gameState));
        mBtnRenovateApartmentNormal.setText(R.string.fragment_investment_btn_renovate);
        mBtnRenovateApartmentNormal.setOnClickListener(new OnClickRenovateApartmentNormalListener(gameState));
        mBtnSellApartmentNormal.setText(R.string.fragment_investment_btn_sell);
        mBtnSellApartmentNormal.setOnClickListener(new OnClickSellApartmentNormalListener(gameState));
        mBtnBuyApartmentAbove.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyApartmentAbove.setOnClickListener(new OnClickBuyApartmentAboveListener(gameState));
        mBtnRenovateApartmentAbove.setText(R.string.fragment_investment_btn_renovate);
        mBtnRenovateApartmentAbove.setOnClickListener(new OnClickRenovateApartmentAboveListener(gameState));
        mBtnSellApartmentAbove.setText(R.string.fragment_investment_btn_sell);
        mBtnSellApartmentAbove.setOnClickListener(new OnClickSellApartmentAboveListener(gameState));
        mBtnBuyApartmentLuxury.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyApartmentLuxury.setOnClickListener(new OnClickBuyApartmentLuxuryListener(gameState));
        mBtnSellApartmentLuxury.setText(R.string.fragment_investment_btn_sell);
        mBtnSellApartmentLuxury.setOnClickListener(new OnClickSellApartmentLuxuryListener(gameState));
        mBtnBuyOfficeLowBudget.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyOfficeLowBudget.setOnClickListener(new OnClickBuyOfficeLowBudgetListener(gameState));
        mBtnRenovateOfficeLowBudget.setText(R.string.fragment_investment_btn_renovate);
        mBtnRenovateOfficeLowBudget.setOnClickListener(new OnClickRenovateOfficeLowBudgetListener(gameState));
        mBtnSellOfficeLowBudget.setText(R.string.fragment_investment_btn_sell);
        mBtnSellOfficeLowBudget.setOnClickListener(new OnClickSellOfficeLowBudgetListener(gameState));
        mBtnBuyOfficeStandard.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyOfficeStandard.setOnClickListener(new OnClickBuyOfficeStandardListener(gameState));
        mBtnSellOfficeStandard.setText(R.string.fragment_investment_btn_sell);
        mBtnSellOfficeStandard.setOnClickListener(new OnClickSellOfficeStandardListener(gameState));
        mBtnBuyStoresDefault.setText(R.string.fragment_investment_btn_buy);
        mBtnBuyStoresDefault.setOnClickListener(new OnClickBuyStoreDefaultListener(gameState));
        mBtnSellStoresDefault.setText(R.string.fragment_investment_btn_sell);
        mBtnSellStoresDefault.setOnClickListener(new OnClickSellStoreDefaultListener(gameState));

        // Runs once the buttons exist so that they show prices immediately; the money listener
        // calls it again later.
        updateDynamicUi();

        mBtnBuildTower.setOnClickListener(new OnClickBuildTowerListener(inflater));
        // The table is drawn on every view creation because the views from an earlier onCreateView
        // are discarded.
        rebuildTowerTable(inflater);
        return rootView;
    }

    /**
     * Writes the price shown on every PayButton. Buy and renovate prices are constants that mirror
     * the literals charged in the click handlers. Sell prices multiply the base price by
     * Util.getGamblingMultiplier(), which the sell handlers also call on their own at click time,
     * so any match between label and payout depends on what that method returns. The method runs
     * from onCreateView and from the money listener, so sell labels are recomputed on every money
     * change.
     */
    private void updateDynamicUi() {
        // With the decimal separator hidden and both fraction limits at 0, amounts print in whole
        // currency units. For example, 80000.0 × a multiplier of 1.25 = 100000 prints without
        // cents, and a non-integral product is rounded half-even to the nearest unit.
        NumberFormat format = DecimalFormat.getCurrencyInstance();
        ((DecimalFormat) format).setDecimalSeparatorAlwaysShown(false);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        // Each constant must equal the literal in its handler (here -80000.0 in
        // OnClickBuyApartmentNormalListener); if only one changes, the label and the charge
        // disagree.
        mBtnBuyApartmentNormal.setCost(format.format(80000L));
        mBtnRenovateApartmentNormal.setCost(format.format(15000L));
        // Base price times the multiplier, matching the 80000.0 that
        // OnClickSellApartmentNormalListener multiplies on click.
        mBtnSellApartmentNormal.setCost(format.format(80000.0 * Util.getGamblingMultiplier()));
        mBtnBuyApartmentAbove.setCost(format.format(100000L));
        mBtnRenovateApartmentAbove.setCost(format.format(150000L));
        mBtnSellApartmentAbove.setCost(format.format(100000.0 * Util.getGamblingMultiplier()));
        mBtnBuyApartmentLuxury.setCost(format.format(350000L));
        mBtnSellApartmentLuxury.setCost(format.format(350000.0 * Util.getGamblingMultiplier()));
        mBtnBuyOfficeLowBudget.setCost(format.format(150000L));
        mBtnRenovateOfficeLowBudget.setCost(format.format(25000L));
        mBtnSellOfficeLowBudget.setCost(format.format(150000.0 * Util.getGamblingMultiplier()));
        mBtnBuyOfficeStandard.setCost(format.format(200000L));
        mBtnSellOfficeStandard.setCost(format.format(200000.0 * Util.getGamblingMultiplier()));
        mBtnBuyStoresDefault.setCost(format.format(300000L));
        mBtnSellStoresDefault.setCost(format.format(300000.0 * Util.getGamblingMultiplier()));
    }

    /**
     * Registers the five GameObject listeners. In the fragment lifecycle onAttach precedes
     * onCreateView, so a callback can arrive while the view fields are still null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // super.onAttach runs first, so getActivity() already returns the attached activity when
        // the singleton is looked up.
        GameObject.getInstance(getActivity()).addOnCallMoneyInterestRateChangedListener(mOnInterestRateChangedListener);
        GameObject.getInstance(getActivity()).addOnMoneyChangedListener(mOnMoneyChangedListener);
        GameObject.getInstance(getActivity()).addOnApartmentAmountChangedListener(mOnApartmentAmountChangedListener);
        GameObject.getInstance(getActivity()).addOnOfficeAmountChangedListener(mOnOfficeAmountChangedListener);
        GameObject.getInstance(getActivity()).addOnStoreAmountChangedListener(mOnStoreAmountChangedListener);
    }

    /**
     * Removes exactly the instances added in onAttach, before super.onDetach; without this step
     * GameObject would keep them registered and keep calling into a detached fragment.
     */
    @Override
    public void onDetach() {
        GameObject.getInstance(getActivity()).removeOnCallMoneyInterestRateChangedListener(mOnInterestRateChangedListener);
        GameObject.getInstance(getActivity()).removeOnMoneyChangedListener(mOnMoneyChangedListener);
        GameObject.getInstance(getActivity()).removeOnApartmentAmountChangedListener(mOnApartmentAmountChangedListener);
        GameObject.getInstance(getActivity()).removeOnOfficeAmountChangedListener(mOnOfficeAmountChangedListener);
        GameObject.getInstance(getActivity()).removeOnStoreAmountChangedListener(mOnStoreAmountChangedListener);
        super.onDetach();
    }

    /**
     * The listeners are fields created when the fragment is constructed, so the same object is
     * passed to both the add call and the remove call.
     */
    private GameObject.OnValueChangeListener<Double> mOnInterestRateChangedListener = new GameObject.OnValueChangeListener<Double>() {
        @Override
        public void onValueChanged(Double oldValue, Double newValue) {
            // The view is null before onCreateView, and getActivity() is null once detached; both
            // getInstance and getString need the activity.
            if (mTxtInterestRate != null && getActivity() != null) {
                // The refresh reads like the label set in onCreateView, shop bonus and suffix
                // included.
                NumberFormat format = NumberFormat.getPercentInstance();
                format.setMinimumFractionDigits(3);
                // The new rate is read back from GameObject rather than from newValue, so the
                // label shows whatever getCallMoneyInterestRate returns at that moment.
                mTxtInterestRate.setText(format.format(GameObject.getInstance(getActivity()).getCallMoneyInterestRate()) + " " + getString(R.string.fragment_investment_txt_interest_rate_suffix));
            }
        }
    };

    /**
     * Keeps the deposit slider's max in step with current money and recomputes the price labels.
     * The withdraw slider's max changes only in the deposit and withdraw handlers.
     */
    private GameObject.OnValueChangeListener<Double> mOnMoneyChangedListener = new GameObject.OnValueChangeListener<Double>() {
        @Override
        public void onValueChanged(Double oldValue, Double newValue) {
            if (mSeekDepositMoney != null && getActivity() != null) {
                // Same truncating cast as in onCreateView: money of 500.75 gives a max of 500.
                mSeekDepositMoney.setMax((int) GameObject.getInstance(getActivity()).getMoney());
                updateDynamicUi();
            }
        }
    };

    /**
     * newValue.first is the apartment tier and newValue.second is its new count; for example,
     * Pair(2, 3L) sets the luxury label to 3. Indices other than 0 to 2 match no case and change
     * nothing, and oldValue is ignored.
     */
    private GameObject.OnValueChangeListener<Pair<Integer, Long>> mOnApartmentAmountChangedListener = new GameObject.OnValueChangeListener<Pair<Integer, Long>>() {
        @Override
        public void onValueChanged(Pair<Integer, Long> oldValue, Pair<Integer, Long> newValue) {
            NumberFormat format = NumberFormat.getInstance();
            switch (newValue.first) {
                case 0:
                    mTxtApartmentNormalAmount.setText(format.format(newValue.second));
                    break;

                case 1:
                    mTxtApartmentAboveAmount.setText(format.format(newValue.second));
                    break;

                case 2:
                    mTxtApartmentLuxuryAmount.setText(format.format(newValue.second));
                    break;
            }
        }
    };

    /**
     * Same scheme as the apartment listener: office tier 0 goes to the low-budget label and tier 1
     * to the standard label, and any other index is ignored.
     */
    private GameObject.OnValueChangeListener<Pair<Integer, Long>> mOnOfficeAmountChangedListener = new GameObject.OnValueChangeListener<Pair<Integer, Long>>() {
        @Override
        public void onValueChanged(Pair<Integer, Long> oldValue, Pair<Integer, Long> newValue) {
            NumberFormat format = NumberFormat.getInstance();
            switch (newValue.first) {
                case 0:
                    mTxtOfficeLowBudgetAmount.setText(format.format(newValue.second));
                    break;

                case 1:
                    mTxtOfficeStandardAmount.setText(format.format(newValue.second));
                    break;
            }
        }
    };

    /**
     * Only store tier 0 exists, so the switch has one case.
     */
    private GameObject.OnValueChangeListener<Pair<Integer, Long>> mOnStoreAmountChangedListener = new GameObject.OnValueChangeListener<Pair<Integer, Long>>() {
        @Override
        public void onValueChanged(Pair<Integer, Long> oldValue, Pair<Integer, Long> newValue) {
            NumberFormat format = NumberFormat.getInstance();
            switch (newValue.first) {
                case 0:
                    mTxtStoresDefaultAmount.setText(format.format(newValue.second));
                    break;
            }
        }
    };

    /**
     * Mirrors the deposit slider into its label. The callback also fires for programmatic
     * setProgress calls (fromUser is false), which is how the label returns to zero after a
     * deposit.
     */
    private class OnDepositSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mTxtDepositMoney.setText(Util.getCurrencyFormatted(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Mirrors the withdraw slider into its label, including the programmatic reset to zero after a
     * withdrawal.
     */
    private class OnWithdrawSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mTxtWithdrawMoney.setText(Util.getCurrencyFormatted(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Moves the slider amount from money into call money and costs one in-game hour.
     */
    private class OnClickDepositListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickDepositListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            // Progress is an int widened to double. A progress of 0 passes the check, so a click
            // without moving the slider does nothing and shows no message.
            double money = mSeekDepositMoney.getProgress();
            if (money > 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Deposit clicked");
                // For example, money of 5000 and a progress of 2000 leave 3000 in money and add
                // 2000 to call money.
                mGameObject.addMoney(money * -1);
                mGameObject.addCallMoney(money);
                mGameObject.addHours(R.string.dia_time_deposit_money, 1);
                // The balance label has no listener of its own, so it is refreshed here.
                mTxtBalance.setText(Util.getCurrencyFormatted(mGameObject.getCallMoney()));
                // Progress is reset before the max shrinks, so the label shows zero and the old
                // progress is not clamped to the new max.
                mSeekDepositMoney.setProgress(0);
                mSeekDepositMoney.setMax((int) mGameObject.getMoney());
                // Call money has just grown, so the withdraw slider's range is widened to match.
                mSeekWithdrawMoney.setMax((int) mGameObject.getCallMoney());
            }
        }
    }

    /**
     * Reverse of the deposit handler: moves the slider amount from call money back into money for
     * one in-game hour.
     */
    private class OnClickWithdrawListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickWithdrawListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = mSeekWithdrawMoney.getProgress();
            if (money > 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Withdraw clicked");
                mGameObject.addMoney(money);
                mGameObject.addCallMoney(money * -1);
                mGameObject.addHours(R.string.dia_time_withdraw_money, 1);
                mTxtBalance.setText(Util.getCurrencyFormatted(mGameObject.getCallMoney()));
                // Progress is reset before the max is lowered, which also brings the label back to
                // zero.
                mSeekWithdrawMoney.setProgress(0);
                mSeekWithdrawMoney.setMax((int) mGameObject.getCallMoney());
                // Money has just grown, so the deposit slider's range is widened here as well.
                mSeekDepositMoney.setMax((int) mGameObject.getMoney());
            }
        }
    }

    /**
     * Buys a tier-0 apartment for 80000 if the purchase leaves money at zero or above. Exactly
     * 80000 succeeds and leaves 0, while 79999.5 shows the insufficient-money snackbar. On success
     * the per-game and global bought counters rise, the price is charged, the apartment is added
     * and 5 is passed to addHours; nothing is tracked on failure.
     */
    private class OnClickBuyApartmentNormalListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyApartmentNormalListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -80000.0;
            // cost is negative, so adding it gives the money left after the purchase.
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Normal buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addApartment(0);
                mGameObject.addHours(R.string.dia_time_buy_normal_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Same check and steps as the normal apartment purchase, for 100000 and tier 1.
     */
    private class OnClickBuyApartmentAboveListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyApartmentAboveListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -100000.0;
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Above buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addApartment(1);
                mGameObject.addHours(R.string.dia_time_buy_better_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Same check and steps for 350000 and tier 2.
     */
    private class OnClickBuyApartmentLuxuryListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyApartmentLuxuryListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -350000.0;
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Luxury buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addApartment(2);
                mGameObject.addHours(R.string.dia_time_buy_luxury_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Sells one tier-2 apartment if any is owned. The payout is 350000 times
     * Util.getGamblingMultiplier() read at click time; for example, a multiplier of 0.9 gives
     * 315000. A non-zero result from Util.getFoodStamps() is added to GlobalObject, passed to
     * onFreeFoodStamp and shown in a FoodStampDialog before the money is paid. Sales change no
     * bought or renovated statistics.
     */
    private class OnClickSellApartmentLuxuryListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellApartmentLuxuryListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 350000.0;
            if (mGameObject.hasApartments(2)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Luxury sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    // Shown through the activity's support fragment manager, so it needs
                    // getActivity() to be non-null at click time.
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                // The payout is added before the apartment is removed, the same order used by
                // every sell handler here.
                mGameObject.removeApartment(2);
                mGameObject.addHours(R.string.dia_time_sell_luxury_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_apartment_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Same flow as the luxury sale, with a base of 100000 and tier 1.
     */
    private class OnClickSellApartmentAboveListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellApartmentAboveListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 100000.0;
            if (mGameObject.hasApartments(1)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Above sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                mGameObject.removeApartment(1);
                mGameObject.addHours(R.string.dia_time_sell_above_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_apartment_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Same flow as the luxury sale, with a base of 80000 and tier 0.
     */
    private class OnClickSellApartmentNormalListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellApartmentNormalListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 80000.0;
            if (mGameObject.hasApartments(0)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Normal sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                mGameObject.removeApartment(0);
                mGameObject.addHours(R.string.sell_normal_apartment, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_apartment_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Upgrades one tier-0 apartment to tier 1 for 15000. Ownership is checked first, so a player
     * with no apartment sees the no-apartment message even without the money. Only the renovated
     * counters rise, and addHours receives 3.
     */
    private class OnClickRenovateApartmentNormalListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickRenovateApartmentNormalListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = -15000.0;
            if (!mGameObject.hasApartments(0)) {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_apartment_left),
                        Snackbar.LENGTH_LONG);
            } else if (mGameObject.getMoney() + money >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Normal renovate clicked");
                mGameObject.statRenovatedRealEstate++;
                GlobalObject.getInstance().statRenovatedRealEstate++;
                mGameObject.addMoney(money);
                // Removing one and adding one keeps the total unchanged: 2 normal and 0 above
                // become 1 normal and 1 above.
                mGameObject.removeApartment(0);
                mGameObject.addApartment(1);
                mGameObject.addHours(R.string.dia_time_renovate_normal_apartment, 3);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Upgrades one tier-1 apartment to tier 2 for 150000, with the same order of checks: ownership
     * first, then money.
     */
    private class OnClickRenovateApartmentAboveListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickRenovateApartmentAboveListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = -150000.0;
            if (!mGameObject.hasApartments(1)) {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_apartment_left),
                        Snackbar.LENGTH_LONG);
            } else if (mGameObject.getMoney() + money >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Apartment Above renovate clicked");
                mGameObject.statRenovatedRealEstate++;
                GlobalObject.getInstance().statRenovatedRealEstate++;
                mGameObject.addMoney(money);
                mGameObject.removeApartment(1);
                mGameObject.addApartment(2);
                mGameObject.addHours(R.string.dia_time_renovate_above_apartment, 3);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Upgrades one tier-0 office to tier 1 for 25000. The missing-office message takes priority
     * over the money check, as in the apartment renovations.
     */
    private class OnClickRenovateOfficeLowBudgetListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickRenovateOfficeLowBudgetListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = -25000.0;
            if (!mGameObject.hasOffice(0)) {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_office_left),
                        Snackbar.LENGTH_LONG);
            } else if (mGameObject.getMoney() + money >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Office Low renovate clicked");
                mGameObject.statRenovatedRealEstate++;
                GlobalObject.getInstance().statRenovatedRealEstate++;
                mGameObject.addMoney(money);
                mGameObject.removeOffice(0);
                mGameObject.addOffice(1);
                mGameObject.addHours(R.string.dia_time_renovate_low_budget_office, 3);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Buys a tier-0 office for 150000 under the same money-after-purchase rule as the apartment
     * purchases.
     */
    private class OnClickBuyOfficeLowBudgetListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyOfficeLowBudgetListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -150000.0;
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Office Low buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addOffice(0);
                mGameObject.addHours(R.string.dia_time_buy_low_budget_office, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Buys a tier-1 office for 200000 under the same rule.
     */
    private class OnClickBuyOfficeStandardListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyOfficeStandardListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -200000.0;
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Office Standard buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addOffice(1);
                mGameObject.addHours(R.string.dia_time_buy_standard_office, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Sells one tier-0 office for 150000 times the multiplier read at click time, with the same
     * food-stamp step as the apartment sales.
     */
    private class OnClickSellOfficeLowBudgetListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellOfficeLowBudgetListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 150000.0;
            if (mGameObject.hasOffice(0)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Office Low sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                mGameObject.removeOffice(0);
                mGameObject.addHours(R.string.dia_time_sell_low_budget_office, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_office_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Sells one tier-1 office for 200000 times the multiplier, with the same food-stamp step.
     */
    private class OnClickSellOfficeStandardListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellOfficeStandardListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 200000.0;
            if (mGameObject.hasOffice(1)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Office Standard sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                mGameObject.removeOffice(1);
                mGameObject.addHours(R.string.dia_time_sell_standard_office, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_office_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Buys a tier-0 store for 300000 under the same money-after-purchase rule.
     */
    private class OnClickBuyStoreDefaultListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickBuyStoreDefaultListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double cost = -300000.0;
            if (mGameObject.getMoney() + cost >= 0.0) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Stores buy clicked");
                mGameObject.statBoughtRealEstate++;
                GlobalObject.getInstance().statBoughtRealEstate++;
                mGameObject.addMoney(cost);
                mGameObject.addStore(0);
                mGameObject.addHours(R.string.dia_time_buy_default_store, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.general_insufficient_money),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Sells one tier-0 store for 300000 times the multiplier, with the same food-stamp step.
     */
    private class OnClickSellStoreDefaultListener implements View.OnClickListener {

        private final GameObject mGameObject;

        public OnClickSellStoreDefaultListener(GameObject gameObject) {
            mGameObject = gameObject;
        }

        @Override
        public void onClick(View v) {
            double money = 300000.0;
            if (mGameObject.hasStore(0)) {
                GAHelper.trackInGameAction(v.getContext(), "Invest - Stores sell clicked");
                money *= Util.getGamblingMultiplier();
                int foodStamps = Util.getFoodStamps();
                if (foodStamps != 0) {
                    GlobalObject.getInstance().addFoodStamps(foodStamps);
                    onFreeFoodStamp(foodStamps);
                    FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                    dialog.show(getActivity().getSupportFragmentManager(), "food stamp dialog");
                }
                mGameObject.addMoney(money);
                mGameObject.removeStore(0);
                mGameObject.addHours(R.string.dia_time_sell_default_store, 5);
            } else {
                Util.showWarningSnackbar(v, getString(R.string.fragment_investment_message_no_store_left),
                        Snackbar.LENGTH_LONG);
            }
        }
    }

    /**
     * Opens BuildTowerDialog with a callback attached before show. When the dialog reports a built
     * tower, the callback unlocks an achievement and redraws the tower table.
     */
    private class OnClickBuildTowerListener implements View.OnClickListener {

        private final LayoutInflater mInflater;

        public OnClickBuildTowerListener(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public void onClick(View v) {
            GAHelper.trackInGameAction(v.getContext(), "Invest - Build Tower clicked");
            BuildTowerDialog dialog = BuildTowerDialog.newInstance();
            BuildTowerDialog.BuildTowerDialogListener listener = new BuildTowerDialog.BuildTowerDialogListener() {
                @Override
                public void towerBuilt() {
                    unlockAchievement(Achievement.TRUMPTASTIC);
                    // The inflater is taken from the activity when the callback fires, so it does
                    // not depend on the one passed to onCreateView.
                    rebuildTowerTable(getActivity().getLayoutInflater());
                }
            };
            dialog.setBuildTowerDialogListener(listener);
            // Shown through getFragmentManager(), unlike the food-stamp dialogs, which use the
            // activity's support fragment manager.
            dialog.show(getFragmentManager(), "build tower");
        }
    }

    /**
     * Redraws the tower table from GameObject's tower list. It needs mTableTowers to be bound, so
     * it may run only after onCreateView.
     */
    private void rebuildTowerTable(LayoutInflater inflater) {
        GameObject gameObject = GameObject.getInstance(getContext());
        // Clearing first makes repeated calls replace the rows instead of appending duplicates.
        mTableTowers.removeAllViews();

        // An empty list yields one row with the no-towers text and an empty amount, so the table
        // never appears blank.
        if (gameObject.getOfficeBuildings().size() == 0) {
            // Reuses the row layout of the monthly-cost overview. Inflating without a parent
            // leaves the row to get its layout params from TableLayout.addView.
            TableRow row = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
            TextView label = (TextView) row.findViewById(R.id.fragment_overview_monthly_cost_row_label);
            TextView amount = (TextView) row.findViewById(R.id.fragment_overview_monthly_cost_row_amount);
            label.setText(R.string.fragment_investment_txt_no_towers);
            amount.setText("");
            mTableTowers.addView(row);
        } else {
            for (Tower tower : gameObject.getOfficeBuildings()) {
                TableRow row = (TableRow) inflater.inflate(R.layout.fragment_overview_monthly_cost_row, null);
                TextView label = (TextView) row.findViewById(R.id.fragment_overview_monthly_cost_row_label);
                TextView amount = (TextView) row.findViewById(R.id.fragment_overview_monthly_cost_row_amount);
                label.setText(tower.getName());
                // The floor count is joined with the localized word for floors; for example, 12
                // floors prints as 12 followed by that word.
                amount.setText(tower.getFloors() + " " + getString(R.string.general_floors));
                mTableTowers.addView(row);
            }
        }
    }
}
