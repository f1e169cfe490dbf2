/*
 * Turns the JSON array from Client into a list of string maps, one per readable element, keyed by
 * the FIELD_ constants. A null result from Client gives an empty list, not null. An element that
 * cannot be read is skipped. The list is then sorted with a comparator that keys on an "id" entry.
 */
package com.obdenex.hobosimulator.provider;

import android.content.Context;

import com.obdenex.hobosimulator.net.Client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossSellingProvider {

	public static final String FIELD_IMAGE = "image";
	public static final String FIELD_TITLE = "name";
	public static final String FIELD_STORE_LINK = "link";
	
	/**
	 * Goes through Client, so it does blocking network I/O and needs the same background thread.
	 */
	public static List<Map<String, String>> getCrossSellingObjects(Context context) {
		JSONArray jsonApps = Client.getInfoApps(context);
		List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
		if (jsonApps != null) {
			for (int i = 0; i < jsonApps.length(); i++) {
				try {
					// parse response data
					Map<String, String> app = new HashMap<String, String>();
					// A JSONException from get skips only this element; the loop carries on with
					// the next index.
					JSONObject jsonApp = (JSONObject) jsonApps.get(i);
					// optString gives an empty string for a missing field, so each map added holds
					// all three keys.
					String title = jsonApp.optString(FIELD_TITLE);
					String imgUrl = jsonApp.optString(FIELD_IMAGE);
					String appUrl = jsonApp.optString("id");

					// put in map and add to list
					app.put(FIELD_TITLE, title);
					app.put(FIELD_IMAGE, imgUrl);
					// The store-link entry is filled from the JSON "id" field, not from a "link"
					// field.
					app.put(FIELD_STORE_LINK, appUrl);
					apps.add(app);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		// sort list
		if (apps != null) {
			Collections.sort(apps, new Comparator<Map<String, String>>() {
	
				@Override
				public int compare(Map<String, String> lhs, Map<String, String> rhs) {
					// Compares "id" values parsed as ints: for "3" against "7", 3 < 7 gives -1. A
					// left map without "id" returns 1; otherwise a right map without it returns
					// -1.
					if (!lhs.containsKey("id")) {
						return 1;
					} else if (!rhs.containsKey("id")) {
						return -1;
					} else if (Integer.parseInt(lhs.get("id")) < Integer.parseInt(rhs.get("id"))) {
						return -1;
					} else if (Integer.parseInt(lhs.get("id")) > Integer.parseInt(rhs.get("id"))) {
						return 1;
					} else {
						return 0;
					}
				}
			});
		}
		
		return apps;
	}
}
