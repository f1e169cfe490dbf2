package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Play Store's side of in-app billing (the Play Store app, not available here):
 * a small catalogue of the food-stamp packs with plain prices. No purchase is ever paid: the
 * purchase screen takes nothing, and getPurchases answers only SKUs that a test's own call to
 * setPaid marked, until they are consumed.
 */
public final class LocalBillingStore implements IInAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The action of the store's purchase screen that getBuyIntent's PendingIntent starts.
     */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final String SKU_PREFIX = "com.obdenex.hobosimulator.food_stamps";
    private static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, String> PAID = new LinkedHashMap<>();

    static {
        // food stamps -> price in micros of US dollars
        CATALOGUE.put(SKU_PREFIX + 200, 990_000L);
        CATALOGUE.put(SKU_PREFIX + 400, 990_000L);
        CATALOGUE.put(SKU_PREFIX + 550, 1_990_000L);
        CATALOGUE.put(SKU_PREFIX + 1150, 3_990_000L);
        CATALOGUE.put(SKU_PREFIX + 2400, 7_990_000L);
        CATALOGUE.put(SKU_PREFIX + 6250, 19_990_000L);
        CATALOGUE.put(SKU_PREFIX + 13000, 39_990_000L);
    }

    LocalBillingStore() {
    }

    /**
     * Marks a SKU paid, as if the player had paid for it in the store; only tests call this.
     */
    public static synchronized void setPaid(String sku) {
        PAID.put(sku, "token." + sku + "." + System.nanoTime());
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Long micros = CATALOGUE.get(sku);
            if (micros != null) {
                // Real v3 details also carry title and description; these carry neither.
                details.add(json("productId", sku, "type", type,
                        "price", String.format(Locale.US, "$%.2f", micros / 1_000_000d),
                        "price_currency_code", "USD", "price_amount_micros", micros));
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * The store's own app would make the PendingIntent with its own context; here it is the
     * running application's.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Intent purchase = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
                0, purchase, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        for (Map.Entry<String, String> paid : PAID.entrySet()) {
            data.add(json("orderId", "GPA." + paid.getValue(), "packageName", packageName,
                    "productId", paid.getKey(), "purchaseState", 0, "purchaseToken", paid.getValue()));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        // Unlike Play, type and continuationToken are ignored, and neither
        // INAPP_PURCHASE_ITEM_LIST nor INAPP_DATA_SIGNATURE_LIST is set.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return PAID.values().remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }
}
