/*
 * Shop entry for a fixed grant of 3 food stamps, typed FREE_STAMPS, with zero cost and not paid in
 * virtual currency. Every text except the title embeds the amount. onBuy changes no state, so this
 * class only describes the offer and supplies its SKU.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;

/**
 * Shop Item that gives the player an amount of Food Stamps
 */
public class ItemFreeFoodStamps implements IShopItem {
	// Static values
	private final Context mContext;
	private final Special mSpecial;
	/**
	 * Single source for the grant size, used in the texts, in the SKU and in getAmount, so
	 * changing it also changes the SKU.
	 */
	private static final int AMOUNT = 3;

	public ItemFreeFoodStamps(Context context) {
		this(context, null);
	}

	public ItemFreeFoodStamps(Context context, Special special) {
		mContext = context;
		mSpecial = special;
	}

	public int getAmount() {
		return AMOUNT;
	}

	// Static text
	@Override
	public String getTitle() {
		return mContext.getString(R.string.shop_item_title_free_food_stamps);
	}

	@Override
	public String getDescription() {
		// Passes the raw int into the same description resource, where ItemFoodStamps passes a
		// formatted string.
		return mContext.getString(R.string.shop_item_description_food_stamps, AMOUNT);
	}

	@Override
	public String getConfirmationMessage(){
		return mContext.getString(R.string.shop_item_confirmation_message_free_food_stamps, AMOUNT);
	}

	@Override
	public String getUsageMessage() {
		return mContext.getString(R.string.shop_item_usage_message_free_food_stamps, AMOUNT);
	}

	// Display variables
	@Override
	public int getImageResource() {
		return R.drawable.ic_buy_food_stamps1;
	}

	@Override
	public boolean isVirtualCurrency() {
		return false;
	}

	@Override
	public Type getType() {
		return Type.FREE_STAMPS;
	}

	@Override
	public Special getSpecial() {
		return mSpecial;
	}

	// Game logic variables
	@Override
	public double getCost() {
		return 0;
	}

	@Override
	public String getSku() {
		// With AMOUNT at 3, this yields an SKU ending in freeFoodStamps3.
		return "com.obdenex.hobosimulator.freeFoodStamps" + AMOUNT;
	}

	// Game logic methods
	@Override
	public void onBuy(final Context context) {
		// No action needed
	}

	@Override
	public boolean isAvailable() {
		// Always offered; nothing here limits how often it can be taken.
		return true;
	}
}
