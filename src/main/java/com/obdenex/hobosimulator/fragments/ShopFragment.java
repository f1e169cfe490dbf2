package com.obdenex.hobosimulator.fragments;

import com.obdenex.hobosimulator.activities.ShopActivity;
import com.obdenex.hobosimulator.model.shopItem.IShopItem;

/**
 * Holds the interface through which the shop's lists talk to their activity.
 */
public class ShopFragment {

    /**
     * Implemented by the activity that hosts the shop's lists.
     */
    public interface OnShopFragmentInteractionListener {

        /**
         * Called once per SKU, so the shop can refresh that pack's price when the store answers.
         */
        void setPriceChangedListener(String sku, ShopActivity.OnIaBPriceChangedListener listener);

        /**
         * Called after an item was bought with food stamps.
         */
        void onFoodStampsSpent(int foodStamps);

        /**
         * Receives every item whose buy button is pressed; the activity decides by the item's
         * type.
         */
        void onHandlePurchaseClick(IShopItem item);
    }
}
