/*
 * Shop entry for a pack of food stamps whose size is fixed per instance. getCost is zero,
 * isVirtualCurrency is false and onBuy changes no state, so this class only describes the pack and
 * supplies its SKU. The amount feeds the title, the description, the usage text and the SKU, so
 * each pack size needs its own instance and gets its own SKU.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;

import java.text.NumberFormat;

/**
 * Shop Item that gives the player an amount of Food Stamps
 */
public class ItemFoodStamps implements IShopItem {
	// Static values
	private final Context mContext;
	private final int mAmount;
	private final Special mSpecial;
	private final int mImageResource;
	/**
	 * Number format for the default locale, so an amount of 10000 appears as 10,000 in English in
	 * every text.
	 */
	private NumberFormat mNumberFormat;

	public ItemFoodStamps(Context context, int amount, int imageResource) {
		this(context, amount, null, imageResource);
	}

	public ItemFoodStamps(Context context, int amount, Special special, int imageResource) {
		mNumberFormat = NumberFormat.getNumberInstance();
		mContext = context;
		mAmount = amount;
		mSpecial = special;
		mImageResource = imageResource;
	}

	public int getAmount() {
		return mAmount;
	}

	// Static text
	@Override
	public String getTitle() {
		return mContext.getString(R.string.shop_item_title_food_stamps, mNumberFormat.format(mAmount));
	}

	@Override
	public String getDescription() {
		return mContext.getString(R.string.shop_item_description_food_stamps, mNumberFormat.format(mAmount));
	}

	@Override
	public String getUsageMessage() {
		return mContext.getString(R.string.shop_item_usage_message_food_stamps, mNumberFormat.format(mAmount));
	}

	@Override
	public String getConfirmationMessage() {
		// Returns an empty confirmation text, while the other items here load one from a string
		// resource.
		return "";
	}

	// Display variables
	@Override
	public int getImageResource() {
		return mImageResource;
	}

	@Override
	public boolean isVirtualCurrency() {
		return false;
	}

	@Override
	public Type getType() {
		return Type.STAMPS;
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
		// The raw amount is appended, so 500 yields an SKU ending in food_stamps500; two instances
		// with the same amount share an SKU.
		return "com.obdenex.hobosimulator.food_stamps" + mAmount;
	}

	// Game logic methods
	@Override
	public void onBuy(final Context context) {
		// No action needed
	}

	@Override
	public boolean isAvailable() {
		// Always offered, with no balance check and no one-purchase check.
		return true;
	}

}
