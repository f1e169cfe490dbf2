package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

/**
 * Each shop item should have a title and description visible to user
 * Also there should be confirmation and usage messages and item image accessible for UI
 * Each item should contain cost in currency or FOOD STAMPS
 * Each item should be unique and have its own gms SKU for IAP
 * Each item could have extra buy logic in onBuy() method
 * Also each item could have Special label for special style of draw in Shop UI
 */
public interface IShopItem {

    enum Type {SESSION, GLOBAL, STAMPS, FREE_STAMPS}
    enum Special {STARTER_PACK, BEST_DEAL, MOST_POPULAR}

    Type getType();

    String getTitle();
    String getDescription();

    String getUsageMessage();
    String getConfirmationMessage(); // set null if not needed

    int getImageResource();

    Special getSpecial(); // null if not needed

    /**
     * When true, getCost() is a price in food stamps rather than real currency.
     */
    boolean isVirtualCurrency();
    double getCost();

    String getSku();
    void onBuy(Context context);
    /**
     * Implementations here return true only when the player has enough food stamps and, for
     * one-time upgrades, has not bought the item yet.
     */
    boolean isAvailable(); // check if VISIBLE or PURCHASED
}
