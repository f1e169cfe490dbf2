package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics product (analytics service, not available here).
 */
public class Product {

    private final Map<String, String> mFields = new HashMap<>();

    public Product setId(String id) {
        mFields.put("&pr1id", id);
        return this;
    }

    public Product setPrice(double price) {
        mFields.put("&pr1pr", Double.toString(price));
        return this;
    }

    public Map<String, String> build() {
        return mFields;
    }
}
