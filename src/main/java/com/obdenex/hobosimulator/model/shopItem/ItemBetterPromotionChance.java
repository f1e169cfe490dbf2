/*
 * Shop item that charges 300 food stamps and sets a session flag on the game object that raises
 * the chance of promotion. isAvailable hides it once that flag is set or while the balance is
 * below the cost. onBuy checks the balance again before charging, so a stale availability check
 * cannot push the stamps below the cost. After a successful purchase, both the per-session game
 * object and the global object are saved, because the charge lands on one and the flag on the
 * other.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Shop Item that increases the chance to get promoted
 */
public class ItemBetterPromotionChance implements IShopItem {
	// Static values
	private final Context mContext;
	/**
	 * Optional promotion marker that getSpecial returns unchanged; the single-argument constructor
	 * leaves it null.
	 */
	private final Special mSpecial;

	public ItemBetterPromotionChance(Context context) {
		this(context, null);
	}

	public ItemBetterPromotionChance(Context context, Special special) {
		mContext = context;
		mSpecial = special;
	}

	// Static text
	@Override
	public String getTitle() {
		return mContext.getString(R.string.shop_item_title_better_promotion_chance);
	}

	@Override
	public String getDescription() {
		return mContext.getString(R.string.shop_item_description_better_promotion_chance);
	}

	@Override
	public String getUsageMessage() {
		return mContext.getString(R.string.shop_item_usage_message_better_promotion_chance);
	}

	@Override
	public String getConfirmationMessage() {
		return mContext.getString(R.string.shop_item_confirmation_message_better_promotion_chance);
	}

	// Display variables
	@Override
	public int getImageResource() {
		return R.drawable.ic_better_promotion;
	}

	@Override
	public boolean isVirtualCurrency() {
		// True means the price is paid in food stamps held by GlobalObject, which matches the
		// stamp deduction in onBuy.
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

	// Game logic variables
	@Override
	public double getCost() {
		return 300;
	}

	@Override
	public String getSku() {
		// Constant SKU with no suffix, unlike the stamp items, which append an amount.
		return "com.obdenex.hobosimulator.betterPromotionChance";
	}

	// Game logic methods
	@Override
	public void onBuy(final Context context) {
		// Tracking runs before the balance check, so a refused purchase is also recorded.
		GAHelper.trackShopAction(context, "Shop - Purchased better promotion chance");
		final GameObject gameObject = GameObject.getInstance(context);
		GlobalObject globalObject = GlobalObject.getInstance();

		// Check if the object is eligible to be purchased
		if (globalObject.getFoodStamps() >= getCost()) {
			// The cast binds to getCost() before the negation, so 300.0 becomes -300 stamps; a
			// balance of 350 is left at 50.
			globalObject.addFoodStamps((long) getCost() * -1);
			gameObject.shopBetterPromotionChance = true;

			// Persist the purchase
			Runnable task = new Runnable() {
				@Override
				public void run() {
					// Both saves need the context; with a null one, persistence is skipped and the
					// purchase exists only in memory.
					if (context != null) {
						ApplicationStorage.saveGameInstance(context);
						ApplicationStorage.saveGlobalObject(context);
					}
				}
			};
			new Thread(task).run();
		}
	}

	@Override
	public boolean isAvailable() {
		// Offered once per session, because the flag stays true on the game object; also hidden
		// while the balance is below 300.
		return !GameObject.getInstance().shopBetterPromotionChance && GlobalObject.getInstance().getFoodStamps() >= getCost();
	}
}
