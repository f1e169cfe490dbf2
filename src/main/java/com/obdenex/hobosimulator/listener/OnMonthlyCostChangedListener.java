package com.obdenex.hobosimulator.listener;

/**
 * Implemented by anything that must react when the user's monthly cost changes.
 */
public interface OnMonthlyCostChangedListener {
    /**
     * This method is called when a change to the user's monthly cost occurs.  It is the job of
     * the listener to respond to the change and take action as required.
     */
    void onMonthlyCostChanged();
}
