/*
 * Sells a one-time better-interest-rate upgrade for 450 food stamps; the upgrade is only the
 * shopBetterInterestRate flag on the GameObject, while the stamps are kept on the GlobalObject.
 * Texts are resource strings fetched through the constructor's Context. onBuy tracks the event,
 * spends the stamps only if the balance still covers 450, sets the flag, then persists the game
 * and global objects. isAvailable offers the item only while the flag is unset and the balance is
 * high enough.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Provides buying of and information about item "Better Interest Rate"
 */
public class ItemBetterInterestRate implements IShopItem {
    private final Context mContext;
    private final Special mSpecial;

    public ItemBetterInterestRate(Context context) {
        this(context, null);
    }

    public ItemBetterInterestRate(Context context, Special special) {
        mContext = context;
        mSpecial = special;
    }


    @Override
    public String getTitle() {
        return mContext.getString(R.string.shop_item_title_better_interest_rate);
    }

    @Override
    public String getDescription() {
        return mContext.getString(R.string.shop_item_description_better_interest_rate);
    }

    @Override
    public String getUsageMessage() {
        return mContext.getString(R.string.shop_item_usage_message_better_interest_rate);
    }

    @Override
    public String getConfirmationMessage() {
        return mContext.getString(R.string.shop_item_confirmation_message_better_interest_rate);
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_better_interest_rate;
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
        return 450;
    }

    @Override
    public String getSku() {
        return "com.obdenex.hobosimulator.betterInterestRate";
    }

    @Override
    public void onBuy(final Context context) {
        GAHelper.trackShopAction(context, "Shop - Purchased better interest rate");

        final GameObject gameObject = GameObject.getInstance(context);
        final GlobalObject globalObject = GlobalObject.getInstance();

        // A balance of exactly 450 qualifies, since the test is >=; below that, onBuy does nothing
        // beyond the tracking call already made.
        if (globalObject.getFoodStamps() >= getCost()) {
            globalObject.addFoodStamps((long) getCost() * -1);
            gameObject.shopBetterInterestRate = true;

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ApplicationStorage.saveGameInstance(context);
                        ApplicationStorage.saveGlobalObject(context);
                    }
                }
            };
            // Calling run() instead of start() means no new thread runs; both saves finish on the
            // caller before onBuy returns.
            new Thread(task).run();
        }
    }

    @Override
    public boolean isAvailable() {
        GameObject gameObject = GameObject.getInstance();
        GlobalObject globalObject = GlobalObject.getInstance();
        // Short-circuits on the flag, so once the upgrade is owned the stamp balance is not read.
        return !gameObject.shopBetterInterestRate && globalObject.getFoodStamps() >= getCost();
    }
}
