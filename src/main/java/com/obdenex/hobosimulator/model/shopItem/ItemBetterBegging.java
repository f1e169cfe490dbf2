/*
 * Shop item that sells, for 150 food stamps, a one-off better-begging upgrade recorded as a
 * boolean flag on the GameObject. Its texts are fixed string resources read through the
 * construction Context. onBuy logs the purchase, re-checks the stamp balance, deducts the stamps
 * from GlobalObject, sets the flag and saves both objects. isAvailable returns false once the flag
 * is set or the balance falls short, which keeps the shop from offering it twice.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Provides buying of and information about item "Better Begging"
 */
public class ItemBetterBegging implements IShopItem {
    private final Context mContext;
    /**
     * Optional shop UI highlight; null from the single-argument constructor.
     */
    private final Special mSpecial;

    public ItemBetterBegging(Context context) {
        this(context, null);
    }

    public ItemBetterBegging(Context context, Special special) {
        mContext = context;
        mSpecial = special;
    }


    @Override
    public String getTitle() {
        return mContext.getString(R.string.shop_item_title_better_begging);
    }

    @Override
    public String getDescription() {
        return mContext.getString(R.string.shop_item_description_better_begging);
    }

    @Override
    public String getUsageMessage() {
        return mContext.getString(R.string.shop_item_usage_message_better_begging);
    }

    @Override
    public String getConfirmationMessage() {
        return mContext.getString(R.string.shop_item_confirmation_message_better_begging);
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_better_begging;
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
        return 150;
    }

    @Override
    public String getSku() {
        return "com.obdenex.hobosimulator.betterBegging";
    }

    @Override
    public void onBuy(final Context context) {
        GAHelper.trackShopAction(context, "Shop - Purchased better begging");

        final GameObject gameObject = GameObject.getInstance(context);
        final GlobalObject globalObject = GlobalObject.getInstance();

        // The balance is checked again here because it may have changed since isAvailable was last
        // called; if it is short, nothing is deducted or saved.
        if (globalObject.getFoodStamps() >= getCost()) {
            globalObject.addFoodStamps((long) getCost() * -1);
            gameObject.shopBetterBegging = true;

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ApplicationStorage.saveGameInstance(context);
                        ApplicationStorage.saveGlobalObject(context);
                    }
                }
            };
            // run() keeps the saves on the calling thread, so the flag and the new stamp balance
            // are stored before onBuy returns.
            new Thread(task).run();
        }
    }

    @Override
    public boolean isAvailable() {
        GameObject gameObject = GameObject.getInstance();
        GlobalObject globalObject = GlobalObject.getInstance();
        return !gameObject.shopBetterBegging && globalObject.getFoodStamps() >= getCost();
    }
}
