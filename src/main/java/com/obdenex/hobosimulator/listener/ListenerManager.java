package com.obdenex.hobosimulator.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners registered for monthly cost changes.
 * Listeners should register and unregister themselves here.
 */
public class ListenerManager {
    // List holding all the listeners for monthly cost changes
    private static List<OnMonthlyCostChangedListener> onMonthlyCostChangedListeners = new ArrayList<OnMonthlyCostChangedListener>();

    /**
     * Returns the live static list, not a copy, so callers that change it change the registry for
     * every listener.
     */
    public static List<OnMonthlyCostChangedListener> getOnMonthlyCostChangedListeners() {
        return onMonthlyCostChangedListeners;
    }

    // Allows a listener to register itself to listen to monthly cost changes
    public static boolean addMonthlyCostChangedListener(OnMonthlyCostChangedListener listener) {
        // Duplicates are kept; a listener added twice is held twice.
        return onMonthlyCostChangedListeners.add(listener);
    }

    // Allows a listener to unregister itself from listening to monthly cost changes
    public static boolean removeMonthlyCostChangedListener(Object listener) {
        // Takes any Object and removes only the first equal entry, so a listener added twice must
        // be removed twice.
        return onMonthlyCostChangedListeners.remove(listener);
    }
}
