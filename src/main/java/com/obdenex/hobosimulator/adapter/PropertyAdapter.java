/*
 * Drives an expandable list with three groups, in which each group's rows are every constant of
 * the Belonging, RealEstate or Transportation enum, in declaration order. getChildView binds each
 * row to the shared GameObject: the toggle is checked and the row tinted when the item is owned,
 * and the cost and a resale value of 80% of cost are shown. Each bind attaches a fresh
 * OnToggleCheckedChangeListener that carries out the buy or sell. A buy or sell changes money,
 * counters, game hours and the row color. It can also raise a rating dialog or report an
 * achievement through the listener given to the constructor. Group positions 0, 1 and 2 are
 * hard-coded in several methods and must match the order of the GroupItem constants.
 */
package com.obdenex.hobosimulator.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;
import com.obdenex.hobosimulator.views.TogglePayButton;

public class PropertyAdapter extends BaseExpandableListAdapter {
	/**
	 * Receives achievement unlocks from the buy handlers; only the real estate and transportation
	 * buys call it.
	 */
	private final OnAdapterInteractionListener mListener;
	private Context mContext;
	/**
	 * The four arrays are filled once in the constructor and never replaced, so list contents and
	 * order are fixed for the adapter's lifetime.
	 */
	private GroupItem[] mTitles;
	private Belonging[] mBelongingItems;
	private RealEstate[] mRealEstateItems;
	private Transportation[] mTransportationItems;

	public PropertyAdapter(Context context, @NonNull OnAdapterInteractionListener listener) {
		super();

		this.mContext = context;

		// values() follows declaration order, so position 0 is BELONGINGS, 1 is REAL_ESTATE and 2
		// is TRANSPORTATION, which is what the positional branches elsewhere assume.
		this.mTitles = GroupItem.values();
		this.mBelongingItems = Belonging.values();
		this.mRealEstateItems = RealEstate.values();
		this.mTransportationItems = Transportation.values();
		this.mListener = listener;
	}

	@Override
	public int getGroupCount() {
		return mTitles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Picks the item array by group position; any position outside 0 to 2 gets zero children,
		// though getGroupCount only ever yields three groups.
		return groupPosition == 0
				? mBelongingItems.length
				: groupPosition == 1
				? mRealEstateItems.length
				: groupPosition == 2
				? mTransportationItems.length
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTitles[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same position-to-array mapping as getChildrenCount; an unknown group yields null instead
		// of an item.
		return groupPosition == 0
				? mBelongingItems[childPosition]
				: groupPosition == 1
				? mRealEstateItems[childPosition]
				: groupPosition == 2
				? mTransportationItems[childPosition]
				: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		//if we don't have a view to reuse, inflate a new one and setup the viewholder
		if (convertView == null) {
			//create the view from xml
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_property_group, null);

			// The holder caches the looked-up child views so a recycled row skips findViewById on
			// later binds.
			GroupViewHolder holder = new GroupViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.fragment_property_group_text);

			//save the view holder in the tag of the Views root view
			convertView.setTag(holder);
		}

		//retrieve the viewholder from the views root tag
		final GroupViewHolder holder = (GroupViewHolder) convertView.getTag();

		//set text and associated objects
		final GroupItem item = mTitles[groupPosition];
		// The title comes from the string resource stored in the GroupItem constant.
		holder.mTextView.setText(item.mTitleResource);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition,
							 final int childPosition,
							 boolean isLastChild,
							 View convertView,
							 ViewGroup parent) {

		//if we don't have a view to reuse, inflate a new one and setup the viewholder
		if (convertView == null) {
			//create the view from xml
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_property_item, null);

			// All three row views are cached together because every group's rows use the same
			// layout.
			ItemViewHolder holder = new ItemViewHolder();
			holder.mLayout = (ViewGroup) convertView.findViewById(R.id.fragment_property_item_layout);
			holder.mTextView = (TextView) convertView.findViewById(R.id.fragment_property_item_text);
			holder.mBtnBuy = (TogglePayButton) convertView.findViewById(R.id.fragment_property_item_toggle);

			//save the view holder in the tag of the Views root view
			convertView.setTag(holder);
		}

		//retrieve the viewholder from the views root tag
		final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();

		//detach the old listener so setting the checked state below doesn't trigger a buy or sell
		holder.mBtnBuy.setOnCheckedChangeListener(null);

		// The three branches differ only in item type, the ownership query on GameObject and the
		// listener constructor, which must match the group.
		if (groupPosition == 0) {

			//BELONGING
			final Belonging item = mBelongingItems[childPosition];
			holder.mTextView.setText(item.getNameResource());
			holder.mBtnBuy.setCost(Util.getCurrencyFormatted(item.getCost()));
			// The displayed resale value uses the same 0.80 factor as the sell branch of the
			// listener; for example, cost 1000 shows income 800.
			holder.mBtnBuy.setIncome(Util.getCurrencyFormatted(item.getCost() * 0.80d));

			if (GameObject.getInstance(mContext).hasBelonging(item)) {
				// Restoring the checked state is safe here only because the old listener was
				// detached just above.
				holder.mBtnBuy.setChecked(true);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));
			} else {
				holder.mBtnBuy.setChecked(false);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}

			// A new listener is created on every bind so it captures this row's current item and
			// layout instead of those from an earlier use of the recycled view.
			holder.mBtnBuy.setOnCheckedChangeListener(
					new OnToggleCheckedChangeListener(groupPosition, childPosition, item, holder.mLayout));

		} else if (groupPosition == 1) {

			//REAL ESTATE
			final RealEstate item = mRealEstateItems[childPosition];
			holder.mTextView.setText(item.getNameResource());
			holder.mBtnBuy.setCost(Util.getCurrencyFormatted(item.getCost()));
			holder.mBtnBuy.setIncome(Util.getCurrencyFormatted(item.getCost() * 0.80d));

			if (GameObject.getInstance(mContext).hasRealEstate(item)) {
				holder.mBtnBuy.setChecked(true);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));
			} else {
				holder.mBtnBuy.setChecked(false);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}

			holder.mBtnBuy.setOnCheckedChangeListener(
					new OnToggleCheckedChangeListener(groupPosition, childPosition, item, holder.mLayout));

		} else if (groupPosition == 2) {

			//TRANSPORT
			final Transportation item = mTransportationItems[childPosition];
			holder.mTextView.setText(item.getNameResource());
			holder.mBtnBuy.setCost(Util.getCurrencyFormatted(item.getCost()));
			holder.mBtnBuy.setIncome(Util.getCurrencyFormatted(item.getCost() * 0.80d));

			if (GameObject.getInstance(mContext).hasTransportation(item)) {
				holder.mBtnBuy.setChecked(true);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));
			} else {
				holder.mBtnBuy.setChecked(false);
				holder.mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}

			holder.mBtnBuy.setOnCheckedChangeListener(
					new OnToggleCheckedChangeListener(groupPosition, childPosition, item, holder.mLayout));
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Builds the rating prompt each time it is needed; "yes" and "never" both turn the prompt off
	 * in ApplicationStorage, while "later" only dismisses it, so it can appear again.
	 */
	private AlertDialog getRatingDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(R.string.dia_rate_title);
		builder.setMessage(R.string.dia_rate_message);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GAHelper.trackUiAction(mContext, "Rate Dialog - yes clicked");
				ApplicationStorage.setShowRatingDialog(mContext, false);
				dialog.dismiss();
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				// Targets the store page for this app's own package through the market scheme;
				// when nothing handles the intent, the exception is swallowed.
				intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No store app on the device: the prompt just closes
				}
			}
		});
		builder.setNegativeButton(R.string.dia_rate_btn_never, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ApplicationStorage.setShowRatingDialog(mContext, false);
				GAHelper.trackUiAction(mContext, "Rate Dialog - no clicked");
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.dia_rate_btn_later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GAHelper.trackUiAction(mContext, "Rate Dialog - maybe clicked");
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// The "shown" event is tracked when the dialog is built, before the caller calls show().
		GAHelper.trackUiAction(mContext, "Rate Dialog - shown");
		return dialog;
	}

	// Titles of the list groups, in display order
	private enum GroupItem {
		/**
		 * The order of these constants is the order of the groups on screen.
		 */
		BELONGINGS(R.string.general_belongings),
		REAL_ESTATE(R.string.general_real_estate),
		TRANSPORTATION(R.string.general_transportation);

		private int mTitleResource;

		GroupItem(int titleResource) {
			mTitleResource = titleResource;
		}
	}

	/**
	 * Cached child view of a group header row, stored in the row's tag.
	 */
	private class GroupViewHolder {
		public TextView mTextView;
	}

	/**
	 * Cached child views of an item row, stored in the row's tag so getChildView can rebind
	 * without new lookups.
	 */
	private class ItemViewHolder {
		public TextView mTextView;
		public ViewGroup mLayout;
		public TogglePayButton mBtnBuy;
	}

	/**
	 * Handles a buy (checked) or sell (unchecked) for one row. Only the field for the item type
	 * passed to the constructor is set; the others stay null, so mGroupPosition must match the
	 * constructor used, or the handler dereferences a null item.
	 */
	private class OnToggleCheckedChangeListener implements TogglePayButton.OnCheckedChangeListener {
		/**
		 * Only one of these three fields is non-null, depending on which constructor built the
		 * listener.
		 */
		private Belonging mBelongingItem;
		private RealEstate mRealEstateItem;
		private Transportation mTransportationItem;
		/**
		 * mChildPosition is read only to gate the rating dialog; mGroupPosition selects the
		 * handler.
		 */
		private final int mGroupPosition, mChildPosition;

		private final ViewGroup mLayout;

		private OnToggleCheckedChangeListener(int groupPosition, int childPosition, Belonging item, ViewGroup layout) {
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
			mBelongingItem = item;
			mLayout = layout;
		}

		private OnToggleCheckedChangeListener(int groupPosition, int childPosition, RealEstate realEstateItem, ViewGroup layout) {
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
			mRealEstateItem = realEstateItem;
			mLayout = layout;
		}

		private OnToggleCheckedChangeListener(int groupPosition, int childPosition, Transportation transportationItem, ViewGroup layout) {
			mGroupPosition = groupPosition;
			mChildPosition = childPosition;
			mTransportationItem = transportationItem;
			mLayout = layout;
		}

		@Override
		public void onCheckedChanged(TogglePayButton buttonView, boolean isChecked) {
			// Dispatch is by group position, not by which item field is set, so the position and
			// the constructor must agree.
			GameObject gameObject = GameObject.getInstance(mContext);

			if (mGroupPosition == 0) {
				//BELONGING
				onCheckedChangedBelonging(buttonView, isChecked, gameObject);

			} else if (mGroupPosition == 1) {
				//REAL ESTATE
				onCheckedChangedRealEstate(buttonView, isChecked, gameObject);

			} else if (mGroupPosition == 2) {
				//TRANSPORTATION
				onCheckedChangedTransportation(buttonView, isChecked, gameObject);
			}
		}

		private void onCheckedChangedBelonging(TogglePayButton buttonView, boolean isChecked, GameObject gameObject) {
			if (isChecked) {
				//BUY BELONGING
				double cost = mBelongingItem.getCost() * -1;
				if (gameObject.getMoney() + cost >= 0) {
					//TRACK EVENT
					GAHelper.trackInGameAction(mContext, "Property - Buy Belonging clicked", mBelongingItem.getTrackingLabel());

					//UPDATE PROPERTY COUNTS
					gameObject.statBoughtProperties++;
					// Both the per-game counter and the global counter are incremented on every
					// successful buy.
					GlobalObject.getInstance().statBoughtProperties++;

					//BUY
					gameObject.addBelonging(mBelongingItem);
					gameObject.addMoney(cost);
					// Only belongings grant happiness on purchase; the other two item types do
					// not.
					gameObject.addHappiness(mBelongingItem.getBonusHappiness());

					//ADD TIME
					gameObject.addHours(R.string.dia_time_buy_property, 1);

					//COLOR THE LAYOUT
					mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));

					//RATING DIALOG
					if (ApplicationStorage.getNumberOfStartups(buttonView.getContext()) >= 3
							&& ApplicationStorage.showRatingDialog(buttonView.getContext()) && mChildPosition > 3) {
						// Shown only once the app has started at least 3 times, the prompt is
						// still enabled, and the bought row is at index 4 or later.
						getRatingDialog().show();
					}

				} else {
					//DISABLE BUTTON & DISPLAY MESSAGE
					buttonView.setChecked(false);
					// On a refused buy, nothing changes in the game state before the toggle is
					// unchecked again and the message is shown.
					Util.showCustomSnackbar(buttonView, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);
				}
			} else {
				//SELL BELONGING

				//TRACK EVENT
				GAHelper.trackInGameAction(mContext, "Property - Sell Belonging clicked", mBelongingItem.getTrackingLabel());

				//SELL
				gameObject.removeBelonging(mBelongingItem);
				// Selling refunds 80% of cost, matching the income shown on the row; for example,
				// cost 250 refunds 200.
				double income = mBelongingItem.getCost() * 0.80d;
				gameObject.addMoney(income);

				//ADD TIME
				gameObject.addHours(R.string.dia_time_sell_property, 1);

				//COLOR THE LAYOUT
				mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}
		}

		private void onCheckedChangedRealEstate(TogglePayButton buttonView, boolean isChecked, GameObject gameObject) {
			if (isChecked) {
				//BUY REAL ESTATE
				double cost = mRealEstateItem.getCost() * -1;
				if (gameObject.getMoney() + cost >= 0) {
					//TRACK EVENT
					GAHelper.trackInGameAction(mContext, "Property - Buy Real Estate clicked", mRealEstateItem.getTrackingLabel());

					//UPDATE PROPERTY COUNTS
					gameObject.statBoughtProperties++;
					// Same counter updates as the belonging buy.
					GlobalObject.getInstance().statBoughtProperties++;

					//BUY
					gameObject.addRealEstate(mRealEstateItem);
					gameObject.addMoney(cost);

					//RATING DIALOG
					if (ApplicationStorage.getNumberOfStartups(buttonView.getContext()) >= 3
							&& ApplicationStorage.showRatingDialog(buttonView.getContext()) && mChildPosition > 3) {
						// Same rating gate as the belonging buy. Here it runs before the
						// achievement check and before hours are added.
						getRatingDialog().show();
					}

					//UNLOCK ACHIEVEMENT
					if (mRealEstateItem == RealEstate.SPACE_STATION) {
						// Buying the SPACE_STATION constant reports BEAT_THE_GAME to the host
						// listener.
						mListener.onAchievementUnlocked(Achievement.BEAT_THE_GAME);
					}

					//ADD TIME
					gameObject.addHours(R.string.dia_time_buy_property, 1);

					//COLOR THE LAYOUT
					mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));

				} else {
					//DISABLE BUTTON & DISPLAY MESSAGE
					buttonView.setChecked(false);
					Util.showCustomSnackbar(buttonView, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);

				}
			} else {
				//SELL REAL ESTATE

				//TRACK EVENT
				GAHelper.trackInGameAction(mContext, "Property - Sell Real Estate clicked", mRealEstateItem.getTrackingLabel());

				//SELL
				gameObject.removeRealEstate(mRealEstateItem);
				// Same 80% refund rule as belongings.
				double income = mRealEstateItem.getCost() * 0.80d;
				gameObject.addMoney(income);

				//ADD TIME
				gameObject.addHours(R.string.dia_time_sell_property, 1);

				//COLOR THE LAYOUT
				mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}
		}

		private void onCheckedChangedTransportation(TogglePayButton buttonView, boolean isChecked, GameObject gameObject) {
			if (isChecked) {
				//BUY TRANSPORTATION
				double cost = mTransportationItem.getCost() * -1;
				if (gameObject.getMoney() + cost >= 0) {
					//TRACK EVENT
					GAHelper.trackInGameAction(mContext, "Property - Buy Transportation clicked", mTransportationItem.getTrackingLabel());

					//UPDATE PROPERTY COUNTS
					gameObject.statBoughtProperties++;
					// Same counter updates as the other two buy branches.
					GlobalObject.getInstance().statBoughtProperties++;

					//BUY
					gameObject.addTransportation(mTransportationItem);
					gameObject.addMoney(cost);

					//ADD TIME
					gameObject.addHours(R.string.dia_time_buy_property, 1);

					//COLOR THE LAYOUT
					mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.propertyEntryPurchased));

					//UNLOCK ACHIEVEMENT
					if (mTransportationItem == Transportation.SPACESHIP) {
						// Buying the SPACESHIP constant reports TO_THE_STARS to the host listener.
						mListener.onAchievementUnlocked(Achievement.TO_THE_STARS);
					}

					//RATING DIALOG
					if (ApplicationStorage.getNumberOfStartups(buttonView.getContext()) >= 3
							&& ApplicationStorage.showRatingDialog(buttonView.getContext()) && mChildPosition > 3) {
						// Same rating gate as the other buy branches.
						getRatingDialog().show();
					}

				} else {
					//DISABLE BUTTON & DISPLAY MESSAGE
					buttonView.setChecked(false);
					Util.showCustomSnackbar(buttonView, R.string.general_insufficient_money, Snackbar.LENGTH_LONG);
				}
			} else {
				//SELL TRANSPORTATION

				//TRACK EVENT
				GAHelper.trackInGameAction(mContext, "Property - Sell Transportation clicked", mTransportationItem.getTrackingLabel());

				//SELL
				gameObject.removeTransportation(mTransportationItem);
				// Same 80% refund rule as the other two item types.
				double income = mTransportationItem.getCost() * 0.80d;
				gameObject.addMoney(income);

				//ADD TIME
				gameObject.addHours(R.string.dia_time_sell_property, 1);

				//COLOR THE LAYOUT
				mLayout.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			}
		}
	}

	/**
	 * Implemented by the host of the adapter, which decides what happens when a purchase unlocks
	 * an achievement.
	 */
	public interface OnAdapterInteractionListener {
		void onAchievementUnlocked(Achievement achievement);
	}
}
