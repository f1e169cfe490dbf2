/*
 * Reads the order id, product id and purchase token from the store's JSON purchase data. A missing
 * key does not throw; only JSON that cannot be parsed does.
 */
package com.obdenex.hobosimulator.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from its JSON purchase data.
 */
public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        // productId is the SKU that ShopActivity compares with the pending pack.
        mSku = json.optString("productId");
        mToken = json.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
