/*
 * Shop item that, for 450 food stamps, raises one skill to the start of its next level. Skill
 * progress in GlobalObject is handled in steps of 100 per level. The usage text shows progress
 * divided by 100, and onBuy adds the gap up to the next multiple of 100. Both the charge and the
 * skill change go to GlobalObject, after which the game and global objects are saved. Each
 * instance serves one skill, and its SKU is built from that skill's identifier.
 */
package com.obdenex.hobosimulator.model.shopItem;

import android.content.Context;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

import java.text.NumberFormat;

/**
 * Shop Item that increases the owner's skill by the distance towards the next level
 */
public class ItemImproveSkill implements IShopItem {
	// Static values
	private final Context mContext;
	/**
	 * The localized skill name is resolved once in the constructor, so all texts use the locale in
	 * effect at construction.
	 */
	private final String mSkillTitle;
	private final Skill mSkill;
	private final Special mSpecial;
	private NumberFormat mNumberFormat;

	public ItemImproveSkill(Context context, Skill skill) {
		this(context, skill, null);
	}

	public ItemImproveSkill(Context context, Skill skill, Special special) {
		mNumberFormat = NumberFormat.getNumberInstance();
		mContext = context;
		mSkill = skill;
		mSpecial = special;
		mSkillTitle = context.getString(skill.getNameResource());
	}

	// Static text
	@Override
	public String getTitle() {
		return mContext.getString(R.string.shop_item_title_improve_skill, mSkillTitle);
	}

	@Override
	public String getDescription() {
		return mContext.getString(R.string.shop_item_description_improve_skill, mSkillTitle);
	}

	@Override
	public String getUsageMessage() {
		double skillProgress = GlobalObject.getInstance().getSkillProgress(mSkill);
		// A progress of 250 is divided to 2.5 and printed through the locale-aware formatter.
		return mContext.getString(R.string.shop_item_usage_message_improve_skill, mNumberFormat.format(skillProgress / 100), mSkillTitle);
	}

	@Override
	public String getConfirmationMessage() {
		return mContext.getString(R.string.shop_item_confirmation_message_improve_skill, mSkillTitle);
	}

	// Display variables
	@Override
	public int getImageResource() {
		return R.drawable.ic_improve_skill;
	}

	@Override
	public boolean isVirtualCurrency() {
		return true;
	}

	@Override
	public Type getType() {
		return Type.GLOBAL;
	}

	@Override
	public Special getSpecial() {
		return mSpecial;
	}

	// Game logic variables
	@Override
	public double getCost() {
		return 450;
	}

	@Override
	public String getSku() {
		// The identifier suffix gives each skill's instance a distinct SKU.
		return "com.obdenex.hobosimulator.improveSkill" + mSkill.getIdentifier();
	}

	// Game logic methods
	@Override
	public void onBuy(final Context context) {
		// Tracking runs before the balance check, so a refused purchase is also recorded.
		GAHelper.trackShopAction(context, "Shop - Purchased improved skill " + mSkill.getIdentifier());
		GameObject.getInstance(context);
		GlobalObject globalObject = GlobalObject.getInstance();

		if (globalObject.getFoodStamps() >= getCost()) {
			globalObject.addFoodStamps((long) getCost() * -1);

			// The remainder is the progress inside the current level: 250 gives 50, so 50 is added
			// and progress reaches 300; at exactly 200 the remainder is 0 and a full 100 is added.
			double actProgress = globalObject.getSkillProgress(mSkill) % 100;
			double additionalProgress = 100.0 - actProgress;
			globalObject.addSkill(mSkill, additionalProgress);

			// Persist the purchase
			Runnable task = new Runnable() {
				@Override
				public void run() {
					// With a null context, both saves are skipped and the change stays only in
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
		// Offered only while stored progress is below the skill's getNumLevel value and the
		// balance covers 450.
		return (mSkill.getNumLevel() > GlobalObject.getInstance().getSkillProgress(mSkill)) && (GlobalObject.getInstance().getFoodStamps() >= getCost());
	}
}
