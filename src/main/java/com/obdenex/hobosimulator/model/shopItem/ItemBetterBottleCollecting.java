/*
 * Sells a permanent bottle-collecting upgrade for 200 food stamps, stored as the
 * shopBetterBottleCollecting flag on GameObject. Display strings come from fixed resources looked
 * up through the Context passed in at construction, with no amounts formatted in. onBuy logs the
 * event, confirms GlobalObject still holds at least 200 stamps, subtracts them, raises the flag
 * and writes both game objects to storage. Once the flag is raised isAvailable reports false, as
 * it also does when stamps run short.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Provides buying of and information about item "Better Bottle Collecting"
 */
public class ItemBetterBottleCollecting implements IShopItem {
    private final Context mContext;
    private final Special mSpecial;

    public ItemBetterBottleCollecting(Context context) {
        this(context, null);
    }

    public ItemBetterBottleCollecting(Context context, Special special) {
        mContext = context;
        // Special may be null, in which case the shop gives the item no special styling.
        mSpecial = special;
    }


    @Override
    public String getTitle() {
        return mContext.getString(R.string.shop_item_title_better_bottle_collecting);
    }

    @Override
    public String getDescription() {
        return mContext.getString(R.string.shop_item_description_better_bottle_collecting);
    }

    @Override
    public String getUsageMessage() {
        return mContext.getString(R.string.shop_item_usage_message_better_bottle_collecting);
    }

    @Override
    public String getConfirmationMessage() {
        return mContext.getString(R.string.shop_item_confirmation_message_better_bottle_collecting);
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_better_bottle_collecting;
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
        return 200;
    }

    @Override
    public String getSku() {
        return "com.obdenex.hobosimulator.betterBottleCollecting";
    }

    @Override
    public void onBuy(final Context context) {
        GAHelper.trackShopAction(context, "Shop - Purchased better bottle collecting");

        final GameObject gameObject = GameObject.getInstance(context);
        final GlobalObject globalObject = GlobalObject.getInstance();

        if (globalObject.getFoodStamps() >= getCost()) {
            // The (long) cast binds to getCost(), so 200.0 becomes 200 and then -200, the amount
            // subtracted.
            globalObject.addFoodStamps((long) getCost() * -1);
            gameObject.shopBetterBottleCollecting = true;

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        ApplicationStorage.saveGameInstance(context);
                        ApplicationStorage.saveGlobalObject(context);
                    }
                }
            };
            // Because run() is called directly, saveGameInstance and then saveGlobalObject execute
            // synchronously on the current thread.
            new Thread(task).run();
        }
    }

    @Override
    public boolean isAvailable() {
        GameObject gameObject = GameObject.getInstance();
        GlobalObject globalObject = GlobalObject.getInstance();
        // Both conditions must hold: the upgrade is not yet owned and at least 200 stamps are
        // held.
        return !gameObject.shopBetterBottleCollecting && globalObject.getFoodStamps() >= getCost();
    }
}
