/*
 * Binds a shared list of shop items to RecyclerView rows and carries out purchases from each row's
 * pay button. Binding fills the icon, texts, special label and price, and for the starter pack
 * starts a per-holder countdown that removes the item from the list when it ends. Clicks are
 * routed by item type: some go through a confirmation dialog before onBuy and the fragment
 * listener are called, others buy at once. Each holder owns one food-stamp listener, registered on
 * GlobalObject only while its view is attached, so only attached rows refresh their button state
 * when the stamp count changes.
 */
package com.obdenex.hobosimulator.adapter;

import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.ShopActivity;
import com.obdenex.hobosimulator.billing.IabStorage;
import com.obdenex.hobosimulator.dialog.CustomAlertDialog;
import com.obdenex.hobosimulator.fragments.ShopFragment;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.shopItem.IShopItem;
import com.obdenex.hobosimulator.views.PayButton;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for shop items; the purchase callback removes entry 0 of the shared item list, so the
 * starter pack is assumed to be the first item whenever it is shown.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {
    //region Members

    private static final String TAG = ShopListAdapter.class.getSimpleName();
    /**
     * Used for its fragment manager when showing dialogs and for string lookups.
     */
    private final FragmentActivity mActivity;
    /**
     * This is the list object the caller passed in, not a copy. Removals made here, on timer end
     * or on starter pack purchase, change the caller's list too, and getItemCount reads its size.
     */
    private final List<IShopItem> mValues;
    /**
     * May be null. Every use is guarded, so without it purchases still call onBuy, but no price,
     * spend or purchase callbacks go out.
     */
    private final ShopFragment.OnShopFragmentInteractionListener mListener;
    private final NumberFormat mNumberFormat;
    private final NumberFormat mCurrencyFormat;

    //endregion

    //region Constructors

    public ShopListAdapter(FragmentActivity activity, List<IShopItem> items, ShopFragment.OnShopFragmentInteractionListener listener) {
        mActivity = activity;
        mValues = items;
        mListener = listener;
        // Integer format of the default locale, used for food-stamp costs, so 1500 shows with the
        // locale's grouping, e.g. 1,500 in English.
        mNumberFormat = NumberFormat.getIntegerInstance();
        mCurrencyFormat = NumberFormat.getCurrencyInstance();
    }

    //endregion

    //region Overriding methods

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_shop_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The countdown of an earlier bind of this holder stops here
        if (holder.mTimer != null) {
            holder.mTimer.cancel();
        }

        // mItem is replaced on every bind. The click, price and food-stamp callbacks read
        // holder.mItem when they fire, so they act on whatever item the holder shows at that
        // moment.
        holder.mItem = mValues.get(position);
        holder.mIcon.setImageResource(holder.mItem.getImageResource());
        holder.mDescription.setText(holder.mItem.getDescription());

        // special treatment for certain types of shop items
        holder.mSpecial.setVisibility(View.GONE);
        // Both labels are hidden first because holders are recycled. Without this, a row reused
        // from a starter pack or deal item would keep its label and countdown text.
        holder.mRemaining.setVisibility(View.GONE);
        String title = holder.mItem.getTitle();
        if (holder.mItem.getSpecial() != null) {
            switch (holder.mItem.getSpecial()) {
                case STARTER_PACK:
                    holder.mSpecial.setVisibility(View.VISIBLE);
                    holder.mSpecial.setText("[" + holder.mView.getContext().getString(R.string.shop_item_prefix_start_pack) + "]");
                    holder.mRemaining.setVisibility(View.VISIBLE);
                    // the starter pack is offered for 48 hours after the first startup
                    long remainingTime = GlobalObject.getInstance().firstStartup + 172800000L;
                    // This leaves the milliseconds still left in the window. For example, a first
                    // startup 47 hours ago leaves 3,600,000 ms, and the value turns negative once
                    // the window has passed.
                    remainingTime -= Calendar.getInstance().getTimeInMillis();

                    // A new timer is started on every bind, the holder's earlier one having been
                    // cancelled above; a negative remaining time lets the timer finish at once.
                    final IShopItem starterPack = holder.mItem;
                    holder.mTimer = new CountDownTimer(remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time into days, hours, minutes and seconds with
                            // no zero padding. For example, 90,061,000 ms gives 90061 s, then 1501
                            // min and 1 s, then 25 h and 1 min, then 1 day and 1 h, shown as
                            // 1.1:1:1.
                            long seconds = millisUntilFinished / 1000;
                            long minutes = seconds / 60;
                            seconds = seconds % 60;
                            long hours = minutes / 60;
                            minutes = minutes % 60;
                            long days = hours / 24;
                            hours = hours % 24;
                            holder.mRemaining.setText(days + "." + hours + ":" + minutes + ":" + seconds);
                        }

                        @Override
                        public void onFinish() {
                            // Removes the starter pack wherever it is; the timer of an earlier
                            // bind, or one running after the pack was bought, finds it gone.
                            int index = mValues.indexOf(starterPack);
                            if (index >= 0) {
                                mValues.remove(index);
                                notifyItemRemoved(index);
                            }
                        }
                    }.start();
                    break;
                case BEST_DEAL:
                    holder.mSpecial.setVisibility(View.VISIBLE);
                    holder.mSpecial.setText("[" + holder.mView.getContext().getString(R.string.shop_item_prefix_best_deal) + "]");
                    break;
                case MOST_POPULAR:
                    holder.mSpecial.setVisibility(View.VISIBLE);
                    holder.mSpecial.setText("[" + holder.mView.getContext().getString(R.string.shop_item_prefix_most_popular) + "]");
                    break;
            }
        }

        holder.mTitle.setText(title);

        // Availability is read from the item on every bind, and again after each purchase and
        // food-stamp change, so the button state follows the item.
        if (holder.mItem.isAvailable()) {
            holder.mPayButton.setEnabled(true);
        } else {
            holder.mPayButton.setEnabled(false);
        }

        // The price text depends on the type. In-game items show the formatted food-stamp cost
        // with the stamp icon, store items show the price looked up by SKU, and free items show
        // the free label; the last two pass 0 as the icon.
        switch (holder.mItem.getType()) {
            case SESSION:
            case GLOBAL:
                holder.mPayButton.setCost(mNumberFormat.format(holder.mItem.getCost()));
                holder.mPayButton.setIcon(R.drawable.ic_food_stamp);
                break;

            case STAMPS:
                // The callback registered below rewrites this text from the same lookup whenever
                // the listener reports a price change for this SKU.
                holder.mPayButton.setCost(IabStorage.getPrice(holder.mItem.getSku()));
                holder.mPayButton.setIcon(0);
                break;

            case FREE_STAMPS:
                holder.mPayButton.setCost(mActivity.getString(R.string.general_free));
                holder.mPayButton.setIcon(0);
                break;
        }

        if (mListener != null) {
            // Registered under the item's SKU on each bind, whatever the item type. The callback
            // reads holder.mItem when it fires, so after recycling it writes the price of the
            // holder's current item.
            mListener.setPriceChangedListener(holder.mItem.getSku(), new ShopActivity.OnIaBPriceChangedListener() {
                @Override
                public void onPriceChanged() {
                    if (holder.mPayButton != null)
                        holder.mPayButton.setCost(IabStorage.getPrice(holder.mItem.getSku()));
                }
            });
        }

        // Each bind replaces the previous click listener, so a recycled row buys the item it now
        // shows.
        holder.mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (holder.mItem.getType()) {
                    case SESSION:
                    case GLOBAL:
                        // In-game purchase: nothing is bought until the positive button is
                        // pressed, and the negative button only dismisses.
                        CustomAlertDialog dialog = CustomAlertDialog.newInstance(holder.mItem.getConfirmationMessage());
                        CustomAlertDialog.AlertDialogListener listener = new CustomAlertDialog.AlertDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(DialogFragment dialog) {
                                // The purchase runs first, so availability and the fragment
                                // callback see the bought state. The spent cost is then reported
                                // truncated to int (12.7 becomes 12), and the usage message is
                                // shown only after the confirmation closes.
                                handleClick(v);
                                if (mListener != null) {
                                    mListener.onFoodStampsSpent((int) holder.mItem.getCost());
                                }
                                dialog.dismiss();
                                showConfirmationDialog();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        };
                        dialog.setAlertDialogListener(listener);
                        dialog.show(mActivity.getSupportFragmentManager(), "shop confirmation dialog");
                        break;
                    case STAMPS:
                        // Store items go straight to onBuy and the listener, with no confirmation
                        // dialog here.
                        handleClick(v);
                        break;
                    case FREE_STAMPS:
                        // Reuses the dialog and listener variables declared in the SESSION case,
                        // since all cases of a switch share one scope. No usage message follows
                        // this purchase.
                        dialog = CustomAlertDialog.newInstance(holder.mItem.getConfirmationMessage());
                        listener = new CustomAlertDialog.AlertDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(DialogFragment dialog) {
                                handleClick(v);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        };
                        dialog.setAlertDialogListener(listener);
                        dialog.show(mActivity.getSupportFragmentManager(), "shop confirmation dialog");
                        break;
                }
            }

            // Shared by every type: calls the item's onBuy with the clicked view's context,
            // refreshes the button from the item's new availability, then hands the item to the
            // fragment listener.
            private void handleClick(View v) {
                holder.mItem.onBuy(v.getContext());

                if (holder.mItem.isAvailable()) {
                    holder.mPayButton.setEnabled(true);
                } else {
                    holder.mPayButton.setEnabled(false);
                }

                if (mListener != null)
                    mListener.onHandlePurchaseClick(holder.mItem);
            }

            private void showConfirmationDialog() {
                // Shows the item's usage message with only the positive button; both handlers just
                // dismiss.
                CustomAlertDialog dialog = CustomAlertDialog.newInstance(holder.mItem.getUsageMessage());
                dialog.showNegativeButton(false);
                CustomAlertDialog.AlertDialogListener listener = new CustomAlertDialog.AlertDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(DialogFragment dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                };
                dialog.setAlertDialogListener(listener);
                dialog.show(mActivity.getSupportFragmentManager(), "shop usage dialog");
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // The holder always passes the same listener object, created in its constructor, so the
        // removal in onViewDetachedFromWindow undoes this add.
        super.onViewAttachedToWindow(holder);
        // Register dynamic listener
        GlobalObject.getInstance().addFoodStampsChangedListener(holder.mOnFoodStampsChangedListener);
        Log.d(TAG, "changed listener attached");
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Unregister dynamic listener
        GlobalObject.getInstance().removeFoodStampsChangedListener(holder.mOnFoodStampsChangedListener);
        Log.d(TAG, "changed listener detached");
    }

    @Override
    public int getItemCount() {
        // Shrinks when the starter pack is removed from the shared list.
        return mValues.size();
    }

    //endregion

    //region Inner classes

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor and stay fixed for the holder's life; mItem,
         * the listener and mTimer are the parts that change.
         */
        public final View mView;
        public final ImageView mIcon;
        public final TextView mTitle;
        public final TextView mDescription;
        public final PayButton mPayButton;
        public final TextView mSpecial;
        public final TextView mRemaining;

        /**
         * Set in onBindViewHolder and null until the first bind.
         */
        public IShopItem mItem;
        /**
         * Created once per holder and passed unchanged to GlobalObject on both attach and detach.
         */
        public GameObject.OnValueChangeListener<Integer> mOnFoodStampsChangedListener;
        /**
         * Assigned only when a starter pack is bound, and cancelled at the start of every bind.
         */
        public CountDownTimer mTimer;

        public ViewHolder(View view) {
            super(view);

            mView = view;
            mIcon = (ImageView) view.findViewById(R.id.shop_item_icon);
            mSpecial = (TextView) view.findViewById(R.id.shop_item_special);
            mTitle = (TextView) view.findViewById(R.id.shop_item_title);
            mDescription = (TextView) view.findViewById(R.id.shop_item_description);
            mRemaining = (TextView) view.findViewById(R.id.shop_item_remaining);
            mPayButton = (PayButton) view.findViewById(R.id.shop_item_button);

            mOnFoodStampsChangedListener = new GameObject.OnValueChangeListener<Integer>() {
                @Override
                public void onValueChanged(Integer oldValue, Integer newValue) {
                    super.onValueChanged(oldValue, newValue);
                    // When this row shows the starter pack and GlobalObject marks it as bought,
                    // entry 0 is removed and announced, so the rows below shift up.
                    if (mItem.getSpecial() == IShopItem.Special.STARTER_PACK && GlobalObject.getInstance().starterPackPurchased) {
                        mValues.remove(0);
                        notifyItemRemoved(0);
                    }
                    // Re-reads availability from the item after every stamp change and sets the
                    // button to match.
                    if (mItem.isAvailable()) {
                        mPayButton.setEnabled(true);
                    } else {
                        mPayButton.setEnabled(false);
                    }
                }
            };
        }
    }

    //endregion
}
