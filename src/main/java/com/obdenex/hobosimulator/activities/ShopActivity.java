/*
 * Shop screen with tabbed lists. It sells food-stamp packs through the Play billing service, bound
 * in onCreate, and gives free stamps for a rewarded video. onCreate registers each pack's SKU with
 * IabStorage and builds the tabs; once the service is bound, queryPrices stores each price and
 * notifies the listener a list registered for that SKU. A purchase click goes to buy, which
 * remembers the pack in mPendingPack and opens the store's screen. onActivityResult then scans the
 * owned purchases for that SKU, credits the stamps, saves them and consumes the purchase.
 * playVideo's reward callback credits and saves on the main thread.
 */
package com.obdenex.hobosimulator.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.ShopViewPagerAdapter;
import com.obdenex.hobosimulator.billing.IabStorage;
import com.obdenex.hobosimulator.billing.Purchase;
import com.obdenex.hobosimulator.billing.SkuDetails;
import com.obdenex.hobosimulator.dialog.CustomAlertDialog;
import com.obdenex.hobosimulator.fragments.ShopFragment;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.shopItem.IShopItem;
import com.obdenex.hobosimulator.model.shopItem.ItemFoodStamps;
import com.obdenex.hobosimulator.model.shopItem.ItemFreeFoodStamps;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.Constants;
import com.obdenex.hobosimulator.util.GAHelper;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop: general, skills and food-stamp tabs. Food-stamp packs are bought through Play's
 * in-app billing service; free food stamps come with a rewarded video.
 */
public class ShopActivity extends AppCompatActivity implements ShopFragment.OnShopFragmentInteractionListener {

    private static final String TAG = ShopActivity.class.getSimpleName();

    /**
     * Version 3 of the billing interface, passed to every call made on mService.
     */
    private static final int BILLING_API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Tells onActivityResult that the result came from the store's purchase screen.
     */
    private static final int RC_BUY = 10001;

    /**
     * The food-stamp packs that ShopListFragment lists, the starter pack included.
     */
    private static final int[] FOOD_STAMP_PACKS = {400, 200, 550, 1150, 2400, 6250, 13000};

    /**
     * A list registers one listener per SKU; queryPrices calls it after storing a new price for
     * that SKU.
     */
    public interface OnIaBPriceChangedListener {
        void onPriceChanged();
    }

    /**
     * Keyed by SKU, so a second registration for the same SKU replaces the first.
     */
    private final Map<String, OnIaBPriceChangedListener> mPriceChangedListeners = new HashMap<>();
    /**
     * Set while the billing service is bound; null before the connection and after a disconnect.
     */
    private IInAppBillingService mService;
    /**
     * The pack whose purchase screen was opened last; onActivityResult credits only purchases with
     * its SKU.
     */
    private ItemFoodStamps mPendingPack;
    private Supersonic mMediationAgent;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            queryPrices();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        // The list reads each pack's price from IabStorage when it binds, so the packs are defined
        // first; the price stays empty until the store answers.
        Map<String, String> products = new HashMap<>();
        for (int amount : FOOD_STAMP_PACKS) {
            // Each amount yields one SKU key, so a repeated amount would overwrite the same entry
            // rather than add one.
            products.put(new ItemFoodStamps(this, amount, 0).getSku(), "");
        }
        IabStorage.defineProducts(this, products);
        // The items read the game through GameObject.getInstance(), which holds only a loaded game.
        GameObject.getInstance(getApplicationContext());

        ViewPager pager = (ViewPager) findViewById(R.id.activity_shop_lay_pager);
        ShopViewPagerAdapter adapter = new ShopViewPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.activity_shop_tabs);
        tabLayout.setupWithViewPager(pager);
        // Replaces each tab's default title with the adapter's own view; setupWithViewPager must
        // run first so that a tab exists at every index.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        mMediationAgent = SupersonicFactory.getInstance();

        // Binds to the billing service by its action and package. The result arrives in
        // mServiceConnection, so mService stays null until then.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        bindService(billing, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(mServiceConnection);
    }

    /**
     * Stores the store's price of every pack and shows it on the pack's button.
     */
    private void queryPrices() {
        Bundle skus = new Bundle();
        // Requests every SKU defined in onCreate in one call.
        skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(IabStorage.getSkus()));
        try {
            // DETAILS_LIST in the answer holds one JSON object for each product the store knows.
            Bundle details = mService.getSkuDetails(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_INAPP, skus);
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                SkuDetails skuDetails = new SkuDetails(json);
                // Stored before the listener is told, so a list that refreshes reads the new
                // price.
                IabStorage.storeProduct(this, skuDetails);
                // A tab not shown yet has no listener; its list reads the stored price when it binds.
                OnIaBPriceChangedListener listener = mPriceChangedListeners.get(skuDetails.getSku());
                if (listener != null) {
                    listener.onPriceChanged();
                }
            }
        } catch (RemoteException | JSONException e) {
            // Prices stored before the failure stay stored; products after the failing entry keep
            // no price.
            Log.e(TAG, "could not get the prices", e);
        }
    }

    @Override
    public void setPriceChangedListener(String sku, OnIaBPriceChangedListener listener) {
        mPriceChangedListeners.put(sku, listener);
    }

    /**
     * Items bought with food stamps save themselves in onBuy; nothing else follows.
     */
    @Override
    public void onFoodStampsSpent(int foodStamps) {
    }

    @Override
    public void onHandlePurchaseClick(IShopItem item) {
        // Any other item type does nothing here.
        switch (item.getType()) {
            case STAMPS:
                buy((ItemFoodStamps) item);
                break;
            case FREE_STAMPS:
                playVideo((ItemFreeFoodStamps) item);
                break;
        }
    }

    /**
     * Opens the store's purchase screen for the pack; onActivityResult hands it out if it was paid.
     */
    private void buy(ItemFoodStamps pack) {
        // The event name is the request action followed by the pack's SKU, giving one event per
        // pack.
        GAHelper.trackShopAction(this, GAHelper.TRACKING_SHOP_FOOD_STAMPS_REQUESTED + pack.getSku());
        try {
            // The returned bundle's BUY_INTENT is a PendingIntent for the store's purchase screen.
            Bundle buyIntent = mService.getBuyIntent(BILLING_API_VERSION, getPackageName(), pack.getSku(), ITEM_TYPE_INAPP, "");
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // Set only after the buy intent is obtained, so a failed request leaves the earlier
            // pending pack in place.
            mPendingPack = pack;
            // RC_BUY routes the answer to onActivityResult; the empty Intent and zero flags add
            // nothing to the launch.
            startIntentSenderForResult(pendingIntent.getIntentSender(), RC_BUY, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            Log.e(TAG, "could not open the purchase screen", e);
        }
    }

    /**
     * Whatever the purchase screen answers, the store's list of purchases tells whether the pack
     * was paid; an unpaid pack changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the superclass.
        if (requestCode != RC_BUY) {
            return;
        }
        try {
            // A null continuation token asks for the first page of owned in-app purchases.
            Bundle purchases = mService.getPurchases(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_INAPP, null);
            for (String json : purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                Purchase purchase = new Purchase(json);
                // Only purchases matching the pending pack's SKU are credited; other owned
                // products are left alone here.
                if (purchase.getSku().equals(mPendingPack.getSku())) {
                    GlobalObject globalObject = GlobalObject.getInstance();
                    globalObject.anyPurchaseDone = true;
                    // Set before the stamps are added: the list drops the starter pack on that change.
                    if (mPendingPack.getSpecial() == IShopItem.Special.STARTER_PACK) {
                        globalObject.starterPackPurchased = true;
                    }
                    // The pack's amount goes straight onto the global count, so a pack built with
                    // 550 adds 550 food stamps.
                    globalObject.addFoodStamps(mPendingPack.getAmount());
                    // Saved before the purchase is consumed, so the stamps are stored by the time
                    // the store forgets the purchase.
                    ApplicationStorage.saveGlobalObject(this);
                    GAHelper.trackPurchase(this, purchase);
                    // Consuming lets the same pack be bought again; until then the purchase stays
                    // in the owned list.
                    mService.consumePurchase(BILLING_API_VERSION, getPackageName(), purchase.getToken());
                    showUsageMessage(mPendingPack);
                }
            }
        } catch (RemoteException | JSONException e) {
            Log.e(TAG, "could not get the purchases", e);
        }
    }

    /**
     * Plays a rewarded video, loading one first if none is ready; its reward adds the item's food
     * stamps.
     */
    private void playVideo(final ItemFreeFoodStamps item) {
        // Read once. The listener starts with mPlayed equal to this value, so a video that is
        // already ready is shown below and a later availability change does not show another.
        final boolean ready = mMediationAgent.isRewardedVideoAvailable();
        // Each call replaces the agent's listener, so the reward goes to the item from the most
        // recent call.
        mMediationAgent.setRewardedVideoListener(new RewardedVideoListener() {
            private boolean mPlayed = ready;

            @Override
            public void onRewardedVideoInitSuccess() {
            }

            @Override
            public void onRewardedVideoInitFail(SupersonicError error) {
                Log.e(TAG, error.getErrorMessage());
            }

            @Override
            public void onVideoAvailabilityChanged(boolean available) {
                // Shows the first video that becomes available after initRewardedVideo, and only
                // once per listener.
                if (available && !mPlayed) {
                    mPlayed = true;
                    mMediationAgent.showRewardedVideo();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoEnd() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The reward may arrive off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adds the item's amount to the global count and saves before showing the
                        // message.
                        GlobalObject.getInstance().addFoodStamps(item.getAmount());
                        ApplicationStorage.saveGlobalObject(ShopActivity.this);
                        showUsageMessage(item);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoShowFail(SupersonicError error) {
                Log.e(TAG, error.getErrorMessage());
            }
        });
        if (ready) {
            mMediationAgent.showRewardedVideo();
        } else {
            // Initializing starts loading a video, which onVideoAvailabilityChanged then shows.
            // The device's ANDROID_ID is passed as the user id.
            mMediationAgent.initRewardedVideo(this, Constants.SUPERSONIC_APP_KEY,
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }

    private void showUsageMessage(IShopItem item) {
        CustomAlertDialog dialog = CustomAlertDialog.newInstance(item.getUsageMessage());
        // The dialog has only a confirm button; both callbacks just dismiss it.
        dialog.showNegativeButton(false);
        dialog.setAlertDialogListener(new CustomAlertDialog.AlertDialogListener() {
            @Override
            public void onPositiveButtonClicked(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked(DialogFragment dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "shop usage dialog");
    }
}
