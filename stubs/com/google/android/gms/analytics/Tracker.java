package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics tracker (analytics service, not available here): it sends
 * nothing and keeps every hit, with the screen name and the values set on it, so they can be
 * read back.
 */
public class Tracker {

    private final Map<String, String> mValues = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        mValues.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(mValues);
        sent.putAll(hit);
        mHits.add(sent);
    }

    /**
     * The real Tracker has no getHits. This returns the kept list itself.
     */
    public List<Map<String, String>> getHits() {
        return mHits;
    }
}
