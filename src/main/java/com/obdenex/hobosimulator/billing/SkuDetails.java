/*
 * Parses one product from the store's details list: its SKU, formatted price, currency code and
 * numeric price.
 */
package com.obdenex.hobosimulator.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store answers them, read from its JSON.
 */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final String mCurrencyCode;
    private final double mPriceAmount;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        mSku = json.optString("productId");
        mPrice = json.optString("price");
        mCurrencyCode = json.optString("price_currency_code");
        // The store gives the price in micro-units, so 1,990,000 micros divided by 1,000,000 gives
        // 1.99; a missing field gives 0.
        mPriceAmount = json.optLong("price_amount_micros") / 1_000_000d;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public double getPriceAmount() {
        return mPriceAmount;
    }
}
