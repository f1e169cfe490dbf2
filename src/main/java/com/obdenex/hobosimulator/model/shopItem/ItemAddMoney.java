/*
 * Shop item that trades 30 food stamps for an in-game money grant whose size grows with the
 * player's skill progress. Title, description, confirmation and usage texts come from the Context
 * given at construction, and three of them embed the current grant from getIncome, formatted as
 * currency. onBuy logs the purchase, re-checks the food-stamp balance, deducts the stamps from the
 * shared GlobalObject, credits the GameObject and then persists both. isAvailable applies the same
 * balance test and nothing else, so the item stays on offer for repeat purchase.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;

/**
 * Provides buying of and information about item "Add Money"
 */
public class ItemAddMoney implements IShopItem {
    private final Context mContext;
    /**
     * Optional highlight for the shop UI; null when the one-argument constructor is used.
     */
    private final Special mSpecial;

    public ItemAddMoney(Context context) {
        this(context, null);
    }

    public ItemAddMoney(Context context, Special special) {
        mContext = context;
        mSpecial = special;
    }


    @Override
    public String getTitle() {
        return mContext.getString(R.string.shop_item_title_add_money);
    }

    @Override
    public String getDescription() {
        return mContext.getString(R.string.shop_item_description_add_money, Util.getCurrencyFormatted(getIncome()));
    }

    @Override
    public String getConfirmationMessage() {
        return mContext.getString(R.string.shop_item_confirmation_message_add_money, Util.getCurrencyFormatted(getIncome()));
    }

    @Override
    public String getUsageMessage() {
        return mContext.getString(R.string.shop_item_usage_message_add_money, Util.getCurrencyFormatted(getIncome()));
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_add_money;
    }

    @Override
    public boolean isVirtualCurrency() {
        return true;
    }

    @Override
    public Type getType() {
        return Type.SESSION;
    }

    @Override
    public Special getSpecial() {
        return mSpecial;
    }

    @Override
    public double getCost() {
        return 30;
    }

    @Override
    public String getSku() {
        return "com.obdenex.hobosimulator.addMoney";
    }

    @Override
    public void onBuy(final Context context) {
        GAHelper.trackShopAction(context, "Shop - Purchased add money");

        final GameObject gameObject = GameObject.getInstance(context);
        final GlobalObject globalObject = GlobalObject.getInstance();

        if (globalObject.getFoodStamps() >= getCost()) {
            // The cast applies to getCost() before the multiply, giving -30; stamps are taken
            // before the money is granted.
            globalObject.addFoodStamps((long) getCost() * -1);
            gameObject.addMoneySilent(getIncome());

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ApplicationStorage.saveGameInstance(context);
                        ApplicationStorage.saveGlobalObject(context);
                    }
                }
            };
            // run() executes the task on the calling thread, so both saves complete before onBuy
            // returns.
            new Thread(task).run();
        }
    }

    @Override
    public boolean isAvailable() {
        GlobalObject globalObject = GlobalObject.getInstance();
        return globalObject.getFoodStamps() >= getCost();
    }

    /**
     * Recomputed on each call from GlobalObject skill progress, so the amount shown in the texts
     * and the amount granted match only while skills are unchanged.
     */
    private double getIncome() {
        GlobalObject globalObject = GlobalObject.getInstance();
        int skillPoints = 1;

        double makingMusic = globalObject.getSkillProgress(Skill.MAKING_MUSIC);
        double intelligence = globalObject.getSkillProgress(Skill.INTELLIGENCE);
        double speaking = globalObject.getSkillProgress(Skill.SPEAKING);
        double agility = globalObject.getSkillProgress(Skill.AGILITY);
        double gambling = globalObject.getSkillProgress(Skill.GAMBLING);
        double charisma = globalObject.getSkillProgress(Skill.CHARISMA);

        // one point for every full 100 of progress in each skill
        skillPoints += (int) ((makingMusic - makingMusic % 100) / 100);
        skillPoints += (int) ((agility - agility % 100) / 100);
        skillPoints += (int) ((gambling - gambling % 100) / 100);
        skillPoints += (int) ((intelligence - intelligence % 100) / 100);
        skillPoints += (int) ((charisma - charisma % 100) / 100);
        skillPoints += (int) ((speaking - speaking % 100) / 100);

        // Example: with every skill below 100 progress, skillPoints stays 1 and the grant is
        // floor(100 * 1) = 100; with one skill at 150 it becomes 2, and 100 * 2^4.11 is about
        // 1726.77, floored to 1726.
        return Math.floor(100 * Math.pow(skillPoints, 4.11));
    }
}
