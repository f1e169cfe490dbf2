/*
 * Keeps price data for in-app products in three static maps keyed by SKU, and saves only the
 * display price string to shared preferences. defineProducts must run first. It takes the caller's
 * map of default prices and replaces each entry with any price saved earlier. storeProduct then
 * records a product's price, currency code and amount.
 */
package com.obdenex.hobosimulator.billing;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabStorage {

    private static final String TAG = IabStorage.class.getSimpleName();

    private static final String PREFS_FILENAME = "game_object";

    /**
     * Holds the very map passed to defineProducts, so loadPrices and storeProduct also change the
     * caller's map. All three maps stay null until defineProducts runs.
     */
    private static Map<String, String> mProductPrice;
    private static Map<String, String> mProductCurrencyCode;
    private static Map<String, Double> mProductPriceAmount;

    public static void defineProducts(Context context, Map<String, String> productPrices) {
        mProductPrice = productPrices;
        mProductCurrencyCode = new HashMap<>();
        mProductPriceAmount = new HashMap<>();
        loadPrices(context);
    }

    public static List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        for (String sku : mProductPrice.keySet()) {
            skus.add(sku);
        }
        return skus;
    }

    public static String getPrice(String sku) {
        return mProductPrice.get(sku);
    }

    public static String getCurrencyCode(String sku) {
        return mProductCurrencyCode.get(sku);
    }

    public static double getPriceAmount(String sku) {
        // Unboxes the stored Double, so a SKU that storeProduct has not recorded in this process
        // throws NullPointerException.
        return mProductPriceAmount.get(sku);
    }

    private static void loadPrices(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        for (String sku : mProductPrice.keySet()) {
            // A saved string wins; without one, the default from defineProducts stays.
            mProductPrice.put(sku, sp.getString(sku, mProductPrice.get(sku)));
        }
    }

    public static void storeProduct(Context context, SkuDetails skuDetails) {
        mProductPrice.put(skuDetails.getSku(), skuDetails.getPrice());
        mProductCurrencyCode.put(skuDetails.getSku(), skuDetails.getCurrencyCode());
        mProductPriceAmount.put(skuDetails.getSku(), skuDetails.getPriceAmount());
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(skuDetails.getSku(), skuDetails.getPrice());
        // commit writes synchronously. Currency code and amount are not saved, so after a restart
        // they are missing until storeProduct runs again.
        editor.commit();
    }

}
