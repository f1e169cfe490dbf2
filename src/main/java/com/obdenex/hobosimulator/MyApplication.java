package com.obdenex.hobosimulator;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.obdenex.hobosimulator.model.TrackerName;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.ApplicationStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the global state and counts the startup before any screen opens.
 */
public class MyApplication extends Application {

    private static final Map<TrackerName, Tracker> sTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or receiver, so every screen finds the global
        // state loaded.
        GlobalObject.init(this);
        ApplicationStorage.addStartupCount(this);
    }

    /**
     * One tracker per name, created on first use.
     */
    public static synchronized Tracker getTracker(Context context, TrackerName trackerName) {
        // Being synchronized keeps this check and put together, so concurrent callers still get a
        // single tracker per name.
        if (!sTrackers.containsKey(trackerName)) {
            sTrackers.put(trackerName, new Tracker());
        }
        return sTrackers.get(trackerName);
    }
}
