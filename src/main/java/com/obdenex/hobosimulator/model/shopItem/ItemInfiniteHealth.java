/*
 * Shop item that, for 1200 food stamps, marks the session as having bought infinite health and
 * adds 1.0 to health at once. isAvailable offers it while shopInfiniteHealth is false and the
 * balance covers the cost. onBuy checks the balance again before charging. After a purchase, both
 * the per-session game object and the global object are saved, because the charge is on
 * GlobalObject and the flags are on GameObject.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * Shop Item that sets the health value to 100% for the remainder of the session
 */
public class ItemInfiniteHealth implements IShopItem {
	// Static values
	private final Context mContext;
	private final Special mSpecial;

	public ItemInfiniteHealth(Context context) {
		this(context, null);
	}

	public ItemInfiniteHealth(Context context, Special special) {
		mContext = context;
		mSpecial = special;
	}

	// Static text
	@Override
	public String getTitle() {
		return mContext.getString(R.string.shop_item_title_infinite_health);
	}

	@Override
	public String getDescription() {
		return mContext.getString(R.string.shop_item_description_infinite_health);
	}

	@Override
	public String getUsageMessage() {
		return mContext.getString(R.string.shop_item_usage_message_infinite_health);
	}

	@Override
	public String getConfirmationMessage() {
		return mContext.getString(R.string.shop_item_confirmation_message_infinite_health);
	}

	// Display variables
	@Override
	public int getImageResource() {
		return R.drawable.ic_infinite_health;
	}

	@Override
	public boolean isVirtualCurrency() {
		return true;
	}

	@Override
	public Type getType() {
		// The SESSION type matches the purchase flag being kept on the per-session GameObject.
		return Type.SESSION;
	}

	@Override
	public Special getSpecial() {
		return mSpecial;
	}

	// Game logic variables
	@Override
	public double getCost() {
		// At 1200, this is the highest cost among the items here.
		return 1200;
	}

	@Override
	public String getSku() {
		return "com.obdenex.hobosimulator.infiniteHealth";
	}

	@Override
	public void onBuy(final Context context) {
		// Tracking runs before the balance check, so a refused purchase is also recorded.
		GAHelper.trackShopAction(context, "Shop - Purchased infinite health");
		final GameObject gameObject = GameObject.getInstance(context);
		GlobalObject globalObject = GlobalObject.getInstance();

		// Check if the object is eligible to be purchased
		if (globalObject.getFoodStamps() >= getCost()) {
			// The cast binds to getCost() before the negation: a balance of 1500 drops by 1200 to
			// 300.
			globalObject.addFoodStamps((long) getCost() * -1);
			// This flag is what isAvailable reads, so the item stops being offered as soon as this
			// line runs.
			gameObject.shopInfiniteHealth = true;
			gameObject.setInfiniteHealth(false);
			gameObject.addHealth(1.0);

			// Persist the purchase
			Runnable task = new Runnable() {
				@Override
				public void run() {
					// With a null context, both saves are skipped and the purchase stays only in
					// memory.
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
		// Once the flag is true, the item is hidden whatever the balance is.
		return !GameObject.getInstance().shopInfiniteHealth && GlobalObject.getInstance().getFoodStamps() >= getCost();
	}
}
