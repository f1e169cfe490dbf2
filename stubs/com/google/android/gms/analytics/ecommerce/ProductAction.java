package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics product action (analytics service, not available here).
 */
public class ProductAction {

    private final Map<String, String> mFields = new HashMap<>();

    public ProductAction(String action) {
        mFields.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        mFields.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mFields.put("&tr", Double.toString(revenue));
        return this;
    }

    public Map<String, String> build() {
        return mFields;
    }
}
