/*
 * Lists every Skill as a row showing its level, progress within the level and the price of the
 * next improvement, and buys one step of progress per click. Progress comes from GlobalObject at
 * 100 units per level, and the price grows exponentially with progress. A click checks mastery and
 * money, may award food stamps, adds one unit of progress, charges money, adds hunger and hours on
 * GameObject, then redraws the row in place through setDynamicViewElements.
 */
package com.obdenex.hobosimulator.adapter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.dialog.FoodStampDialog;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;
import com.obdenex.hobosimulator.views.PayButton;

public class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.ViewHolder>{
    //region Members

    private Skill[] mItems;
    /**
     * Told how many food stamps a click awarded, after they have been added to GlobalObject.
     */
    private OnAdapterInteractionListener mInteractionListener;

    GameObject mGameObject;
    private FragmentActivity mActivity;

    //endregion

    //region Constructors
    public SkillAdapter(FragmentActivity activity, OnAdapterInteractionListener interactionListener) {
        // The rows are the Skill enum constants in declaration order, fixed for the adapter's
        // life.
        mItems = Skill.values();

        mGameObject = GameObject.getInstance(activity);
        mActivity = activity;
        mInteractionListener = interactionListener;
    }

    //endregion

    //region Overriding methods

    @Override
    public long getItemId(int position) {
        // Positions never change because the item array is fixed, so the position serves as the
        // id.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    private void setDynamicViewElements(Context context, ViewHolder holder, Skill item) {
        double technicalProgress = GlobalObject.getInstance().getSkillProgress(item);

        // Progress counts 100 units per level. For example, 250.0 gives level 2 with 50 in the
        // bar, and a getNumLevel of 500 gives a maximum of 5.
        int actLevel = (int)((technicalProgress - (technicalProgress % 100.0)) / 100.0);
        int maxLevel = (int)((item.getNumLevel() / 100.0));
        int actProgress = (int)(technicalProgress % 100.0);

        String labelText = context.getString(R.string.fragment_skill_item_txt_level);

        holder.mTxtLabel.setText(item.getNameResource());
        holder.mTxtLevel.setText(String.format(labelText, actLevel, maxLevel));
        holder.mTxtDescription.setText(item.getDescriptionResource());
        holder.mProgress.setMax(100);
        holder.mProgress.setProgress(actProgress);

        // The price shown is for the next click, computed from the current progress, so it matches
        // what onClick charges.
        holder.mBtnIncrease.setCost(Util.getCurrencyFormatted(getCost(GlobalObject.getInstance().getSkillProgress(item), item)));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_skill_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Skill item = mItems[position];

        setDynamicViewElements(holder.mView.getContext(), holder, item);
        holder.mBtnIncrease.setText(item.getImprovementTextResource());
        // A new listener is made per bind, capturing this holder and skill, so a recycled row
        // charges for the skill it now shows.
        holder.mBtnIncrease.setOnClickListener(new OnClickImprovementListener(holder, holder.mView.getContext(), item));
    }

    //endregion

    //region Private methods

    private double getCost(double progress, Skill skill) {
        // Price is baseCost times factorCost to the power of progress, rounded to two decimals.
        // For example, base 10, factor 1.1 and progress 2 give 12.100000000000001; times 100 that
        // rounds to 1210, so the price is 12.1.
        return Math.round((skill.getBaseCost() * Math.pow(skill.getFactorCost(), progress)) * 100) / 100.0;
    }

    //endregion

    //region Inner Class

    public interface OnAdapterInteractionListener {
        void onChangeFoodStamps(int count);
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        View mView;
        TextView mTxtLabel;
        TextView mTxtLevel;
        TextView mTxtDescription;
        ProgressBar mProgress;
        PayButton mBtnIncrease;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            mTxtLabel = (TextView) view.findViewById(R.id.fragment_skill_item_text);
            mTxtLevel = (TextView) view.findViewById(R.id.fragment_skill_item_level);
            mTxtDescription = (TextView) view.findViewById(R.id.fragment_skill_item_description);
            mProgress = (ProgressBar) view.findViewById(R.id.fragment_skill_item_progress);
            mBtnIncrease = (PayButton) view.findViewById(R.id.fragment_skill_item_btn_increase);
        }
    }

    private class OnClickImprovementListener implements View.OnClickListener {
        private ViewHolder mViewHolder;
        private Context mContext;
        private Skill mSkill;
        private OnClickImprovementListener(ViewHolder viewHolder, Context context, Skill skill) {
            mViewHolder = viewHolder;
            mContext = context;
            mSkill = skill;
        }

        @Override
        public void onClick(View v) {
            GameObject gameObject = GameObject.getInstance(mContext);
            GlobalObject globalObject = GlobalObject.getInstance();
            // Negated so that adding it to the money charges the price. It is taken at the current
            // progress, before this click raises it.
            double cost = getCost(globalObject.getSkillProgress(mSkill), mSkill) * -1.0;

            // A skill counts as mastered once progress reaches getNumLevel, compared in the same
            // progress units; nothing is charged in that case.
            if (mSkill.getNumLevel() <= GlobalObject.getInstance().getSkillProgress(mSkill)) {
                Util.showCustomSnackbar(v, R.string.general_skill_mastered, Snackbar.LENGTH_LONG);
            } else {
                // Money equal to the price is enough and leaves exactly zero.
                if(gameObject.getMoney() + cost >= 0) {
                    int foodStamps = Util.getFoodStamps();
                    // Util.getFoodStamps decides the reward; a result of 0 means no stamps, no
                    // callback and no dialog.
                    if(foodStamps != 0) {
                        GlobalObject.getInstance().addFoodStamps(foodStamps);
                        mInteractionListener.onChangeFoodStamps(foodStamps);
                        FoodStampDialog dialog = FoodStampDialog.newInstance(foodStamps);
                        dialog.show(mActivity.getSupportFragmentManager(), "food stamp dialog");
                    }
                    GAHelper.trackInGameAction(mContext, mSkill.getTrackingAction());
                    double hungerModifier = Util.getRandom(-0.3, -0.01, 2);
                    // Progress and money are updated before the redraw below, so the row shows the
                    // new level, bar and next price.
                    globalObject.addSkill(mSkill, 1.0);
                    gameObject.addMoney(cost);
                    gameObject.addHunger(hungerModifier);
                    gameObject.addHours(mSkill.getImprovementTextResource(), 1);
                    setDynamicViewElements(mContext, mViewHolder, mSkill);

                    // Shows the price paid as a positive amount by negating the cost back.
                    Util.showCustomSnackbar(v, mContext.getString(R.string.general_message_paid, Util.getCurrencyFormatted(-1 * cost)), Snackbar.LENGTH_SHORT);
                } else {
                    Util.showCustomSnackbar(v, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);
                }
            }
        }
    }

    //endregion
}
